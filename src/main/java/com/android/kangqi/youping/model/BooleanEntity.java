/*
 * Response whose data is a primitive boolean, so an unset value reads as false.
 */
package com.android.kangqi.youping.model;

/**
 * data 为布尔值的返回
 */
public class BooleanEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private boolean data;

	public boolean isData() {
		return data;
	}

	public void setData(boolean data) {
		this.data = data;
	}
}
