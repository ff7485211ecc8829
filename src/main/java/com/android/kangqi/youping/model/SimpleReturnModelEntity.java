/*
 * Wraps a list of SimpleReturnModel summaries as the data payload on top of BaseEntity.
 */
package com.android.kangqi.youping.model;

import java.util.ArrayList;

public class SimpleReturnModelEntity extends BaseEntity {
	private ArrayList<SimpleReturnModel> data;

	public ArrayList<SimpleReturnModel> getData() {
		return data;
	}

	public void setData(ArrayList<SimpleReturnModel> data) {
		this.data = data;
	}

}
