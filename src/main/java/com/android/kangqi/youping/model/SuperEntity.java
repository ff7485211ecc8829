/*
 * Generic response wrapper whose payload is a list of T; data is protected, so subclasses can read
 * it directly.
 */
package com.android.kangqi.youping.model;

import java.util.ArrayList;

/**
 * data 为列表的返回
 */
public class SuperEntity<T> extends BaseEntity {

	private static final long serialVersionUID = 1L;

	protected ArrayList<T> data;

	public ArrayList<T> getData() {
		return data;
	}

	public void setData(ArrayList<T> data) {
		this.data = data;
	}
}
