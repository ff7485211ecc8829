package com.android.kangqi.youping.model;

/**
 * One region (province, city or area) of the address picker; hasChild tells whether it has a
 * lower level.
 */
public class SyncAddressModel {
	private String addressId;
	private String name;
	private boolean hasChild;

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isHasChild() {
		return hasChild;
	}

	public void setHasChild(boolean hasChild) {
		this.hasChild = hasChild;
	}

}
