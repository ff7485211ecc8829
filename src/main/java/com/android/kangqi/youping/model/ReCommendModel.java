package com.android.kangqi.youping.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One block of the home page's recommendations: type ("ad_1".."ad_4") picks the layout its
 * banners are drawn in.
 */
public class ReCommendModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String type;
	private ArrayList<BannerModel> brands;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public ArrayList<BannerModel> getBrands() {
		return brands;
	}

	public void setBrands(ArrayList<BannerModel> brands) {
		this.brands = brands;
	}

}
