/*
 * Extends BaseEntity with one data field of type OrderPayDetailMoldel, which stays null until
 * setData runs.
 */
package com.android.kangqi.youping.model;

public class OrderPayDetailEntity extends BaseEntity{
    private OrderPayDetailMoldel data;

    public OrderPayDetailMoldel getData() {
        return data;
    }

    public void setData(OrderPayDetailMoldel data) {
        this.data = data;
    }
}
