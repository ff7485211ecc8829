package com.android.kangqi.youping.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A goods in short, as lists show it. It is also the browse-history table of SimpleProductDb:
 * the annotated fields are its columns, and id (user id followed by product id) keeps one row
 * per user and goods. checked, hasCoupon and hasPecifyGoods are not stored.
 */
@DatabaseTable
public class SimpleProductModel implements Serializable {
	private static final long serialVersionUID = 1L;
	@DatabaseField(id = true)
	private String id;
	@DatabaseField
	private String userId;
	@DatabaseField
	private String productId;
	@DatabaseField
	private String productName;
	@DatabaseField
	private String productImage;
	@DatabaseField
	private String marketPrice;
	@DatabaseField
	private String salePrice;
	private boolean checked;
	private boolean hasCoupon;
	private boolean hasPecifyGoods;

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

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

	public String getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isHasCoupon() {
		return hasCoupon;
	}

	public void setHasCoupon(boolean hasCoupon) {
		this.hasCoupon = hasCoupon;
	}

	public boolean isHasPecifyGoods() {
		return hasPecifyGoods;
	}

	public void setHasPecifyGoods(boolean hasPecifyGoods) {
		this.hasPecifyGoods = hasPecifyGoods;
	}

}
