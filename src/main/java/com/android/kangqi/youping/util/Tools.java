package com.android.kangqi.youping.util;

import java.math.BigDecimal;

public class Tools {

	/**
	 * 保留两位小数（四舍五入），如 28.0 返回 "28.00"
	 */
	public static String get2Value(double value) {
		return BigDecimal.valueOf(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
}
