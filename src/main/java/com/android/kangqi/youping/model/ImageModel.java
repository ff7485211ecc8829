/*
 * Serializable holder of one image URL.
 */
package com.android.kangqi.youping.model;

import java.io.Serializable;

/**
 * 一张图片（商品图、轮播图、凭证图）
 */
public class ImageModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String imageUrl;

	/**
	 * Leaves imageUrl null until setImageUrl is called.
	 */
	public ImageModel() {
	}

	/**
	 * Builds a ready model from a URL in one step.
	 */
	public ImageModel(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
