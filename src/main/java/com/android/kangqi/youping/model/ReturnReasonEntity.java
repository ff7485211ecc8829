/*
 * Wraps a list of ReturnReasonModel entries as the data payload, on top of whatever BaseEntity
 * carries.
 */
package com.android.kangqi.youping.model;

import java.util.ArrayList;

public class ReturnReasonEntity extends BaseEntity {
	private ArrayList<ReturnReasonModel> data;

	public ArrayList<ReturnReasonModel> getData() {
		return data;
	}

	public void setData(ArrayList<ReturnReasonModel> data) {
		this.data = data;
	}

}
