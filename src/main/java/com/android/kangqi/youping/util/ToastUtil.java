/*
 * Shows short toasts through the application context, with padding added to the toast view.
 * showError replaces the message with a no-network notice when the device is offline.
 */
package com.android.kangqi.youping.util;

import android.widget.Toast;

import com.android.kangqi.youping.BaseApplication;

public class ToastUtil {

	/*
	 * 资源文本提示信息
	 */

	public static void showMessage(int msg) {
		Toast toast= Toast.makeText(BaseApplication.getAppContext(),msg, Toast.LENGTH_SHORT);
		toast.getView().setPadding(45, 25, 45, 25);
		toast.show();
	}

	/*
	 * 正常提示信息
	 */
	public static void showMessage(CharSequence alertMessage) {
		// Blank messages and the text "null" are dropped, so no empty toast appears.
		if (!StringUtils.isEmpty(alertMessage)) {
			Toast toast= Toast.makeText(BaseApplication.getAppContext(),
					alertMessage, Toast.LENGTH_SHORT);
			toast.getView().setPadding(45, 25, 45, 25);
			toast.show();
		}
	}

	/**
	 * 判断网络连接的情况
	 * 
	 * @param alertMessage
	 */

	public static void showError(CharSequence alertMessage) {
		// When online, an empty error shows nothing. When offline, the fixed notice always shows.
		if (NetWorkUtil.isNetworkConnected(BaseApplication.getAppContext())) {
			if (!StringUtils.isEmpty(alertMessage)) {
				showMessage(alertMessage);
			}
		} else {
			showMessage("亲，没有网络连接，请检查下哟~");
		}
	}

}
