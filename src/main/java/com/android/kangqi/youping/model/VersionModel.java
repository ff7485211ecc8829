package com.android.kangqi.youping.model;

/**
 * The latest app version: its number (compared with the installed versionCode), what is new,
 * where to get it and whether the update is forced.
 */
public class VersionModel {
	private int number;
	private String info;
	private String url;
	private boolean update_now;

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isUpdate_now() {
		return update_now;
	}

	public void setUpdate_now(boolean update_now) {
		this.update_now = update_now;
	}

}
