/*
 * Holds a picked region as three string ids, a combined display name and a coordinate pair. The
 * fields are independent, and nothing here keeps them consistent.
 */
package com.android.kangqi.youping.model;

import java.io.Serializable;

/**
 * 选择的地区（省、市、区）
 */
public class MyAddressModel implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Ids are strings, so compare them with equals, not ==.
	 */
	private String provinceId;
	private String cityId;
	private String areaId;
	private String address;	// 省市区名称
	/**
	 * Primitive doubles default to 0.0 when unset, which cannot be told apart from a real
	 * coordinate of 0.
	 */
	private double latitude;
	private double longitude;

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
