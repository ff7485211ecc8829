/*
 * Extends SimpleProductModel with a goods count, kept as a String that is stored and returned
 * unchanged.
 */
package com.android.kangqi.youping.model;

public class SimpleOrderProduct extends SimpleProductModel {

	private String goodsCount;

	public String getGoodsCount() {
		return goodsCount;
	}

	public void setGoodsCount(String goodsCount) {
		this.goodsCount = goodsCount;
	}

}
