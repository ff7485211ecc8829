package com.android.kangqi.youping.model;

/**
 * The end of a countdown, in milliseconds.
 */
public class WishTreeDataBean {
	private long endTime;

	public WishTreeDataBean(long endTime) {
		this.endTime = endTime;
	}

	public long getEndTime() {
		return endTime;
	}

}
