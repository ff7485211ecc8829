/*
 * Holds one review as display-ready strings: reviewer photo URL, name, time, product spec and
 * text. ProductModel keeps one instance as its latest review, and because ProductModel is
 * Serializable, this class must be Serializable too for a product that has a review to serialize.
 */
package com.android.kangqi.youping.model;

import java.io.Serializable;

public class LastEvaluate implements Serializable{

	private String userPhotoUrl;/*用户头像*/
	private String evaluateUserName;/*评论用户*/
	/**
	 * The time is kept as a String, so nothing here checks or parses its format.
	 */
	private String evaluateTime;/*评论时间*/
	private String evaluateProductSpec;/*评论的商品信息*/
	private String evaluateInfo;/*评论内容*/
	
	public String getUserPhotoUrl() {
		return userPhotoUrl;
	}
	public void setUserPhotoUrl(String userPhotoUrl) {
		this.userPhotoUrl = userPhotoUrl;
	}
	public String getEvaluateUserName() {
		return evaluateUserName;
	}
	public void setEvaluateUserName(String evaluateUserName) {
		this.evaluateUserName = evaluateUserName;
	}
	public String getEvaluateTime() {
		return evaluateTime;
	}
	public void setEvaluateTime(String evaluateTime) {
		this.evaluateTime = evaluateTime;
	}
	public String getEvaluateProductSpec() {
		return evaluateProductSpec;
	}
	public void setEvaluateProductSpec(String evaluateProductSpec) {
		this.evaluateProductSpec = evaluateProductSpec;
	}
	public String getEvaluateInfo() {
		return evaluateInfo;
	}
	public void setEvaluateInfo(String evaluateInfo) {
		this.evaluateInfo = evaluateInfo;
	}
	
}
