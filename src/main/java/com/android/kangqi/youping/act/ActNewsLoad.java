/*
 * Shows a web page whose URL comes in the "data" extra; without that extra the activity finishes
 * at once. An optional "name" extra is used as the title in both the title bar and the tv_name
 * row; without it the row is hidden. A progress bar follows the page load and hides at 100. Links
 * clicked on the page open in the same WebView.
 */
package com.android.kangqi.youping.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.kangqi.youping.BaseActivity;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.ui.SecondTitleView;
import com.android.kangqi.youping.util.StringUtils;

import datetime.util.StringUtil;

/**
 * 网页加载
 */
public class ActNewsLoad extends BaseActivity implements
		android.view.View.OnClickListener {
	private ImageView iv_back;
	private TextView tv_name;
	private WebView tv_content;
	private String url;
	private RelativeLayout rl_title;
	private String title;

	/**
	 * The bar's range is 0 to 100, matching the progress values that WebChromeClient reports.
	 */
	private ProgressBar pb;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.layout_load);
		SecondTitleView st_title = (SecondTitleView) findViewById(R.id.st_title);
		st_title.setBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent intent = getIntent();
		// Without "data" the activity finishes before initView, so the views are never looked up.
		if (intent.hasExtra("data")) {
			if (intent.hasExtra("name")) {
				title = intent.getStringExtra("name");
				st_title.setTitle(title);
			}
			url = intent.getStringExtra("data");
			initView();
		} else {
			finish();
		}

	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_name = (TextView) findViewById(R.id.tv_name);
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		// The row depends only on the "name" extra. With no name, title stays null and the row is
		// hidden.
		if (StringUtils.isEmpty(title)) {
			rl_title.setVisibility(View.GONE);
		} else {
			rl_title.setVisibility(View.VISIBLE);
			tv_name.setText(title);
		}
		pb = (ProgressBar) findViewById(R.id.pb);
		pb.setMax(100);
		tv_content = (WebView) findViewById(R.id.tv_content);

		tv_content.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Once hidden at 100, the bar stays hidden for pages opened from links later.
				if (newProgress == 100) {
					pb.setVisibility(View.GONE);
				}
				pb.setProgress(newProgress);
			}
		});

		tv_content.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);// 当点击webview中的链接的时候，在当前的webview中跳转
				// Returning true tells the WebView the URL was handled, since it was just loaded
				// here.
				return true;
			}
		});

		// With an empty url nothing is loaded and the WebView stays blank.
		if (!StringUtil.isEmpty(url)) {
			tv_content.loadUrl(url);
		}

	}

	/**
	 * iv_back is registered to this listener, but its clicks do nothing. Closing goes through the
	 * title bar's back listener.
	 */
	@Override
	public void onClick(View v) {
	}

}
