/*
 * Flat holder for one panic-buy item together with its shop, with getters and setters only and no
 * checks.
 */
package com.android.kangqi.youping.model;

/**
 * The goods of a panic buy, handed over as JSON and turned into a one-shop cart.
 */
public class PanicBuyModel {
	private String productId;
	private String productName;
	private String productImage;
	private String skuValue;
	/**
	 * Prices are text, and totalPrice is stored as given rather than derived: realPrice "9.90"
	 * with productNum 2 leaves totalPrice at whatever was set, because nothing here multiplies
	 * them.
	 */
	private String realPrice;
	/**
	 * Primitive int, so an unset count reads 0.
	 */
	private int productNum;
	/**
	 * One shopId and one shopName per item, so a single instance always names exactly one shop.
	 */
	private String shopId;
	private String shopName;
	private String totalPrice;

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

	public String getSkuValue() {
		return skuValue;
	}

	public void setSkuValue(String skuValue) {
		this.skuValue = skuValue;
	}

	public String getRealPrice() {
		return realPrice;
	}

	public void setRealPrice(String realPrice) {
		this.realPrice = realPrice;
	}

	public int getProductNum() {
		return productNum;
	}

	public void setProductNum(int productNum) {
		this.productNum = productNum;
	}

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

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

}
