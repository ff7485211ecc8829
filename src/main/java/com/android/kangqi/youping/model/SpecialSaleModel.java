/*
 * Holds one special sale's ID, image, name, discount and end time as a Serializable bean whose
 * accessors store and return values unchanged.
 */
package com.android.kangqi.youping.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class SpecialSaleModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String specialSaleId;
	private String specialSaleImage;
	private String specialSaleName;
	/**
	 * BigDecimal keeps the discount exact, avoiding the rounding a double would add; no scale or
	 * range is enforced here.
	 */
	private BigDecimal discount;
	/**
	 * A mutable Date held by reference, so changing the returned object also changes this model's
	 * end time.
	 */
	private Date endTime;

	public String getSpecialSaleId() {
		return specialSaleId;
	}

	public void setSpecialSaleId(String specialSaleId) {
		this.specialSaleId = specialSaleId;
	}

	public String getSpecialSaleImage() {
		return specialSaleImage;
	}

	public void setSpecialSaleImage(String specialSaleImage) {
		this.specialSaleImage = specialSaleImage;
	}

	public String getSpecialSaleName() {
		return specialSaleName;
	}

	public void setSpecialSaleName(String specialSaleName) {
		this.specialSaleName = specialSaleName;
	}

	public BigDecimal getDiscount() {
		return discount;
	}

	public void setDiscount(BigDecimal discount) {
		this.discount = discount;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

}
