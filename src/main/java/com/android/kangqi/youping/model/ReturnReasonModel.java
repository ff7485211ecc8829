package com.android.kangqi.youping.model;

/**
 * A reason a buyer may give for a return or refund.
 */
public class ReturnReasonModel {
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
