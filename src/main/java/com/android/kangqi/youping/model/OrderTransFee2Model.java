/*
 * Pairs an address result with a list of platform coupon results. ParareEntity carries it as its
 * data, and both fields stay null until their setters run.
 */
package com.android.kangqi.youping.model;

import java.util.ArrayList;

public class OrderTransFee2Model {
	private AddressModel addressResult;
	
	private ArrayList<CouponNewModel>platformCouponsResult;

	public AddressModel getAddressResult() {
		return addressResult;
	}

	public void setAddressResult(AddressModel addressResult) {
		this.addressResult = addressResult;
	}

	public ArrayList<CouponNewModel> getPlatformCouponsResult() {
		return platformCouponsResult;
	}

	public void setPlatformCouponsResult(
			ArrayList<CouponNewModel> platformCouponsResult) {
		this.platformCouponsResult = platformCouponsResult;
	}
}
