/*
 * Base for the app's activities: it closes itself on the app-wide exit broadcast, owns one
 * reusable waiting dialog, and reads and writes simple values in the "SP" preferences. The
 * receiver registered in onCreate is unregistered in onDestroy, so subclasses that override either
 * must call super.
 */
package com.android.kangqi.youping;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.android.kangqi.youping.ui.AppTitleBar;
import com.android.kangqi.youping.ui.LoadFailView;
import com.android.kangqi.youping.ui.WaitingDialog;
import com.android.kangqi.youping.util.Constants;

public class BaseActivity extends FragmentActivity {
	// 分页页码，从 1 开始
	protected int mPageIndex = 1;
	// 错误布局
	protected LoadFailView mFileView;
	protected AppTitleBar mTitleBar;
	private WaitingDialog mWaitingDialog;

	// StringUtils.onExit 发出退出广播时关闭页面
	private BroadcastReceiver mExitReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The action string joins the package name and the exit constant, so the sender must build
		// the same string.
		IntentFilter filter = new IntentFilter(getPackageName() + Constants.ACTION_EXIT_SYSTEM);
		if (Build.VERSION.SDK_INT >= 33) {
			// The flag form exists from API 33; not exported means only this app and the system
			// can deliver to the receiver.
			registerReceiver(mExitReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mExitReceiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
			mWaitingDialog.dismiss();
		}
		// Pairs with the registration in onCreate; unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		unregisterReceiver(mExitReceiver);
		super.onDestroy();
	}

	/**
	 * 打开页面，finishSelf 为 true 时关闭当前页面
	 */
	public void showActivity(Class<?> cls, boolean finishSelf) {
		startActivity(new Intent(this, cls));
		if (finishSelf) {
			finish();
		}
	}

	public void showWaitingDialog() {
		showWaitingDialog(null);
	}

	public void showWaitingDialog(String msg) {
		// The dialog is built once and reused, so later calls only change its message.
		if (mWaitingDialog == null) {
			mWaitingDialog = new WaitingDialog(this);
			mWaitingDialog.setCanceledOnTouchOutside(false);
			mWaitingDialog.setCancelable(true);
		}
		mWaitingDialog.setMessage(msg);
		// No window is shown for a finishing activity, and a dialog already up is left as it is.
		if (!isFinishing() && !mWaitingDialog.isShowing()) {
			mWaitingDialog.show();
		}
	}

	public void dismissWaitingDialog() {
		if (mWaitingDialog != null && mWaitingDialog.isShowing() && !isFinishing()) {
			mWaitingDialog.dismiss();
		}
	}

	/*------- 配置保存在 "SP"，Contant.loadSmallPic 读的也是它 -------*/

	private SharedPreferences getShare() {
		return getSharedPreferences("SP", Context.MODE_PRIVATE);
	}

	public void writeShareValue(String key, boolean value) {
		// commit writes synchronously and returns only after the write is done.
		getShare().edit().putBoolean(key, value).commit();
	}

	public void writeShareValue(String key, int value) {
		getShare().edit().putInt(key, value).commit();
	}

	/**
	 * 没有保存过时返回 false
	 */
	public boolean getShareBooleanValue(String key) {
		return getShare().getBoolean(key, false);
	}

	/**
	 * 没有保存过时返回 -1
	 */
	public int getShareIntValue(String key) {
		return getShare().getInt(key, -1);
	}
}
