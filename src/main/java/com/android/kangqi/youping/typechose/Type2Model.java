/*
 * Pairs a specification value with its id, using plain getters and setters.
 */
package com.android.kangqi.youping.typechose;

/**
 * 规格的一个取值
 */
public class Type2Model {
	private String value;
	private String valueId;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValueId() {
		return valueId;
	}

	public void setValueId(String valueId) {
		this.valueId = valueId;
	}
}
