package com.android.support.httpclient;

import java.security.MessageDigest;

/**
 * MD5 摘要
 */
public class MD5 {

	/** 返回字符串 UTF-8 编码的 MD5 值（32 位小写十六进制） */
	public String md5Hex(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
