/*
 * Provides a title bar inflated from a layout: a back button on the left, a center that shows
 * either a text title or a picture, and a right side that shows either an image or a text "more"
 * control, plus an icon to the left of it. Setters that give content to one of a pair make that
 * one visible and hide its partner. Listener setters make their target visible. The bar's
 * background can be set from a drawable resource or a color, or removed.
 */
package com.android.kangqi.youping.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.kangqi.youping.BaseApplication;
import com.android.kangqi.youping.R;

@SuppressWarnings("unused")
public class AppTitleBar extends RelativeLayout {

	private FrameLayout mTitleBack;
	private ImageView mImageBack;
	private TextView mTitleName;
	private FrameLayout mTitleMore;
	public TextView mImageMore;
	private TextView mTvmoreTextView;
	private RelativeLayout mTitlebarRelativeLayout;
	private ImageView mMoreleftImageView;
	private ImageView mTitlebartitlepic;

	public AppTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViewLayout(context);
	}

	public AppTitleBar(Context context) {
		super(context);
		initViewLayout(context);
	}

	public AppTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViewLayout(context);
	}

	private void initViewLayout(Context context) {
		// Inflating with this as parent and attach set to true adds the layout's children to this
		// view, so the findViewById calls below find them; every setter relies on these lookups
		// having run in the constructor.
		LayoutInflater.from(context).inflate(R.layout.layout_apptitle_bar,this,true);
		mTitleBack = (FrameLayout) findViewById(R.id.titlebar_back);
		mImageBack = (ImageView) findViewById(R.id.image_back);
		mTitleName = (TextView) findViewById(R.id.titlebar_title);
		mTitleMore = (FrameLayout) findViewById(R.id.titlebar_more);
		mImageMore = (TextView) findViewById(R.id.image_more);
		mTitlebarRelativeLayout = (RelativeLayout) findViewById(R.id.id_titlebar);
		mMoreleftImageView = (ImageView) findViewById(R.id.image_moreleft);
		mTvmoreTextView = (TextView) findViewById(R.id.tv_more);
		mTitlebartitlepic=(ImageView) findViewById(R.id.titlebar_titlepic);
	}

	public void setBackOnClickListener(OnClickListener l) {
		// isShown is also false when an ancestor is hidden or the view is not yet attached; in
		// that case VISIBLE is simply set again.
		if (!mTitleBack.isShown()) {
			mTitleBack.setVisibility(View.VISIBLE);
		}
		mTitleBack.setOnClickListener(l);
	}

	public void setMoreImageOnClickListener(OnClickListener l) {
		if (!mTitleMore.isShown()) {
			mTitleMore.setVisibility(View.VISIBLE);
		}
		mTitleMore.setOnClickListener(l);
	}

	public void setMoreTextOnClickListener(OnClickListener l) {
		if (!mTvmoreTextView.isShown()) {
			mTvmoreTextView.setVisibility(View.VISIBLE);
		}
		mTvmoreTextView.setOnClickListener(l);
	}

	public void setTitle(CharSequence title) {
		if (mTitleName != null) {
			// Text title and picture title take turns: setTitle shows the text and hides the
			// picture, and setTitleBg does the reverse.
			mTitlebartitlepic.setVisibility(View.GONE);
			mTitleName.setVisibility(View.VISIBLE);
			mTitleName.setText(title);
		}
	}
	public void setTitleBg(int reId) {
		if (mTitleName != null) {
			mTitlebartitlepic.setVisibility(View.VISIBLE);
			mTitleName.setVisibility(View.GONE);
			mTitlebartitlepic.setBackgroundResource(reId);
		}
	}

	public void setBackIcon(int resid) {
		if (mImageBack != null) {
			mTitleBack.setVisibility(View.VISIBLE);
			mImageBack.setImageResource(resid);
		}
	}

	public void setMoreIcon(int resid) {
		if (mImageMore != null) {
			// The image and text "more" controls exclude each other in the same way; setMoreText
			// and setMoreTextBg switch back to the text one.
			mImageMore.setVisibility(View.VISIBLE);
			mTvmoreTextView.setVisibility(View.GONE);
			mImageMore.setBackgroundResource(resid);
		}
	}

	// 设置顶部栏 右边动态 信息
	public void setMoreText(String msg) {
		if (mTvmoreTextView != null) {
			mTvmoreTextView.setVisibility(View.VISIBLE);
			mImageMore.setVisibility(View.GONE);
			mTvmoreTextView.setText(msg);
		}
	}

	// 设置更多背景
	public void setMoreTextBg(int resId) {
		if (mTvmoreTextView != null) {
			mTvmoreTextView.setVisibility(View.VISIBLE);
			mImageMore.setVisibility(View.GONE);
			mTvmoreTextView.setBackgroundResource(resId);
		}
	}

	public void setMoreLeftIcon(int resid) {
		if (mMoreleftImageView != null) {
			mMoreleftImageView.setVisibility(View.VISIBLE);
			mMoreleftImageView.setImageResource(resid);
		}
	}

	public void setMoreLeftIconListener(OnClickListener l) {
		if (!mMoreleftImageView.isShown()) {
			mMoreleftImageView.setVisibility(View.VISIBLE);
		}
		mMoreleftImageView.setOnClickListener(l);
	}

	public void setImageBackGround(int id) {
		if (mTitlebarRelativeLayout != null) {
			mTitlebarRelativeLayout.setBackgroundResource(id);
		}
	}

	/**
	 * setBackground exists only from API level 16, which is why the NewApi lint warning is
	 * suppressed here.
	 */
	@SuppressLint("NewApi")
	public void setImageNotBackGround() {
		mTitlebarRelativeLayout.setBackground(null);
	}

	public void setColorBackGround(int id) {
		if (mTitlebarRelativeLayout != null) {
			// The color id is resolved through the application context, not this view's context.
			mTitlebarRelativeLayout.setBackgroundColor(BaseApplication
					.getAppContext().getResources().getColor(id));
		}
	}

}
