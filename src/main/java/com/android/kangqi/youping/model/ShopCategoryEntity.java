/*
 * Carries a list of ShopCategoryMode entries as data on top of BaseEntity. The class is marked
 * Serializable with a fixed serialVersionUID of 1.
 */
package com.android.kangqi.youping.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopCategoryEntity extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<ShopCategoryMode> data;

	public ArrayList<ShopCategoryMode> getData() {
		return data;
	}

	public void setData(ArrayList<ShopCategoryMode> data) {
		this.data = data;
	}

}
