/*
 * Places a horizontal ProgressBar as a child of the WebView itself, positioned with AbsoluteLayout
 * parameters, and updates it from the WebChromeClient progress callback. onScrollChanged moves the
 * bar by the scroll offset so it stays in view. A WebView holds one client of each kind, so a
 * later setWebViewClient or setWebChromeClient from outside replaces these and stops both the bar
 * and the title callback.
 */
package com.android.kangqi.youping.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * 带加载进度条的 WebView：顶部一条细进度条显示网页加载进度，加载完隐藏；
 * 链接在本控件内打开；网页标题变化时通知 titleChangedLisener。
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {
	private final ProgressBar progressbar;
	private titleChangedLisener titleListener;

	public interface titleChangedLisener {
		void onReceivedTitle(WebView view, String title);
	}

	public ProgressWebView(Context context) {
		this(context, null);
	}

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// 3dp in pixels; 9px at density 3.
		int height = (int) (3 * context.getResources().getDisplayMetrics().density);
		// WebView lays out children with AbsoluteLayout parameters; x and y of 0 put the bar at
		// the content origin.
		progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, height, 0, 0));
		addView(progressbar);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false makes the WebView load the URL itself instead of handing it to
				// another app.
				return false;
			}
		});
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar hides; any later load that reports less than 100 shows it again.
				if (newProgress >= 100) {
					progressbar.setVisibility(View.GONE);
				} else {
					progressbar.setVisibility(View.VISIBLE);
					progressbar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (titleListener != null) {
					titleListener.onReceivedTitle(view, title);
				}
				super.onReceivedTitle(view, title);
			}
		});
	}

	public void setTitleChangeListener(titleChangedLisener listener) {
		this.titleListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The bar stays at the top of the visible page.
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressbar.getLayoutParams();
		// l and t are the content scroll offsets, so the bar follows the visible top left corner.
		lp.x = l;
		lp.y = t;
		progressbar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
