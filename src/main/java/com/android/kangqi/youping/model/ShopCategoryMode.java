package com.android.kangqi.youping.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A goods group of a shop, with its sub-groups; subCategory is null when it has none.
 */
public class ShopCategoryMode implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private ArrayList<ShopCategoryMode> subCategory;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<ShopCategoryMode> getSubCategory() {
		return subCategory;
	}

	public void setSubCategory(ArrayList<ShopCategoryMode> subCategory) {
		this.subCategory = subCategory;
	}

}
