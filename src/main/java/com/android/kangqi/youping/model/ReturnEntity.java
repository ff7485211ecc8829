/*
 * Extends BaseEntity with one ReturnModel data field, null until setData runs.
 */
package com.android.kangqi.youping.model;

public class ReturnEntity extends BaseEntity {
	private ReturnModel data;

	public ReturnModel getData() {
		return data;
	}

	public void setData(ReturnModel data) {
		this.data = data;
	}

}
