/*
 * Extends BaseEntity with a single data field holding the OrderDetails payload, null until set.
 */
package com.android.kangqi.youping.model;

public class OrderDetailEntity extends BaseEntity{
    private OrderDetails data;

    public OrderDetails getData() {
        return data;
    }

    public void setData(OrderDetails data) {
        this.data = data;
    }
}
