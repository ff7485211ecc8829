/*
 * Response wrapper that adds one string payload to what BaseEntity carries.
 */
package com.android.kangqi.youping.model;

/**
 * data 为字符串的返回
 */
public class StringEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
