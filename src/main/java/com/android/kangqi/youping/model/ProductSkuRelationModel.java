package com.android.kangqi.youping.model;

import java.io.Serializable;

/**
 * Stock and price of one spec combination. id joins the spec value ids with "_" (e.g.
 * "12_35_"); count is the stock as an int string.
 */
public class ProductSkuRelationModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String count;
	private String price;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

}
