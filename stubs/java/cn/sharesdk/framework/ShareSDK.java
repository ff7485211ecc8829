package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for ShareSDK (not served): no social platform can be reached from here, so every
 * platform it hands out is signed out and answers each share with onError.
 */
public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}

	public static Platform getPlatform(String name) {
		return new Platform(name);
	}
}
