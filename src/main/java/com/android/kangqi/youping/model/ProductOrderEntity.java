/*
 * Extends BaseEntity with a data field holding one ProductOrderModel, null until setData runs.
 */
package com.android.kangqi.youping.model;

public class ProductOrderEntity extends BaseEntity{
    private ProductOrderModel data;

    public ProductOrderModel getData() {
        return data;
    }

    public void setData(ProductOrderModel data) {
        this.data = data;
    }
}
