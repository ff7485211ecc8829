/*
 * Static helpers for blank-string checks, two-decimal formatting, reading the installed version,
 * and exiting the app after broadcasting an exit action.
 */
package com.android.kangqi.youping.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

public class StringUtils {

	/**
	 * 判断字符串是否为空
	 * 
	 * @param text
	 * @return true:为空 false:非空
	 */
	public static boolean isEmpty(CharSequence text) {
		// The text "null" also counts as empty, but only when it is passed as a String, because
		// String.equals does not match other CharSequence types.
		return (null == text || "null".equals(text) || text.length() == 0);
	}

	/**
	 * 字符串的默认值处理
	 * 
	 * @param msg
	 * @return
	 */
	public static String getDefaultString(String msg) {
		if (msg == null || "null".equals(msg)
				|| msg.length() < 1) {
			return "";
		}
		return msg;
	}

	/**
	 * 双精确度转化成String
	 * 
	 * @param d
	 * @return
	 */
	public static String double2String(double d) {
		// The pattern "#.00" drops the zero before the decimal point, so 0.5 formats as ".50" and
		// the check below turns it into "0.50". Values from 1 upward, such as 12.3, format as
		// "12.30".
		DecimalFormat df2 = new DecimalFormat("#.00");
		String fot = df2.format(d);

		if (d < 1 && d >= 0) {
			fot = "0" + fot;
		}

		return fot;
	}

	/**
	 * 退出应用程序
	 * 
	 * @param context
	 */
	public static void onExit(final Context context) {
		try {
			Intent intent = new Intent();
			// The action is the package name plus Constants.ACTION_EXIT_SYSTEM, so receivers
			// registered for that action get the exit signal.
			intent.setAction(context.getApplicationContext().getPackageName()
					+ Constants.ACTION_EXIT_SYSTEM);
			context.sendBroadcast(intent);
			// 延时退出

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					MobclickAgent.onKillProcess(context);
					System.exit(0);
				}
			}, 200);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获得本地版本
	 * 
	 * @return
	 */
	public static int getLoaclVersion(Context context) {
		// Stays 0 if the package lookup fails, so callers comparing versions see any positive
		// number as newer.
		int versionCode = 0;
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = pi.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public static String getLocalVersionNo(Context context) {
		// Returned as the default if the package lookup fails.
		String versionName = "1.0.0";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	/*1返回true*/
	public static boolean getDefaultBoolean(int gender) {
		return gender == 1 ? true : false;
	}
}
