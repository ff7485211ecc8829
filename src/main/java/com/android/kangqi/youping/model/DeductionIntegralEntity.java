/*
 * Wraps a DeductionIntegralModel as data on top of the BaseEntity fields. The value is null unless
 * set.
 */
package com.android.kangqi.youping.model;

/**
 * 积分抵扣的金额
 */
public class DeductionIntegralEntity extends BaseEntity {
    private DeductionIntegralModel data;

    public DeductionIntegralModel getData() {
        return data;
    }

    public void setData(DeductionIntegralModel data) {
        this.data = data;
    }
}
