/*
 * Groups a list of SimpleProductModel entries with one SpecialSaleModel. The getter and setter
 * pairs store and return the given references unchanged, and both fields are null until set.
 */
package com.android.kangqi.youping.model;

import java.util.ArrayList;

public class SaleDetailModel {
	private ArrayList<SimpleProductModel> simpleProductModel;
	private SpecialSaleModel specialSaleModel;

	public ArrayList<SimpleProductModel> getSimpleProductModel() {
		return simpleProductModel;
	}

	public void setSimpleProductModel(
			ArrayList<SimpleProductModel> simpleProductModel) {
		this.simpleProductModel = simpleProductModel;
	}

	public SpecialSaleModel getSpecialSaleModel() {
		return specialSaleModel;
	}

	public void setSpecialSaleModel(SpecialSaleModel specialSaleModel) {
		this.specialSaleModel = specialSaleModel;
	}

}
