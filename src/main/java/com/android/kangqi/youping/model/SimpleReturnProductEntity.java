/*
 * Wraps a list of SimpleReturnProductModel entries as the data payload on top of BaseEntity.
 */
package com.android.kangqi.youping.model;

import java.util.ArrayList;

public class SimpleReturnProductEntity extends BaseEntity {
	private ArrayList<SimpleReturnProductModel> data;

	public ArrayList<SimpleReturnProductModel> getData() {
		return data;
	}

	public void setData(ArrayList<SimpleReturnProductModel> data) {
		this.data = data;
	}

}
