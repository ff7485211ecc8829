package com.android.kangqi.youping.model;

/**
 * Payload of RefundPriceEntity: the amount refunded for the chosen goods.
 */
public class RefundPriceModel {

	private String payPrice;

	public String getPayPrice() {
		return payPrice;
	}

	public void setPayPrice(String payPrice) {
		this.payPrice = payPrice;
	}
}
