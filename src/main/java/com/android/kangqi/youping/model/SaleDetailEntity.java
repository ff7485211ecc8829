/*
 * Pairs BaseEntity with a single SaleDetailModel held as its data payload.
 */
package com.android.kangqi.youping.model;

public class SaleDetailEntity extends BaseEntity {
	private SaleDetailModel data;

	public SaleDetailModel getData() {
		return data;
	}

	public void setData(SaleDetailModel data) {
		this.data = data;
	}

}
