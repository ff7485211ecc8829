/*
 * Sets up process-wide state when the app starts: the application context, the screen size in
 * pixels, a clock offset from the server's time and the remote config stored through ShareCookie.
 * Both requests are fired from onCreate and their answers only update a static field or saved
 * config, so nothing waits on them.
 */
package com.android.kangqi.youping;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.model.ConfigEntity;
import com.android.kangqi.youping.model.StringEntity;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

public class BaseApplication extends Application {
	private static Context mContext;
	// 屏幕宽高（像素）
	public static int mWidth;
	public static int mHeight;
	// 服务器时间减本地时间
	private static long mServerTimeOffset = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		// 必须在第一次使用 ShareCookie 之前设置
		mContext = getApplicationContext();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		mWidth = metrics.widthPixels;
		mHeight = metrics.heightPixels;
		// Until this answer arrives, or if it fails, the offset stays 0 and getmServerTimeTree
		// returns the local time.
		getServerTime();
		getRemoteConfig();
	}

	public static Context getAppContext() {
		return mContext;
	}

	/**
	 * 当前的服务器时间（毫秒）：取到的服务器时间按本地时钟往前走
	 */
	public static long getmServerTimeTree() {
		// Example: the server sent 1,000,500 when the local clock read 1,000,000, so the offset is
		// 500; at local 1,002,000 this returns 1,002,500.
		return System.currentTimeMillis() + mServerTimeOffset;
	}

	private void getServerTime() {
		HttpClientAsync.getInstance().get(IpAddress.getUrl(IpAddress.GETSYSTEMCURRENTTIME),
				new HttpParams(), new HttpCallBack() {

					@Override
					public void onHttpStarted() {
					}

					@Override
					public void onHttpSuccess(Object result) {
						StringEntity entity = (StringEntity) result;
						if (entity != null && entity.getData() != null) {
							try {
								// The answer is trimmed and parsed as milliseconds; a non-numeric
								// answer keeps the previous offset.
								mServerTimeOffset = Long.parseLong(entity.getData().trim())
										- System.currentTimeMillis();
							} catch (NumberFormatException e) {
							}
						}
					}

					@Override
					public void onHttpFailure(Exception e, String errorInfo) {
					}
				}, StringEntity.class);
	}

	/**
	 * 获取远程配置，保存到 ShareCookie
	 */
	public void getRemoteConfig() {
		HttpClientAsync.getInstance().get(IpAddress.getUrl(IpAddress.REMOTECONFIG),
				new HttpParams(), new HttpCallBack() {

					@Override
					public void onHttpStarted() {
					}

					@Override
					public void onHttpSuccess(Object result) {
						ConfigEntity entity = (ConfigEntity) result;
						if (entity != null && entity.getData() != null
								&& entity.getData().getConfig() != null) {
							ShareCookie.saveConfig(entity.getData().getConfig());
						}
					}

					@Override
					public void onHttpFailure(Exception e, String errorInfo) {
					}
				}, ConfigEntity.class);
	}
}
