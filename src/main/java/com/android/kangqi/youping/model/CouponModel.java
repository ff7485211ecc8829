/*
 * Holds one coupon as the server describes it. It computes nothing, so callers compare or add
 * amounts themselves after parsing the strings.
 */
package com.android.kangqi.youping.model;

/**
 * 优惠码优惠券
 */
public class CouponModel {
	private String couponId;
	/**
	 * An int code here, while BannerModel keeps its type code as a string.
	 */
	private int couponType;	// 1：优惠码优惠券
	private String couponNo;	// 优惠码
	/**
	 * Amounts are text, e.g. "10" off once the order reaches "99"; parse both before comparing
	 * them with an order total.
	 */
	private String couponAmount;	// 优惠金额
	private String couponOrderAmount;	// 订单满多少可用
	/**
	 * Kept as text, not a Date, so an expiry check needs parsing first.
	 */
	private String endTime;	// 过期时间
	private String shopId;	// 为空时全场可用
	/**
	 * A display name paired with shopId; it is not derived from it here.
	 */
	private String shopName;

	public String getCouponId() {
		return couponId;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public int getCouponType() {
		return couponType;
	}

	public void setCouponType(int couponType) {
		this.couponType = couponType;
	}

	public String getCouponNo() {
		return couponNo;
	}

	public void setCouponNo(String couponNo) {
		this.couponNo = couponNo;
	}

	public String getCouponAmount() {
		return couponAmount;
	}

	public void setCouponAmount(String couponAmount) {
		this.couponAmount = couponAmount;
	}

	public String getCouponOrderAmount() {
		return couponOrderAmount;
	}

	public void setCouponOrderAmount(String couponOrderAmount) {
		this.couponOrderAmount = couponOrderAmount;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
}
