/*
 * Response whose data is a list of coupon codes; getData returns the stored list itself.
 */
package com.android.kangqi.youping.model;

import java.util.ArrayList;

/**
 * 我的优惠码列表
 */
public class CouponEntity extends BaseEntity {
	private ArrayList<CouponModel> data;

	public ArrayList<CouponModel> getData() {
		return data;
	}

	public void setData(ArrayList<CouponModel> data) {
		this.data = data;
	}
}
