/*
 * Plain Serializable holder for a shop's id, name, description, icon and goods count, with getters
 * and setters only.
 */
package com.android.kangqi.youping.model;

import java.io.Serializable;

/**
 * A shop in short. productNumber is the number of its goods, as text.
 */
public class SimpleShopMode implements Serializable {
	/**
	 * Fixed at 1, so added fields stay compatible with older serialized forms.
	 */
	private static final long serialVersionUID = 1L;
	private String shopId;
	private String shopName;
	private String shopDescription;
	private String shopIcon;
	/**
	 * Being text, it must be parsed before numeric use; a null or non-numeric value makes
	 * Integer.parseInt throw.
	 */
	private String productNumber;

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getShopDescription() {
		return shopDescription;
	}

	public void setShopDescription(String shopDescription) {
		this.shopDescription = shopDescription;
	}

	public String getShopIcon() {
		return shopIcon;
	}

	public void setShopIcon(String shopIcon) {
		this.shopIcon = shopIcon;
	}

	public String getProductNumber() {
		return productNumber;
	}

	public void setProductNumber(String productNumber) {
		this.productNumber = productNumber;
	}

}
