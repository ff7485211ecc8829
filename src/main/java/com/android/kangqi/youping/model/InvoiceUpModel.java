/*
 * Holds the invoice a buyer fills in, as int codes plus free-text fields. It does no validation,
 * so callers decide which fields each type needs.
 */
package com.android.kangqi.youping.model;

import java.io.Serializable;

/**
 * 下单时填写的发票，提交订单时上传，并按用户缓存供下次填写
 */
public class InvoiceUpModel implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Both codes are primitive ints that read 0 when unset, which is neither of the listed codes.
	 */
	private int type;	// 1：普通发票；2：增值税发票
	private int titleType;	// 1：个人；2：单位
	private String head;	// 发票抬头
	/**
	 * Read through getContent only; this class offers no setter for it.
	 */
	private String content;	// 发票内容
	private String companyName;
	private String companyAddress;
	private String companyPhone;
	/**
	 * Accessed through getsNum and setsNum.
	 */
	private String sNum;	// 纳税人识别号
	/**
	 * Kept as text, so leading zeros in the account number are preserved.
	 */
	private String bankNum;	// 银行账号
	private String bankName;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getTitleType() {
		return titleType;
	}

	public void setTitleType(int titleType) {
		this.titleType = titleType;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getContent() {
		return content;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCompanyAddress() {
		return companyAddress;
	}

	public void setCompanyAddress(String companyAddress) {
		this.companyAddress = companyAddress;
	}

	public String getCompanyPhone() {
		return companyPhone;
	}

	public void setCompanyPhone(String companyPhone) {
		this.companyPhone = companyPhone;
	}

	public String getsNum() {
		return sNum;
	}

	public void setsNum(String sNum) {
		this.sNum = sNum;
	}

	public String getBankNum() {
		return bankNum;
	}

	public void setBankNum(String bankNum) {
		this.bankNum = bankNum;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
}
