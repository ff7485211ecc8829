/*
 * Extends BaseEntity with a data field holding an OrderTransFee2Model, null until set.
 */
package com.android.kangqi.youping.model;

public class ParareEntity extends BaseEntity {
	private OrderTransFee2Model data;

	public OrderTransFee2Model getData() {
		return data;
	}

	public void setData(OrderTransFee2Model data) {
		this.data = data;
	}

}
