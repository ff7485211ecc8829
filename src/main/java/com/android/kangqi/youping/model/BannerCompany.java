/*
 * Holds a brand's id, name and icon as plain strings, with getters and setters only. It is
 * Serializable with a fixed serialVersionUID, so it can travel inside other serialized objects.
 */
package com.android.kangqi.youping.model;

import java.io.Serializable;

/**
 * 首页推荐品牌
 */
public class BannerCompany implements Serializable {
	private static final long serialVersionUID = 1L;
	private String brandId;
	private String brandName;
	private String brandIcon;

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getBrandIcon() {
		return brandIcon;
	}

	public void setBrandIcon(String brandIcon) {
		this.brandIcon = brandIcon;
	}
}
