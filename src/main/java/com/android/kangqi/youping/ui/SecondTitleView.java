/*
 * A title bar that inflates its own layout into itself. Its setters change the visibility, text
 * and click handlers of a back area, a title text, a right-hand text button and a delete area.
 * Every view handle is looked up once in initView, which both constructors call, so each setter
 * relies on that lookup having run. The back listener is attached to the back container. The
 * right-hand button is reached through its container in setMore with a listener, or through the
 * text itself in setMoreOnClickListener.
 */
package com.android.kangqi.youping.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.kangqi.youping.R;

/**
 * 带返回的标题，显示标题名称、更多（右侧文字按钮）和删除按钮
 * 
 */
public class SecondTitleView extends LinearLayout {

	private ImageView iv_back, iv_del;
	private TextView tv_save, tv_name;
	private LinearLayout ll_del, ll_back, ll_save;

	public SecondTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SecondTitleView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		// Inflating with this view as root and attach set to true makes the layout's views
		// children of this LinearLayout, which is why the findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.layout_secondtitle, this,
				true);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_name = (TextView) findViewById(R.id.tv_name);
		ll_save = (LinearLayout) findViewById(R.id.ll_save);
		tv_save = (TextView) findViewById(R.id.tv_save);
		iv_del = (ImageView) findViewById(R.id.iv_del);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		ll_del = (LinearLayout) findViewById(R.id.ll_del);
	}

	public void setBackListener(OnClickListener onClickListener) {
		ll_back.setOnClickListener(onClickListener);
	}

	public void setDelOnclickListener(OnClickListener onClickListener) {
		// Setting a delete listener also reveals the delete area, so callers do not need a
		// separate showDel call.
		ll_del.setVisibility(View.VISIBLE);
		ll_del.setOnClickListener(onClickListener);
	}

	public void showDel() {
		ll_del.setVisibility(View.VISIBLE);
	}

	public void disDelView() {
		ll_del.setVisibility(View.GONE);
	}

	public void showBackView() {
		iv_back.setVisibility(View.VISIBLE);
	}

	/**
	 * Only the back arrow image's visibility is read; hiding the image with disBackImage leaves
	 * the click handler on the back container in place.
	 */
	public boolean isBackShown() {
		return iv_back.getVisibility() == View.VISIBLE;
	}

	public void disBackImage() {
		iv_back.setVisibility(View.GONE);
	}

	public void setTitle(String title) {
		tv_name.setText(title);
	}

	public TextView getMoreText() {
		return tv_save;
	}

	public void setMore(String text, OnClickListener onClickListener) {
		tv_save.setText(text);
		// The listener goes on the container ll_save rather than on the text, so the whole
		// container receives taps.
		ll_save.setOnClickListener(onClickListener);
	}

	public void setMoreOnClickListener(OnClickListener onClickListener) {
		// A null listener is ignored here instead of clearing a listener already set on the text.
		if (null == onClickListener)
			return;
		tv_save.setOnClickListener(onClickListener);
	}

	public void showMore() {
		tv_save.setVisibility(View.VISIBLE);
	}

	public void disMore() {
		tv_save.setVisibility(View.GONE);
	}

	public void setMore(String text) {
		tv_save.setText(text);
	}

	public void setTitleAndBackListener(String title,
			OnClickListener onClickListener) {
		tv_name.setText(title);
		setBackListener(onClickListener);
	}

	public String getMoreMsg() {
		// The text is trimmed, so a button text of " more " is returned as "more".
		String msg = tv_save.getText().toString().trim();
		return msg;
	}
}
