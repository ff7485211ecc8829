package com.android.kangqi.youping.model;

/**
 * Province and city ids found for a located province and city name.
 */
public class ProvenceModel {
	private String provinceId;
	private String cityId;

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

}
