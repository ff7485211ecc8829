/*
 * Asks the server for the latest app version and, when it is newer than the installed versionCode,
 * shows a dialog that offers to open the download URL. getVersionAction may first show a static
 * waiting dialog, which is rebuilt whenever the caller's Activity changes. It sends appId and
 * platform to the version endpoint. Both callbacks dismiss the waiting dialog before handling the
 * result. Depending on the response, it either builds the update dialog or shows a toast. When the
 * server marks the update as mandatory, either dialog button exits the app.
 */
package com.android.kangqi.youping.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.kangqi.youping.R;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.model.VersionEntity;
import com.android.kangqi.youping.model.VersionModel;
import com.android.kangqi.youping.ui.AppDetelDialog;
import com.android.kangqi.youping.ui.WaitingDialog;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

public class UpdateVersionUtil {

	/**
	 * Created with the Activity passed in and reused while later calls come from the same Activity.
	 */
	private static WaitingDialog mWaitingDialog;

	private static void showWaitingDialog(final Activity context) {
		// Rebuilds the dialog when none is cached or the cached one belongs to a different
		// Activity, so it is never shown on another Activity's window.
		if (mWaitingDialog == null || mWaitingDialog.getOwnerActivity() != context) {
			mWaitingDialog = new WaitingDialog(context);
			mWaitingDialog.setOwnerActivity(context);
			mWaitingDialog.setCanceledOnTouchOutside(false);
			mWaitingDialog.setCancelable(true);
		}
		// A finishing Activity cannot show a dialog. The new instance stays cached but is not
		// shown.
		if (context.isFinishing()) {
			return;
		}
		if (!mWaitingDialog.isShowing()) {
			mWaitingDialog.show();
		}
	}

	private static void dismissWaitingDialog(final Activity context) {
		if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
			// When the Activity is finishing, the dialog is dismissed and released so neither its
			// window nor the Activity is kept.
			if (context.isFinishing()) {
				// Dismissing while the Activity finishes can throw IllegalArgumentException if the
				// window is already detached. The error is ignored because the reference is
				// dropped next either way.
				try {
					mWaitingDialog.dismiss();
				} catch (IllegalArgumentException e) {
				}
				mWaitingDialog = null;
				return;
			}
			mWaitingDialog.dismiss();
		}
	}

	public static void getVersionAction(final Activity context,
			final boolean toast) {
		// toast set to true marks a check the user asked for. Only then is the waiting dialog
		// shown and the "already latest" or missing-data message toasted. A silent check surfaces
		// only the update dialog, or an error on failure.
		if (toast) {
			showWaitingDialog(context);
		}

		final int localVersion = StringUtils.getLoaclVersion(context);

		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams param = new HttpParams();
		param.put("appId", Constants.EnterID);
		param.put("from", "android");
		client.get(IpAddress.getUrl("/getAppVersion.htm"), param,
				new HttpCallBack() {
					@Override
					public void onHttpStarted() {
					}

					@Override
					public void onHttpSuccess(Object obj) {
						dismissWaitingDialog(context);

						VersionEntity entity = (VersionEntity) obj;
						if (entity != null) {
							VersionModel bean = entity.getData();
							if (bean != null) {

								// For example, a server number of 12 against a local 11 opens the
								// dialog, while 11 against 11 counts as current. If versionCode
								// lookup failed, local is 0, so any positive number opens it.
								if (bean.getNumber() > localVersion) {
									// The dialog is skipped when the Activity is finishing, since
									// a dialog needs a live window.
									if (!context.isFinishing()) {
										builderDialog(bean, context);
									}
								} else {
									if (toast) {
										ToastUtil.showMessage("已经是最新版本");
									}
								}
							} else {
								if (toast) {
									ToastUtil.showMessage(entity.getMessage());
								}
							}
						}

					}

					@Override
					public void onHttpFailure(Exception e, String error_info) {

						dismissWaitingDialog(context);

						// Failures are reported even on silent checks, and offline devices get the
						// no-network notice.
						ToastUtil.showError(error_info);

					}
				}, VersionEntity.class);

	}

	private static void builderDialog(final VersionModel bean,
			final Context context) {

		// The dialog reuses a shared layout: the shop name and end lines are hidden, and the info
		// line shows the server's release text.
		final AppDetelDialog factory = new AppDetelDialog(context,
				R.style.dialogstyle);
		View vfactory = LayoutInflater.from(context).inflate(
				R.layout.layout_deteldialog, null);
		factory.addContentView(vfactory, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView tv_first = (TextView) vfactory.findViewById(R.id.tv_first);
		TextView tv_shopname = (TextView) vfactory
				.findViewById(R.id.tv_shopname);
		TextView tv_end = (TextView) vfactory.findViewById(R.id.tv_end);
		TextView tv_cancel = (TextView) vfactory.findViewById(R.id.tv_cancel);
		TextView tv_sure = (TextView) vfactory.findViewById(R.id.tv_sure);
		TextView tv_info = (TextView) vfactory.findViewById(R.id.tv_info);
		tv_info.setVisibility(View.VISIBLE);
		tv_shopname.setVisibility(View.GONE);
		tv_end.setVisibility(View.GONE);
		tv_first.setVisibility(View.VISIBLE);
		tv_first.setText("检测到新版本");
		tv_cancel.setText("忽略");

		tv_info.setText(bean.getInfo());
		tv_sure.setText("更新");

		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				factory.dismiss();

				// A mandatory update exits the app even when the user taps ignore.
				if (bean.isUpdate_now()) {
					// 延时退出
					StringUtils.onExit(context);
				}
			}
		});

		tv_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				factory.dismiss();
				// Hands the server's URL to any app that can view it, then exits if the update is
				// mandatory.
				Uri mUri = Uri.parse(bean.getUrl());
				Intent intent = new Intent(Intent.ACTION_VIEW, mUri);
				context.startActivity(intent);

				// 延时退出
				if (bean.isUpdate_now()) {
					StringUtils.onExit(context);
				}
			}
		});

		factory.show();

	}

}
