/*
 * Base for the app's fragments, sharing page numbering, a login gate before opening screens and
 * one waiting dialog bound to the host activity. Dialog calls do nothing while the fragment has no
 * activity or the activity is finishing.
 */
package com.android.kangqi.youping;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.android.kangqi.youping.act.ActLogin;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.ui.LoadFailView;
import com.android.kangqi.youping.ui.TitleBar;
import com.android.kangqi.youping.ui.WaitingDialog;

public class BaseFragment extends Fragment {
	// 分页页码，从 1 开始（ListFragment 及其子类也用它）
	protected int pageIndex = 1;
	// 错误布局
	protected LoadFailView mFileView;
	protected TitleBar mTitleBar;
	private WaitingDialog mWaitingDialog;

	public void showActivity(Class<?> cls) {
		startActivity(new Intent(getActivity(), cls));
	}

	/**
	 * 已登录时打开页面，未登录时先去登录
	 */
	public void showCheckLoginActivity(Class<?> cls) {
		if (ShareCookie.isLoginAuth()) {
			showActivity(cls);
		} else {
			// Only the login screen opens here; cls is not passed on.
			showActivity(ActLogin.class);
		}
	}

	public void showWaitingDialog() {
		showWaitingDialog(null);
	}

	public void showWaitingDialog(String msg) {
		FragmentActivity activity = getActivity();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (mWaitingDialog == null) {
			// The dialog is tied to the activity present at first use and reused after that.
			mWaitingDialog = new WaitingDialog(activity);
			mWaitingDialog.setCanceledOnTouchOutside(false);
			mWaitingDialog.setCancelable(true);
		}
		mWaitingDialog.setMessage(msg);
		if (!mWaitingDialog.isShowing()) {
			mWaitingDialog.show();
		}
	}

	public void dismissWaitingDialog() {
		FragmentActivity activity = getActivity();
		if (mWaitingDialog != null && mWaitingDialog.isShowing() && activity != null
				&& !activity.isFinishing()) {
			mWaitingDialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		// Closed here so the dialog's window does not outlive the fragment.
		if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
			mWaitingDialog.dismiss();
		}
		super.onDestroy();
	}
}
