package com.android.kangqi.youping.model;

/**
 * Response wrapper carrying the latest app version as its data.
 */
public class VersionEntity extends BaseEntity {
	private VersionModel data;

	public VersionModel getData() {
		return data;
	}

	public void setData(VersionModel data) {
		this.data = data;
	}

}
