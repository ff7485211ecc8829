/*
 * Vibrates the device through the system vibrator service, either as one 400 ms pulse or as a
 * two-pulse pattern.
 */
package com.android.kangqi.youping.util;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;

public class VibratorUtil {

	/** 让手机短震 */
	public static void shortVibrate(Activity activity) {

		Vibrator vib = (Vibrator) activity
				.getSystemService(Service.VIBRATOR_SERVICE);// 获取震动服务
		vib.vibrate(400);
	}

	/** 让手机长震 */
	public static void longVibrate(Activity activity) {
		Vibrator vib = (Vibrator) activity
				.getSystemService(Service.VIBRATOR_SERVICE);
		// 获取系统震动服务
		long[] pattern = { 200, 600, 200, 600 }; // 停止 开启 停止 开启
		// The pattern alternates wait and vibrate times in ms, starting with a wait. A repeat
		// index of -1 plays it once.
		vib.vibrate(pattern, -1);

	}

}
