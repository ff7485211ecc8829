/*
 * Wraps a list of SyncAddressModel entries as the data payload on top of BaseEntity.
 */
package com.android.kangqi.youping.model;

import java.util.ArrayList;

public class SyncAddressEntity extends BaseEntity {
	private ArrayList<SyncAddressModel> data;

	public ArrayList<SyncAddressModel> getData() {
		return data;
	}

	public void setData(ArrayList<SyncAddressModel> data) {
		this.data = data;
	}

}
