/*
 * Maps one entry of the fee data array: a store id and its fee. The fee is kept as a String, just
 * as the sample gives "12", so callers must parse it.
 */
package com.android.kangqi.youping.model;

public class OrderTransFeeModel {
	/**
			"data":[
			{
			"storeId":"86e7fed9a4014666a812a5c7d55c0b94",
			"transFee":"12"
			}
	 */
	private String storeId;
	private String transFee;

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getTransFee() {
		return transFee;
	}

	public void setTransFee(String transFee) {
		this.transFee = transFee;
	}

}
