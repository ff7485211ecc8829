/*
 * Common base of the response wrappers. success is primitive, so a response that never sets it
 * reads as false.
 */
package com.android.kangqi.youping.model;

import java.io.Serializable;

/**
 * 接口返回的公共部分：success 为服务器的成功标志，message 为提示信息；data 由子类各自声明
 */
public class BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean success;
	private String message;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
