/*
 * Holds the data for one shop's front page. It has text values such as ID, name, icon,
 * description, product count, phone, share link and email, plus a collected flag and a banner
 * image. Three lists hold recommended products, categories and hot products. Every accessor stores
 * or returns its field directly, with no parsing or checks.
 */
package com.android.kangqi.youping.model;

import java.util.ArrayList;

public class ShopIndexModel {
	private static final long serialVersionUID = 1L;
	private String shopId;
	private String shopName;
	private String shopIcon;
	private String shopDescription;
	/**
	 * Kept as a String, not a number, so callers must parse it themselves if they need arithmetic.
	 */
	private String productNumber;
	private String contactPhone;
	private String shareShopUrl;
	private String email;
	private boolean isStoreCollected;
	private String shopBannerImage;
	private ArrayList<SimpleProductModel> recommentProducts;
	private ArrayList<ShopCategoryMode> shopCategories;
	private ArrayList<SimpleProductModel> hotProducts;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getShareShopUrl() {
		return shareShopUrl;
	}

	public void setShareShopUrl(String shareShopUrl) {
		this.shareShopUrl = shareShopUrl;
	}

	/**
	 * Writes the same isStoreCollected field as setIsStoreCollected, so either setter changes what
	 * getIsStoreCollected returns; the flag is false until one of them is called.
	 */
	public void setStoreCollected(boolean isStoreCollected) {
		this.isStoreCollected = isStoreCollected;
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

	public String getShopIcon() {
		return shopIcon;
	}

	public void setShopIcon(String shopIcon) {
		this.shopIcon = shopIcon;
	}

	public String getShopDescription() {
		return shopDescription;
	}

	public void setShopDescription(String shopDescription) {
		this.shopDescription = shopDescription;
	}

	public String getProductNumber() {
		return productNumber;
	}

	public void setProductNumber(String productNumber) {
		this.productNumber = productNumber;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public boolean getIsStoreCollected() {
		return isStoreCollected;
	}

	public void setIsStoreCollected(boolean isStoreCollected) {
		this.isStoreCollected = isStoreCollected;
	}

	public String getShopBannerImage() {
		return shopBannerImage;
	}

	public void setShopBannerImage(String shopBannerImage) {
		this.shopBannerImage = shopBannerImage;
	}

	/**
	 * Returns the live list, so edits made through it show up in this model; the same applies to
	 * the category and hot product lists.
	 */
	public ArrayList<SimpleProductModel> getRecommentProducts() {
		return recommentProducts;
	}

	public void setRecommentProducts(
			ArrayList<SimpleProductModel> recommentProducts) {
		this.recommentProducts = recommentProducts;
	}

	public ArrayList<ShopCategoryMode> getShopCategories() {
		return shopCategories;
	}

	public void setShopCategories(ArrayList<ShopCategoryMode> shopCategories) {
		this.shopCategories = shopCategories;
	}

	public ArrayList<SimpleProductModel> getHotProducts() {
		return hotProducts;
	}

	public void setHotProducts(ArrayList<SimpleProductModel> hotProducts) {
		this.hotProducts = hotProducts;
	}

}
