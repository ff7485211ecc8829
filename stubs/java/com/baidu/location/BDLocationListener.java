package com.baidu.location;

/**
 * Stand-in for Baidu location's listener (see LocationClient).
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
