/*
 * Shows HTML in a WebView, either given directly in the "data" extra or fetched from the URL in
 * the "action" extra; with neither extra it finishes. The activity is its own HttpCallBack for the
 * fetch, which is a GET carrying a fixed bindId parameter. On success the HTML is loaded after
 * insertWidth widens its images. An empty body or a failed request shows none_tip instead.
 */
package com.android.kangqi.youping.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.kangqi.youping.BaseActivity;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.model.StringEntity;
import com.android.kangqi.youping.ui.SecondTitleView;
import com.android.kangqi.youping.util.StringUtils;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

/**
 * 关于我们
 * 
 * 
 */
public class ActWebWidthData extends BaseActivity implements HttpCallBack  {

	private WebView web_des;
	private TextView none_tip;

	private SecondTitleView st_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_aboutcompany);

		initView();
	}

	private void initView() {

		st_title = (SecondTitleView) findViewById(R.id.st_title);
		st_title.setBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		none_tip = (TextView) findViewById(R.id.id_none_tip);
		web_des = (WebView) findViewById(R.id.web_des);
		WebSettings sett = web_des.getSettings();
		sett.setSupportZoom(true);
		sett.setJavaScriptEnabled(true);
		
		// SINGLE_COLUMN fits the content to the view width, which works together with the
		// full-width images from insertWidth.
		sett.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Links tapped in the page load inside this same WebView; returning true marks the
		// navigation as handled.
		web_des.setWebViewClient(new WebViewClient() {  
		    @Override  
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {  
		        view.loadUrl(url);  
		        return true;  
		    }
		});

		Intent intent = getIntent();
		if(intent.hasExtra("name")){
			String title = intent.getStringExtra("name");
			st_title.setTitle(title);
		}
		if(intent.hasExtra("data")){
			String data = intent.getStringExtra("data");
			// HTML passed directly is loaded as given, without the image widening that fetched
			// HTML gets.
			web_des.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
		}else if(intent.hasExtra("action")){
			
			String url = intent.getStringExtra("action");
			HttpClientAsync client = HttpClientAsync.getInstance();
			HttpParams param = new HttpParams();
			param.put("bindId", "10000");
			client.get(url, param, this, StringEntity.class);
		}else{
			finish();
		}
	}

	@Override
	public void onHttpFailure(Exception e, String error) {

		none_tip.setVisibility(View.VISIBLE);
		none_tip.setText("请求失败，请检查网络连接.");
	}

	@Override
	public void onHttpStarted() {

	}

	@Override
	public void onHttpSuccess(Object obj) {

		StringEntity entity = (StringEntity) obj;

		String html = entity.getData();
		if (StringUtils.isEmpty(html)) {
			// On an empty body the tip keeps its layout text; only the failure path replaces it
			// with a network message.
			none_tip.setVisibility(View.VISIBLE);
		} else {

			web_des.loadDataWithBaseURL(null,
					insertWidth(html), "text/html", "utf-8", null);
		}
	}

	/**
	 * Adds a full-width attribute to each img tag. For example, <img src=a> becomes <img
	 * width="100%" src=a>. Only non-empty HTML reaches this method from onHttpSuccess.
	 */
	private String insertWidth(String html) {
		return StringUtils.isEmpty(html) ? StringUtils.getDefaultString(html)
				: html.replace("<img", "<img width=\"100%\"");
	}
}
