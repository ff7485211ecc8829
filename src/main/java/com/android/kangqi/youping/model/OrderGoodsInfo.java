package com.android.kangqi.youping.model;

/**
 * 订单的商品（OrderDetails 的一项）
 */
public class OrderGoodsInfo {
}
