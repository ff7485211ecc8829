package com.android.kangqi.youping.model;

/**
 * Response wrapper carrying one product's full detail as its data.
 */
public class ProductEntity extends BaseEntity {
	private ProductModel data;

	public ProductModel getData() {
		return data;
	}

	public void setData(ProductModel data) {
		this.data = data;
	}

}
