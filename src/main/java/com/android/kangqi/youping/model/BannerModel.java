/*
 * Describes one banner: an image plus a type code and an id whose meaning depends on that code.
 */
package com.android.kangqi.youping.model;

import java.io.Serializable;

/**
 * 轮播图
 */
public class BannerModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String bannerImage;
	/**
	 * A string, so codes compare as text: "1", not the number 1.
	 */
	private String bannerType;	// 1：商品；2：店铺；3：抢购；4：url；5：抢个go；6：巴山土猪
	/**
	 * Read together with bannerType; this class does no lookup or validation of it.
	 */
	private String uniqueId;	// 商品、店铺、抢购的 id 或链接

	public String getBannerImage() {
		return bannerImage;
	}

	public void setBannerImage(String bannerImage) {
		this.bannerImage = bannerImage;
	}

	public String getBannerType() {
		return bannerType;
	}

	public void setBannerType(String bannerType) {
		this.bannerType = bannerType;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}
}
