package com.baidu.location;

/**
 * Stand-in for Baidu location's request settings (see LocationClient). Mode and coordinate type
 * change nothing here, as the position comes from a setting.
 */
public class LocationClientOption {
	int scanSpan;
	boolean needAddress;

	public enum LocationMode {
		Hight_Accuracy
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	/**
	 * Below 1000 ms a single fix is made; otherwise one every scanSpan ms until stop.
	 */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}
}
