package com.android.kangqi.youping.util;

import android.content.Context;

public class DensityUtil {

	/**
	 * dp 转成 px
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 运费显示文字
	 */
	public static String ShowPost(double postage) {
		if (postage <= 0) {
			return "免运费";
		}
		return "运费￥" + Tools.get2Value(postage);
	}
}
