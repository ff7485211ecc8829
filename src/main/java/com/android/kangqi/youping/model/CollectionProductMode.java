/*
 * Pairs a favorite record id with its goods summary and a local selection flag; unlike most models
 * here it is not Serializable.
 */
package com.android.kangqi.youping.model;

/**
 * 收藏的商品。checked 是编辑状态下是否选中：列表的勾选框画的、点的和删除时读的都是它。
 */
public class CollectionProductMode {
	private String id;	// 收藏记录 id，删除时提交
	/**
	 * The goods' own id lives inside this object, separate from the record id above.
	 */
	private SimpleProductModel simpleProduct;
	private boolean checked;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public SimpleProductModel getSimpleProduct() {
		return simpleProduct;
	}

	public void setSimpleProduct(SimpleProductModel simpleProduct) {
		this.simpleProduct = simpleProduct;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
