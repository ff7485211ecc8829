/*
 * Carries a list of SimpleProductModel entries as data on top of BaseEntity. The class is marked
 * Serializable with a serialVersionUID of 1.
 */
package com.android.kangqi.youping.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SimpleProductEntity extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArrayList<SimpleProductModel> data;

	public ArrayList<SimpleProductModel> getData() {
		return data;
	}

	public void setData(ArrayList<SimpleProductModel> data) {
		this.data = data;
	}

}
