/*
 * Serializable bean for the signed-in user's account fields, with no logic beyond getters and
 * setters.
 */
package com.android.kangqi.youping.model;

import java.io.Serializable;

/**
 * The signed-in user, as the server sends it and as ShareCookie keeps it in the file
 * "user_infos". threeLogin is true for a login through QQ, Weibo or WeChat (openType).
 */
public class UserMode implements Serializable {
	/**
	 * A fixed value keeps stored copies readable after recompiling, as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String userId;
	private String token;
	private String userName;
	private String nickName;
	private String avatarUrl;
	private String webPath;
	private String openType;
	/**
	 * Primitive, so it is false when the server sends no value.
	 */
	private boolean threeLogin;
	/**
	 * Primitive, so it is 0 when never set; no counting happens here.
	 */
	private int couponActiveNum;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getWebPath() {
		return webPath;
	}

	public void setWebPath(String webPath) {
		this.webPath = webPath;
	}

	public String getOpenType() {
		return openType;
	}

	public void setOpenType(String openType) {
		this.openType = openType;
	}

	public boolean isThreeLogin() {
		return threeLogin;
	}

	public void setThreeLogin(boolean threeLogin) {
		this.threeLogin = threeLogin;
	}

	public int getCouponActiveNum() {
		return couponActiveNum;
	}

	public void setCouponActiveNum(int couponActiveNum) {
		this.couponActiveNum = couponActiveNum;
	}

}
