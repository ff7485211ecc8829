/*
 * Wraps one ShopIndexModel as the data payload of a BaseEntity response.
 */
package com.android.kangqi.youping.model;

public class ShopIndexEntity extends BaseEntity {
	private ShopIndexModel data;

	public ShopIndexModel getData() {
		return data;
	}

	public void setData(ShopIndexModel data) {
		this.data = data;
	}

}
