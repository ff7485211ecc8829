/*
 * A Dialog that, under either constructor, stays open when the user touches outside it.
 */
package com.android.kangqi.youping.ui;

import android.app.Dialog;
import android.content.Context;

public class AppDetelDialog extends Dialog {
	public AppDetelDialog(Context context) {
		super(context);
		this.setCanceledOnTouchOutside(false);
	}

	public AppDetelDialog(Context context, int theme) {
		super(context, theme);
		this.setCanceledOnTouchOutside(false);
	}
}
