/*
 * Holds a goods line's name and image only, both plain strings with getters and setters. It is
 * Serializable with a fixed serialVersionUID.
 */
package com.android.kangqi.youping.model;

import java.io.Serializable;

/**
 * One goods line of a return or after-sale.
 */
public class SimpleReturnProductModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String productName;
	private String productImage;

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductImage() {
		return productImage;
	}

	public void setProductImage(String productImage) {
		this.productImage = productImage;
	}
}
