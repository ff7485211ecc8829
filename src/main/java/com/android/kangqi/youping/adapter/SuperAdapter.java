/*
 * Base class for the list adapters. It holds the items in data, answers count, item and id from
 * that list, and leaves getView to subclasses. The first page is fed through putNewData and later
 * pages through putMoreData, and each is followed by notifyDataSetChanged so the list redraws. It
 * also owns one waiting dialog tied to the activity, and it reads and writes int values in the
 * "SP" preferences file.
 */
package com.android.kangqi.youping.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.BaseAdapter;

import com.android.kangqi.youping.ui.WaitingDialog;

import java.util.ArrayList;

/**
 * 列表适配器基类：数据放在 data 中，子类实现 getView
 */
public abstract class SuperAdapter<T> extends BaseAdapter {
	protected Activity mConText;
	protected ArrayList<T> data = new ArrayList<T>();
	/**
	 * Made on the first show and reused afterwards, so repeated shows do not stack dialogs.
	 */
	private WaitingDialog mWaitingDialog;

	public SuperAdapter(Activity context) {
		this.mConText = context;
	}

	/**
	 * 设置新数据（第一页），传入的列表即为适配器的数据
	 */
	public void putNewData(ArrayList<T> list) {
		data = list != null ? list : new ArrayList<T>();
		notifyDataSetChanged();
	}

	/**
	 * 追加数据（下一页）
	 */
	public void putMoreData(ArrayList<T> list) {
		// A null page adds nothing but still triggers a redraw.
		if (list != null) {
			data.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void clearData() {
		data.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public T getItem(int position) {
		// Any position outside 0..size-1, such as -1, gives null instead of an exception, so
		// subclasses check the item for null.
		if (data != null && position > -1 && position < data.size()) {
			return data.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void showWaitingDialog() {
		showWaitingDialog(null);
	}

	public void showWaitingDialog(String msg) {
		if (mWaitingDialog == null) {
			mWaitingDialog = new WaitingDialog(mConText);
			mWaitingDialog.setCanceledOnTouchOutside(false);
			mWaitingDialog.setCancelable(true);
		}
		mWaitingDialog.setMessage(msg);
		// The dialog is not shown for a finishing activity, and a second call while it is showing
		// only changes the message.
		if (!mConText.isFinishing() && !mWaitingDialog.isShowing()) {
			mWaitingDialog.show();
		}
	}

	public void dismissWaitingDialog() {
		// Dismissal also runs while the activity is finishing. Once it is destroyed, the window
		// is gone and dismiss throws.
		if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
			try {
				mWaitingDialog.dismiss();
			} catch (IllegalArgumentException e) {
			}
		}
	}

	/**
	 * 与 BaseActivity 同一个配置文件 "SP"
	 */
	public void writeShareValue(String key, int value) {
		SharedPreferences sp = mConText.getSharedPreferences("SP", Context.MODE_PRIVATE);
		// commit writes synchronously before returning.
		sp.edit().putInt(key, value).commit();
	}

	/**
	 * 没有保存过时返回 -1
	 */
	public int getShareIntValue(String key) {
		return mConText.getSharedPreferences("SP", Context.MODE_PRIVATE).getInt(key, -1);
	}
}
