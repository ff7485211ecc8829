/*
 * Holds an order awaiting payment: its id, its total as text, and its creation time.
 */
package com.android.kangqi.youping.model;

import java.util.Date;

/**
 * 提交订单后待支付的订单
 */
public class OrderPayDetailMoldel {
	private String orderId;
	private String orderTotalPrice;
	/**
	 * getAddTime returns this Date object itself, so changing it outside also changes the model.
	 */
	private Date addTime;	// 下单时间

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderTotalPrice() {
		return orderTotalPrice;
	}

	public void setOrderTotalPrice(String orderTotalPrice) {
		this.orderTotalPrice = orderTotalPrice;
	}

	public Date getAddTime() {
		return addTime;
	}

	public void setAddTime(Date addTime) {
		this.addTime = addTime;
	}
}
