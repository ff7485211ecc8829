/*
 * Single-field holder for an image URL; unlike most models here it is not Serializable.
 */
package com.android.kangqi.youping.model;

/**
 * 启动页图片
 */
public class AppPicModel {
	private String imageUrl;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
