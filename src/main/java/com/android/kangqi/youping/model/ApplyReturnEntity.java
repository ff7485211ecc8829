/*
 * Wraps the ApplyReturnModel that comes back after submitting an after-sales request, alongside
 * the BaseEntity fields.
 */
package com.android.kangqi.youping.model;

/**
 * 申请售后提交订单返回
 */
public class ApplyReturnEntity extends BaseEntity {
    private ApplyReturnModel data;

    public ApplyReturnModel getData() {
        return data;
    }

    public void setData(ApplyReturnModel data) {
        this.data = data;
    }
}
