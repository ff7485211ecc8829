/*
 * Extends BaseEntity with one data field of type RefundPriceModel, null until set.
 */
package com.android.kangqi.youping.model;

public class RefundPriceEntity extends BaseEntity {
	private RefundPriceModel data;

	public RefundPriceModel getData() {
		return data;
	}

	public void setData(RefundPriceModel data) {
		this.data = data;
	}

}
