/*
 * Shows a centered dialog whose list offers return reasons, one tappable centered text row per
 * ReturnReasonModel. The caller supplies the reasons through setData. Tapping a row reports that
 * reason's id and name to the DialogOnClickListener, if one is set, and then closes the dialog.
 * The listener can be given at construction or replaced later.
 */
package com.android.kangqi.youping.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.android.kangqi.youping.R;
import com.android.kangqi.youping.adapter.SuperAdapter;
import com.android.kangqi.youping.model.ReturnReasonModel;
import com.android.kangqi.youping.util.DensityUtil;

import java.util.ArrayList;

public class AfterDetailReasonDialog extends Dialog {
	private MyAdapter adapter;
	private ListView listView;
	/**
	 * Starts as 10 and is converted in the constructor by DensityUtil.dip2px; the adapter uses the
	 * result as every row's padding on all four sides.
	 */
	private int width = 10;
	private ArrayList<ReturnReasonModel> datas = new ArrayList<ReturnReasonModel>();
	public DialogOnClickListener listener;

	public AfterDetailReasonDialog(final Activity context,
			DialogOnClickListener listener) {
		super(context);
		width = DensityUtil.dip2px(context, width);
		this.listener = listener;
		initView(context);
	}

	public void setData(ArrayList<ReturnReasonModel> datas) {
		// A null list is ignored, so the rows already shown stay.
		if (datas != null) {
			this.datas = datas;
			adapter.putNewData(datas);
		}
	}

	private void initView(final Activity context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_afterdetaildialog, null);
		listView = (ListView) view.findViewById(R.id.lt_type);
		adapter = new MyAdapter(context);
		listView.setAdapter(adapter);
		// Android requires requestWindowFeature to come before setContentView, so this order must
		// be kept.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.PopupTopButtomAnimation);
		window.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
	}

	/**
	 * 设置弹出框点击事件
	 * 
	 * @param dialogOnClickListener
	 */
	public void setDialogOnClickListener(
			DialogOnClickListener dialogOnClickListener) {
		this.listener = dialogOnClickListener;
	}

	public interface DialogOnClickListener {

		void onChoseReason(int id, String name);

	}

	class MyAdapter extends SuperAdapter<ReturnReasonModel> {
		public MyAdapter(Activity activity) {
			super(activity);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh TextView is built for every position instead of reusing convertView, so each
			// row carries its own click listener bound to its own reason.
			TextView textView = new TextView(mConText);
			textView.setPadding(width, width, width, width);
			textView.setTextColor(mConText.getResources().getColor(
					R.color.font_black));
			textView.setTextSize(16);
			textView.setGravity(Gravity.CENTER);
			final ReturnReasonModel bean = getItem(position);
			// A null item yields an empty row with no click listener.
			if (bean != null) {
				textView.setText(bean.getName());
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {

							listener.onChoseReason(bean.getId(), bean.getName());
						}
						// The dialog closes after every tap, whether or not a listener is set.
						AfterDetailReasonDialog.this.dismiss();
					}
				});
			}
			return textView;
		}
	}

}
