/*
 * Plain holder for one top-up order, with getters and setters only; no price arithmetic or date
 * parsing happens in this class.
 */
package com.android.kangqi.youping.model;

import java.util.Date;

/**
 * One phone top-up order. Prices are text; createTime is parsed from the server's time.
 */
public class OrderPhone {
	private String accountId;
	private String orderNum;
	/**
	 * The getter returns this same Date instance, so a caller that mutates it changes the stored
	 * time too.
	 */
	private Date createTime;
	private String phoneno;
	/**
	 * Both prices are text, so parse them before any arithmetic; nothing here relates one to the
	 * other.
	 */
	private String totalPrice;
	private String lastPrice;

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getPhoneno() {
		return phoneno;
	}

	public void setPhoneno(String phoneno) {
		this.phoneno = phoneno;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getLastPrice() {
		return lastPrice;
	}

	public void setLastPrice(String lastPrice) {
		this.lastPrice = lastPrice;
	}

}
