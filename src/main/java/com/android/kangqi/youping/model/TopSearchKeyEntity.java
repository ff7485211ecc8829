package com.android.kangqi.youping.model;

/**
 * Response wrapper whose data is the list of hot search keys.
 */
public class TopSearchKeyEntity extends BaseEntity {
	private String[] data;

	public String[] getData() {
		return data;
	}

	public void setData(String[] data) {
		this.data = data;
	}

}
