/*
 * Callback with a single no-argument method, signalling that a single tap was lifted on a list.
 */
package com.android.kangqi.youping.ui;

/**
 * 列表单击抬起回调
 */
public interface ListViewonSingleTapUpListenner {
	public void onSingleTapUp();
}
