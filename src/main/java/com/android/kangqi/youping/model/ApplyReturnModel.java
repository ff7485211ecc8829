/*
 * Holds the id and add time of a submitted after-sales record, both kept as plain strings with no
 * parsing.
 */
package com.android.kangqi.youping.model;

public class ApplyReturnModel {
    private String afterSalesId;
    /**
     * Kept as the raw string. Unlike the coupon date getters, no conversion happens on read.
     */
    private String addTime;

    public String getAfterSalesId() {
        return afterSalesId;
    }

    public void setAfterSalesId(String afterSalesId) {
        this.afterSalesId = afterSalesId;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
}
