package com.android.kangqi.youping.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeToUtil {

	/**
	 * 剩余时间显示，如 3723000 毫秒返回 "01:02:03"
	 */
	public static String getTime(long millis) {
		long[] t = getCountDown(millis);
		return String.format(Locale.US, "%02d:%02d:%02d", t[0], t[1], t[2]);
	}

	/**
	 * 倒计时的时、分、秒
	 */
	public static long[] getCountDown(long millis) {
		long seconds = Math.max(millis, 0) / 1000;
		return new long[] { seconds / 3600, seconds / 60 % 60, seconds % 60 };
	}

	public static String getSystemTimeSetFormat(long time, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	/**
	 * 服务器时间（毫秒数或 yyyy-MM-dd HH:mm:ss）显示为日期 yyyy-MM-dd
	 */
	public static String getSerVerTime(String time) {
		Date date = getLongDate(time);
		return date == null ? (time == null ? "" : time) : getSystemTimeSetFormat(date.getTime(), "yyyy-MM-dd");
	}

	/**
	 * 服务器时间（毫秒数或 yyyy-MM-dd HH:mm:ss）转为 Date，无法解析时返回 null
	 */
	public static Date getLongDate(String time) {
		if (time == null || time.trim().length() == 0) {
			return null;
		}
		time = time.trim();
		if (time.matches("\\d+")) {
			return new Date(Long.parseLong(time));
		}
		for (String pattern : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" }) {
			try {
				return new SimpleDateFormat(pattern, Locale.CHINA).parse(time);
			} catch (ParseException e) {
			}
		}
		return null;
	}
}
