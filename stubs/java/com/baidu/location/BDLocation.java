package com.baidu.location;

/**
 * Stand-in for Baidu location's fix (see LocationClient): a position with its province and city,
 * or, on failure, an error type and nothing else.
 */
public class BDLocation {
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeServerError = 167;

	private final int locType;
	private final double latitude;
	private final double longitude;
	private final String province;
	private final String city;

	BDLocation(int locType, double latitude, double longitude, String province, String city) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.province = province;
		this.city = city;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}
}
