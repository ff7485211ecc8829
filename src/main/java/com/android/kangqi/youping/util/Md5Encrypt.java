package com.android.kangqi.youping.util;

import java.security.MessageDigest;

public class Md5Encrypt {

	/**
	 * 字符串 UTF-8 编码的 MD5 值（32 位小写十六进制）
	 */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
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
