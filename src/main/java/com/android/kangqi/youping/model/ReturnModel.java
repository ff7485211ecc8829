/*
 * Holds one after-sales return record as plain fields with getter and setter pairs. It combines
 * text values such as the shipment code and seller note with nested address, product and
 * after-sales objects and two lists of track entries. No method derives or checks anything: each
 * getter returns exactly what its setter last stored, and every field stays null (or 0 for the
 * period) until set.
 */
package com.android.kangqi.youping.model;

import java.util.ArrayList;

public class ReturnModel {
	private String email;
	private String shipCode;
	private String expressCompanyName;
	private String seller_refuse_note;
	/**
	 * A plain long with no unit conversion here; it reads 0 until setAddTransInfoPeriod is called.
	 */
	private long addTransInfoPeriod;
	private AddressModel returnAddress;
	private SimpleReturnModel productInfo;
	private AftermarketInfoModel aftermarketInfo;
	private ArrayList<LogisticsTrackModel> returnLogistics;
	private ArrayList<ReturnLogModel> aftermarketTrack;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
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

	public String getSeller_refuse_note() {
		return seller_refuse_note;
	}

	public long getAddTransInfoPeriod() {
		return addTransInfoPeriod;
	}

	public void setAddTransInfoPeriod(long addTransInfoPeriod) {
		this.addTransInfoPeriod = addTransInfoPeriod;
	}

	public void setSeller_refuse_note(String seller_refuse_note) {
		this.seller_refuse_note = seller_refuse_note;
	}

	public AddressModel getReturnAddress() {
		return returnAddress;
	}

	public void setReturnAddress(AddressModel returnAddress) {
		this.returnAddress = returnAddress;
	}

	public SimpleReturnModel getProductInfo() {
		return productInfo;
	}

	public void setProductInfo(SimpleReturnModel productInfo) {
		this.productInfo = productInfo;
	}

	public AftermarketInfoModel getAftermarketInfo() {
		return aftermarketInfo;
	}

	public void setAftermarketInfo(AftermarketInfoModel aftermarketInfo) {
		this.aftermarketInfo = aftermarketInfo;
	}

	/**
	 * Returns the stored list itself rather than a copy, so callers that add or remove entries
	 * change this model's state; the same holds for getAftermarketTrack.
	 */
	public ArrayList<LogisticsTrackModel> getReturnLogistics() {
		return returnLogistics;
	}

	public void setReturnLogistics(ArrayList<LogisticsTrackModel> returnLogistics) {
		this.returnLogistics = returnLogistics;
	}

	public ArrayList<ReturnLogModel> getAftermarketTrack() {
		return aftermarketTrack;
	}

	public void setAftermarketTrack(ArrayList<ReturnLogModel> aftermarketTrack) {
		this.aftermarketTrack = aftermarketTrack;
	}

}
