/*
 * Shows a full-width dialog at the bottom of the screen, titled for coupons given with a purchase,
 * with its rows filled through GoodFanAdapter. The constructor builds the content view and sets up
 * the window. initValue fills the list and shows the dialog, and the close icon dismisses it.
 */
package com.android.kangqi.youping.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.kangqi.youping.R;
import com.android.kangqi.youping.adapter.GoodFanAdapter;

import java.util.ArrayList;

/**
 * 购物送优惠券
 */
public class GoodsFanPopWindow extends Dialog implements View.OnClickListener {
	private TextView tv_title;
	private ImageView iv_del;
	private ListView mL_type;
	private GoodFanAdapter mAdapter;
	private Activity context;

	public GoodsFanPopWindow(Activity context) {
		super(context);
		this.context = context;
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_del:
			dismiss();
			break;

		default:
			break;
		}
	}

	private void initView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_quan, null);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText("购物送优惠券");
		iv_del = (ImageView) view.findViewById(R.id.iv_del);
		iv_del.setOnClickListener(this);
		mL_type = (ListView) view.findViewById(R.id.mL_type);
		mAdapter = new GoodFanAdapter(context);
		mL_type.setAdapter(mAdapter);

		// This must come before setContentView, because requesting a window feature after the
		// content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		window.setWindowAnimations(R.style.PopupTopButtomAnimation);
		window.setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.WHITE));
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		// These sizes are written into the attributes object returned by getAttributes, before the
		// dialog has been shown.
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
	}

	public void initValue() {
		ArrayList<String> list = new ArrayList<String>();
		// Seven empty strings give the adapter seven rows, and no real data is passed in.
		for (int i = 0; i < 7; i++) {
			list.add("");
		}
		mAdapter.putNewData(list);
		show();
	}
}
