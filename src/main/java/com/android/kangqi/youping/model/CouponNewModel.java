/*
 * Holds one coupon: record and coupon ids, usage text and threshold, an int amount, validity
 * dates, the owning shop, a state code, a platform flag and a local check flag for selection. The
 * two date getters pass the stored strings through TimeToUtil.getSerVerTime, so they return
 * converted text rather than the raw value given to the setter. Being Serializable lets instances
 * be put into Intents and Bundles.
 */
package com.android.kangqi.youping.model;

import com.android.kangqi.youping.util.TimeToUtil;

import java.io.Serializable;

public class CouponNewModel implements Serializable {
    //新优惠卷mode
    private static final long serialVersionUID = 1L;
    private String couponsRecordId;//优惠券记录id
    private String id;//优惠券id

    private String limitTips;//优惠券的使用规则描述
    private String limitMoney;//使用条件，满XX可用
    /**
     * Held as an int, so fractional amounts cannot be represented. limitMoney is a string and must
     * be parsed before comparing the two.
     */
    private int price;//金额

    private String startDate;//开始时间

    /**
     * Stored raw; getEndTime converts it on each read.
     */
    private String endTime;
    /**
     * Selection flag held only on this object. It stays false until setCheck(true).
     */
    private boolean check = false;// 默认是false不选中


    private String shopId;
    private String shopName;
    /**
     * State is an int code whose values come from whoever sets it.
     */
    private int state; //状态
    public boolean isPlatform() {
        return platform;
    }

    public void setPlatform(boolean platform) {
        this.platform = platform;
    }

    /**
     * Declared after its accessors, which has no effect in Java. It defaults to false.
     */
    private boolean platform;//是否运营商优惠卷

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getCouponsRecordId() {
        return couponsRecordId;
    }

    public void setCouponsRecordId(String couponsRecordId) {
        this.couponsRecordId = couponsRecordId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLimitTips() {
        return limitTips;
    }

    public void setLimitTips(String limitTips) {
        this.limitTips = limitTips;
    }

    public String getLimitMoney() {
        return limitMoney;
    }

    public void setLimitMoney(String limitMoney) {
        this.limitMoney = limitMoney;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * Returns TimeToUtil's conversion of the stored string on every call, so the value read may
     * differ from what setStartDate stored. What happens on null depends on that helper.
     */
    public String getStartDate() {
        return TimeToUtil.getSerVerTime(startDate);
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * Applies the same conversion as getStartDate, here to endTime.
     */
    public String getEndTime() {
        return TimeToUtil.getSerVerTime(endTime);
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
