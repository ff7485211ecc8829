/*
 * Carries an order summary: cart ids, goods lines, coupons and money totals. All amounts are
 * Strings, and no arithmetic is done on them here.
 */
package com.android.kangqi.youping.model;

import java.util.ArrayList;
import java.util.List;

public class OrderDetails {
    private String goodsCartIds;
    /**
     * Starts as an empty list, so callers can iterate without a null check unless a setter later
     * stores null.
     */
    private List<OrderGoodsInfo> orderList = new ArrayList<>();
    private String goodsTotalPrice;
    private List<DiscountCoupon> couponList = new ArrayList<>();
    private String totalIntegral;
    private String totalWallet;
    /**
     * Stored as given rather than summed from goodsTotalPrice, totalIntegral and totalWallet, so
     * nothing in this class checks that these totals agree.
     */
    private String orderTotalPrice;

    public String getGoodsCartIds() {
        return goodsCartIds;
    }

    public void setGoodsCartIds(String goodsCartIds) {
        this.goodsCartIds = goodsCartIds;
    }

    public List<OrderGoodsInfo> getOrderList() {
        return orderList;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through getOrderList,
     * and the reverse.
     */
    public void setOrderList(List<OrderGoodsInfo> orderList) {
        this.orderList = orderList;
    }

    public String getGoodsTotalPrice() {
        return goodsTotalPrice;
    }

    public void setGoodsTotalPrice(String goodsTotalPrice) {
        this.goodsTotalPrice = goodsTotalPrice;
    }

    public List<DiscountCoupon> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<DiscountCoupon> couponList) {
        this.couponList = couponList;
    }

    public String getTotalIntegral() {
        return totalIntegral;
    }

    public void setTotalIntegral(String totalIntegral) {
        this.totalIntegral = totalIntegral;
    }

    public String getTotalWallet() {
        return totalWallet;
    }

    public void setTotalWallet(String totalWallet) {
        this.totalWallet = totalWallet;
    }

    public String getOrderTotalPrice() {
        return orderTotalPrice;
    }

    public void setOrderTotalPrice(String orderTotalPrice) {
        this.orderTotalPrice = orderTotalPrice;
    }
}
