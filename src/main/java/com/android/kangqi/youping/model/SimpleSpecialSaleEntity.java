/*
 * Binds SuperEntity to SpecialSaleModel; the overrides read and write the inherited data field as
 * a list of special sales.
 */
package com.android.kangqi.youping.model;

import java.util.ArrayList;

public class SimpleSpecialSaleEntity extends SuperEntity<SpecialSaleModel> {

	@Override
	public ArrayList<SpecialSaleModel> getData() {
		return data;
	}

	@Override
	public void setData(ArrayList<SpecialSaleModel> data) {
		this.data = data;
	}

}
