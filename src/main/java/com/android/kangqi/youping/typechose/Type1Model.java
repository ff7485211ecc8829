/*
 * Holds one specification group, a name and an id, together with the Type2Model entries under it;
 * the list starts empty rather than null, and setList replaces it with the caller's reference.
 */
package com.android.kangqi.youping.typechose;

import java.util.ArrayList;

public class Type1Model {

	private String productSpecName;
	private String specNameId;

	private ArrayList<Type2Model> list = new ArrayList<Type2Model>();

	public ArrayList<Type2Model> getList() {
		return list;
	}

	public void setList(ArrayList<Type2Model> list) {
		this.list = list;
	}

	public String getProductSpecName() {
		return productSpecName;
	}

	public void setProductSpecName(String productSpecName) {
		this.productSpecName = productSpecName;
	}

	public String getSpecNameId() {
		return specNameId;
	}

	public void setSpecNameId(String specNameId) {
		this.specNameId = specNameId;
	}


}
