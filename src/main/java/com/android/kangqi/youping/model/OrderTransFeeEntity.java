/*
 * Extends BaseEntity with a data list of OrderTransFeeModel, one entry per store as the sample
 * JSON shows; the list is null until set.
 */
package com.android.kangqi.youping.model;

import java.util.ArrayList;

public class OrderTransFeeEntity extends BaseEntity {
	/** "data":[{"storeId":"86e7fed9a4014666a812a5c7d55c0b94","transFee":"12"} */
	private ArrayList<OrderTransFeeModel> data;

	public ArrayList<OrderTransFeeModel> getData() {
		return data;
	}

	public void setData(ArrayList<OrderTransFeeModel> data) {
		this.data = data;
	}

}
