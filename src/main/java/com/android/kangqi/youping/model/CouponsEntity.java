/*
 * Wraps one CouponsModel as data on top of the BaseEntity fields.
 */
package com.android.kangqi.youping.model;

/**
 * 优惠券
 */
public class CouponsEntity extends BaseEntity {

    private CouponsModel data;

    public CouponsModel getData() {
        return data;
    }

    public void setData(CouponsModel data) {
        this.data = data;
    }
}
