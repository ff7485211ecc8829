/*
 * Untitled waiting dialog that shows the layout_waiting_dialog content and lets setMessage change
 * its text.
 */
package com.android.kangqi.youping.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import com.android.kangqi.youping.R;

/**
 * 等待对话框：转圈加提示文字
 */
public class WaitingDialog extends Dialog {
	private TextView tv_msg;

	public WaitingDialog(Context context) {
		super(context);
		// The no-title request has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_waiting_dialog);
		// A transparent window background means only the layout's own drawing shows, without the
		// default dialog frame.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		tv_msg = (TextView) findViewById(R.id.waiting_msg);
	}

	/**
	 * 空文字时显示默认的“加载中...”
	 */
	public void setMessage(String msg) {
		tv_msg.setText(TextUtils.isEmpty(msg) ? "加载中..." : msg);
	}
}
