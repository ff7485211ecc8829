/*
 * Compound title bar built by inflating layout_list_titlebar into this FrameLayout. It keeps the
 * bar, back button, title and right-hand text views in public fields, and its setters forward
 * text, background and click listeners to them.
 */
package com.android.kangqi.youping.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.kangqi.youping.R;

/**
 * 列表页标题栏：返回、标题、右侧文字
 */
public class TitleBar extends FrameLayout {

	public View mTitleBar;
	public View mTitleBack;
	public TextView mTitleName;
	public TextView mTitleMore;

	public TitleBar(Context context) {
		super(context);
		initView(context);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// attachToRoot is true, so the inflated views become children of this frame and the
		// findViewById calls below can find them.
		LayoutInflater.from(context).inflate(R.layout.layout_list_titlebar, this, true);
		mTitleBar = findViewById(R.id.list_titlebar_bar);
		mTitleBack = findViewById(R.id.list_titlebar_back);
		mTitleName = (TextView) findViewById(R.id.list_titlebar_name);
		mTitleMore = (TextView) findViewById(R.id.list_titlebar_more);
	}

	public void setTitle(String title) {
		mTitleName.setText(title);
	}

	public void setBarBackgroundResources(int resId) {
		mTitleBar.setBackgroundResource(resId);
	}

	public void setBackOnClickListener(OnClickListener l) {
		mTitleBack.setOnClickListener(l);
	}

	public void setMoreText(String text) {
		mTitleMore.setText(text);
	}

	/**
	 * null 去掉点击事件
	 */
	public void setMoreOnClickListener(OnClickListener l) {
		mTitleMore.setOnClickListener(l);
		// setOnClickListener(null) does not clear the clickable flag, so it is cleared here by
		// hand; otherwise the text would still take taps and show press feedback.
		mTitleMore.setClickable(l != null);
	}
}
