/*
 * Shows a dialog at the bottom of the screen, titled for claiming coupons, that lists
 * CouponNewModel items through DialogLinAdapter. The caller's DelListener is handed on to the
 * adapter. The constructor stores the list and the listener, then builds the content and sets up
 * the window. Either initValue overload then passes data to the adapter and shows the dialog, and
 * the close icon dismisses it.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.kangqi.youping.BaseApplication;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.adapter.DialogLinAdapter;
import com.android.kangqi.youping.listener.DelListener;
import com.android.kangqi.youping.model.CouponNewModel;

import java.util.ArrayList;

/**
 * 领取优惠券
 */
public class GoodsQuanPopWindow extends Dialog implements View.OnClickListener{
	private TextView tv_title;
	private ImageView iv_del;
	private ListView mL_type;
	private ArrayList<CouponNewModel> list;
	private DialogLinAdapter mAdapter;
	private Activity context;
	/**
	 * Read by initView when it sets up the adapter, so the constructor assigns it before calling
	 * initView.
	 */
	private DelListener listener;

	public GoodsQuanPopWindow(Activity context,ArrayList<CouponNewModel> list,DelListener listener) {
		super(context);
		this.context = context;
		this.list = list;
		this.listener = listener;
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

	@SuppressWarnings("deprecation")
	private void initView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_quan, null);
		// Sizes the content root to the full stored screen width and half the stored height, read
		// from BaseApplication. For example, 1080 by 1920 gives 1080 by 960.
		LinearLayout ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
		ViewGroup.LayoutParams parm = (ViewGroup.LayoutParams) ll_bg
				.getLayoutParams();
		parm.width = BaseApplication.mWidth;
		parm.height = BaseApplication.mHeight/2;
		ll_bg.setLayoutParams(parm);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText("领取优惠券");
		iv_del = (ImageView) view.findViewById(R.id.iv_del);
		iv_del.setOnClickListener(this);
		mL_type = (ListView) view.findViewById(R.id.mL_type);
		mAdapter = new DialogLinAdapter(context);
		mAdapter.setDelListener(listener);
		mL_type.setAdapter(mAdapter);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		window.setWindowAnimations(R.style.PopupTopButtomAnimation);
		window.setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.WHITE));
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
	}

	/**
	 * Shows the list passed to the constructor, or the one stored by the last initValue call that
	 * received a non-null list.
	 */
	public void initValue() {
		mAdapter.putNewData(list);
		show();
	}

	/**
	 * A non-null argument replaces the stored list for later calls. A null argument keeps the
	 * stored list, but null is still the value passed to putNewData here.
	 */
	public void initValue(ArrayList<CouponNewModel> list) {
		if (list != null) {
			this.list = list;
		}
		mAdapter.putNewData(list);
		show();
	}

}
