/*
 * Extends SimpleProductModel with group-buying fields: buyer count, description, end time, group
 * limit, group discount price, remaining count and discount, each stored as a string. The class
 * implements Serializable itself, so superclass fields are written only if SimpleProductModel is
 * Serializable too. Otherwise that superclass's no-argument constructor runs again on
 * deserialization.
 */
package com.android.kangqi.youping.model;

import java.io.Serializable;

public class GroupBuyingProductModel extends SimpleProductModel implements Serializable{
    /**
     * Counts and limits are strings, so parse them before comparing remainCount with
     * groupLimitNum. As text, "10" sorts before "5".
     */
    private String buyNumber;
    private String groupDescription;
    /**
     * Stored raw, with no conversion on read, unlike CouponNewModel's date getters.
     */
    private String groupEndTime;
    private String groupLimitNum;
    private String gg_price;//拼单优惠 优惠字段
    private String remainCount; //剩余数量
    private String discount;


    public String getGg_price() {
        return gg_price;
    }

    public void setGg_price(String gg_price) {
        this.gg_price = gg_price;
    }

    public String getGroupLimitNum() {
        return groupLimitNum;
    }

    public void setGroupLimitNum(String groupLimitNum) {
        this.groupLimitNum = groupLimitNum;
    }

    public String getGroupEndTime() {
        return groupEndTime;
    }

    public void setGroupEndTime(String groupEndTime) {
        this.groupEndTime = groupEndTime;
    }

    public String getGroupDescription() {
        return groupDescription;
    }

    public void setGroupDescription(String groupDescription) {
        this.groupDescription = groupDescription;
    }

    public String getBuyNumber() {
        return buyNumber;
    }

    public void setBuyNumber(String buyNumber) {
        this.buyNumber = buyNumber;
    }

    public String getRemainCount() {
        return remainCount;
    }

    public void setRemainCount(String remainCount) {
        this.remainCount = remainCount;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }
}
