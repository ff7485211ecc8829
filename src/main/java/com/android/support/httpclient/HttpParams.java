package com.android.support.httpclient;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数：值可以是字符串、数字或文件，含文件时 POST 以 multipart/form-data 提交
 */
public class HttpParams {

	/** 网页签名用的密钥 */
	private static final String ENCRYPT = "youping_sign_2016";

	final Map<String, Object> params = new LinkedHashMap<String, Object>();

	public static String getEncrypt() {
		return ENCRYPT;
	}

	public void put(String key, Object value) {
		params.put(key, value);
	}

	boolean hasFile() {
		for (Object value : params.values()) {
			if (value instanceof File) {
				return true;
			}
		}
		return false;
	}
}
