/*
 * Maps one page-type key, appUrlType, to a url; both are strings and nothing here validates
 * either.
 */
package com.android.kangqi.youping.model;

import java.io.Serializable;

/**
 * 远程配置：某类页面的链接
 */
public class ConfigMode implements Serializable {
	private static final long serialVersionUID = 1L;
	private String appUrlType;
	private String url;

	public String getAppUrlType() {
		return appUrlType;
	}

	public void setAppUrlType(String appUrlType) {
		this.appUrlType = appUrlType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
