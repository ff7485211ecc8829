/*
 * Response whose data is a list of addresses; getData returns the stored list itself, not a copy.
 */
package com.android.kangqi.youping.model;

import java.util.ArrayList;

/**
 * 收货地址列表
 */
public class AddressEntity extends BaseEntity {
	private ArrayList<AddressModel> data;

	public ArrayList<AddressModel> getData() {
		return data;
	}

	public void setData(ArrayList<AddressModel> data) {
		this.data = data;
	}
}
