/*
 * Response whose data is a list of banners; getData returns that same list object, or null if it
 * was never set.
 */
package com.android.kangqi.youping.model;

import java.util.ArrayList;

/**
 * 首页轮播图
 */
public class BannerEntity extends BaseEntity {
	private ArrayList<BannerModel> data;

	public ArrayList<BannerModel> getData() {
		return data;
	}

	public void setData(ArrayList<BannerModel> data) {
		this.data = data;
	}
}
