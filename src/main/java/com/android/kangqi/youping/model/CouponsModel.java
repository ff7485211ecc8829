/*
 * Wraps a list of CouponNewModel in the field coupons; it is not a BaseEntity, so it has no
 * success flag.
 */
package com.android.kangqi.youping.model;

import java.util.ArrayList;

/**
 * 优惠券列表
 */
public class CouponsModel {
	private ArrayList<CouponNewModel> coupons;

	public ArrayList<CouponNewModel> getCoupons() {
		return coupons;
	}

	public void setCoupons(ArrayList<CouponNewModel> coupons) {
		this.coupons = coupons;
	}
}
