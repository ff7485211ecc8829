/*
 * Extends SimpleProductOrderModel with an order's money, shipping and logistics details. Every
 * amount is a String stored as given, and nothing sums or cross-checks the fare, integral, coupon
 * and total amounts. Its fixed serialVersionUID keeps compatible changes from breaking stored
 * copies. The address, invoice and logistics objects it points to must be serializable for an
 * instance to serialize.
 */
package com.android.kangqi.youping.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductOrderModel extends SimpleProductOrderModel implements Serializable{
    
    private static final long serialVersionUID = 1L;
	/**
	 * couponsMoney, couponMoney and hyt_couponMoney are three separate fields with their own
	 * accessors; setting one never changes the others, so use the one the payload actually fills.
	 */
	private String couponsMoney;
	private String hyt_couponMoney;
	private String expressCompanyName;
	private String shipCode;
  //latestLogistics	JSON	最新物流信息
    private ArrayList<LogisticsTrackModel> latestLogistics;
    /**
     * Spelled goodsTotalePrice, unlike goodsTotalPrice in OrderDetails, so code that reads both
     * classes must use each name as it stands.
     */
    private String goodsTotalePrice;
	private AddressModel address;
	private InvoiceModel invoice;
	private String fare;
	private String integralMoney;
	private String couponMoney;
	private String totalAmount;
	//-------------------------------------------------------
	public String getCouponsMoney() {
		return couponsMoney;
	}
	public void setCouponsMoney(String couponsMoney) {
		this.couponsMoney = couponsMoney;
	}
	public String getHyt_couponMoney() {
		return hyt_couponMoney;
	}
	public void setHyt_couponMoney(String hyt_couponMoney) {
		this.hyt_couponMoney = hyt_couponMoney;
	}
	public String getExpressCompanyName() {
		return expressCompanyName;
	}
	public void setExpressCompanyName(String expressCompanyName) {
		this.expressCompanyName = expressCompanyName;
	}
	public String getShipCode() {
		return shipCode;
	}
	public void setShipCode(String shipCode) {
		this.shipCode = shipCode;
	}
	public String getGoodsTotalePrice() {
		return goodsTotalePrice;
	}
	public void setGoodsTotalePrice(String goodsTotalePrice) {
		this.goodsTotalePrice = goodsTotalePrice;
	}
	/**
	 * Returns null until setLatestLogistics runs, because the list has no initial value.
	 */
	public ArrayList<LogisticsTrackModel> getLatestLogistics() {
		return latestLogistics;
	}
	public void setLatestLogistics(ArrayList<LogisticsTrackModel> latestLogistics) {
		this.latestLogistics = latestLogistics;
	}
	
	public AddressModel getAddress() {
		return address;
	}
	public void setAddress(AddressModel address) {
		this.address = address;
	}
	public InvoiceModel getInvoice() {
		return invoice;
	}

	public void setInvoice(InvoiceModel invoice) {
		this.invoice = invoice;
	}

	public String getFare() {
		return fare;
	}

	public void setFare(String fare) {
		this.fare = fare;
	}

	public String getIntegralMoney() {
		return integralMoney;
	}

	public void setIntegralMoney(String integralMoney) {
		this.integralMoney = integralMoney;
	}

	public String getCouponMoney() {
		return couponMoney;
	}

	public void setCouponMoney(String couponMoney) {
		this.couponMoney = couponMoney;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

}
