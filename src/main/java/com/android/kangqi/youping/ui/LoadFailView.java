/*
 * Placeholder view shown in place of a PullListView when the list has no data or failed to load.
 * It inflates its layout into itself and keeps its button, message text and image. The setters
 * change the text, the image or the button's click handler. showEmptyMsg and showErrorMsg stop the
 * list's load and refresh indicators, hide the list, and fill in the empty or error state. On
 * error, the button swaps the list back in and starts a refresh.
 */
package com.android.kangqi.youping.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.kangqi.youping.R;
import com.android.kangqi.youping.act.ActHome;
import com.android.kangqi.youping.util.StringUtils;

public class LoadFailView extends RelativeLayout {
	private Button bt_see;
	private TextView tv_showmsg;
	private ImageView iv_bg;
	private Context context;
	public LoadFailView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * defStyle is not passed on to the superclass.
	 */
	public LoadFailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		initView(context);
	}

	public LoadFailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		// With attachToRoot set to true, the inflated layout becomes children of this view, so
		// findViewById below searches it.
		LayoutInflater.from(context).inflate(R.layout.emptyview_loadfilse, this,
				true);
		bt_see = (Button) findViewById(R.id.bt_see);
		tv_showmsg = (TextView) findViewById(R.id.tv_showmsg);
		iv_bg = (ImageView) findViewById(R.id.iv_bg);
	}

	/**
	 * An empty or null message leaves the current text unchanged. The listener is always set, so
	 * passing null removes any earlier handler.
	 */
	public void setShowMsg(String msg,OnClickListener listener){
		if (!StringUtils.isEmpty(msg)) {
			tv_showmsg.setText(msg);
		}
		bt_see.setOnClickListener(listener);
	}
	
	public void setbuttonMsg(String msg) {
		bt_see.setText(msg);
	}
	
	public void showButton(boolean show) {
		if (show) {
			bt_see.setVisibility(View.VISIBLE);
		}else {
			bt_see.setVisibility(View.GONE);
		}
	}
	
	public void setShowMsg(String msg,String see,OnClickListener listener){
		if (!StringUtils.isEmpty(msg)) {
			tv_showmsg.setText(msg);
		}
		if (!StringUtils.isEmpty(see)) {
			bt_see.setText(see);
		}
		
		bt_see.setOnClickListener(listener);
	}

	/***
	 * 设置错误提示
	 */
	public void setError() {
		iv_bg.setImageResource(R.drawable.load_fail);
		bt_see.setText("重新加载");
	}

	/***
	 * 设置数据为空
	 */
	public void showEmptyMsg(PullListView listView, final Activity activity) {
		if (listView != null) {
			listView.onLoadFinish();
			listView.onRefreshFinish();
			listView.setVisibility(View.GONE);
			// Unlike showErrorMsg, this makes this view itself visible, not a separately passed
			// LoadFailView.
			setVisibility(View.VISIBLE);
			tv_showmsg.setText("暂无数据");
			iv_bg.setImageResource(R.drawable.icon_empty);
			bt_see.setText("去逛逛");
			bt_see.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (activity != null) {
						Intent intent = new Intent(activity, ActHome.class);
						activity.startActivity(intent);
					}
				}
			});
		}
	}

	/***
	 * 设置错误界面显示图片
	 */
	public void setErrorImage(int id) {
		iv_bg.setImageResource(id);
	}

	/**
	 * 显示错误信息
	 */
	public void showErrorMsg(String msg, final PullListView listView,
							 final LoadFailView lf_views) {
		// Runs only when both arguments are non-null. The message, image and button are set on
		// this view, while visibility is switched on lf_views.
		if (listView != null && lf_views != null) {
			listView.onLoadFinish();
			listView.onRefreshFinish();
			listView.setVisibility(View.GONE);
			lf_views.setVisibility(View.VISIBLE);
			tv_showmsg.setText(msg);
			iv_bg.setImageResource(R.drawable.load_fail);
			bt_see.setText("重新加载");
			bt_see.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					// The retry restores the list, hides lf_views, and starts a refresh with the
					// context saved in initView.
					if (listView != null && context != null) {
						listView.setVisibility(View.VISIBLE);
						lf_views.setVisibility(View.GONE);
						listView.startOnRefresh(context);
					}
				}
			});
		}
	}

}
