package com.android.kangqi.youping.model;

/**
 * The payment way of an order; only its name is shown.
 */
public class PaymentModel {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
