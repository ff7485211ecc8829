/*
 * Plain data holder for one order account read from a server reply. It holds the identifiers,
 * creation time, total price, item count, payment method and the orders placed under the account.
 * Unset object fields stay null, and productNum stays 0.
 */
package com.android.kangqi.youping.model;

import java.util.ArrayList;

/**
 * 订单账户：一次下单（可含多个店铺的订单）
 */
public class AccountModel {
	private String accountId;
	private String accountNum;	// 账户编号
	private String createTime;
	/**
	 * The total is kept as text and shown as given, for instance after a "￥" sign in the account
	 * list.
	 */
	private String totalPrice;
	private int productNum;	// 商品件数
	private PaymentModel paymentModel;	// 支付方式
	private ArrayList<SimpleProductOrderModel> productOrders;

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getAccountNum() {
		return accountNum;
	}

	public void setAccountNum(String accountNum) {
		this.accountNum = accountNum;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public int getProductNum() {
		return productNum;
	}

	public void setProductNum(int productNum) {
		this.productNum = productNum;
	}

	public PaymentModel getPaymentModel() {
		return paymentModel;
	}

	public void setPaymentModel(PaymentModel paymentModel) {
		this.paymentModel = paymentModel;
	}

	public ArrayList<SimpleProductOrderModel> getProductOrders() {
		return productOrders;
	}

	public void setProductOrders(ArrayList<SimpleProductOrderModel> productOrders) {
		this.productOrders = productOrders;
	}
}
