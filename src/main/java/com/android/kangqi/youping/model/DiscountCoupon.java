package com.android.kangqi.youping.model;

/**
 * 订单可用的优惠券（OrderDetails 的一项）
 */
public class DiscountCoupon {
}
