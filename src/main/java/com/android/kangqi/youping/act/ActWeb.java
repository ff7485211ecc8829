/*
 * Shows a server-supplied HTML page under a title passed in by the caller. onCreate needs both the
 * "name" extra (the title) and the "data" extra, and finishes otherwise. initView configures the
 * web view and then calls getData, which posts the "data" value as the type parameter to
 * /getHTML.htm and loads the returned HTML string. The waiting dialog shown before the request is
 * dismissed in both callbacks.
 */
package com.android.kangqi.youping.act;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.kangqi.youping.BaseActivity;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.model.StringEntity;
import com.android.kangqi.youping.ui.ProgressWebView;
import com.android.kangqi.youping.ui.SecondTitleView;
import com.android.kangqi.youping.util.ToastUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

public class ActWeb extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back;
	private TextView  tv_name;
	private ProgressWebView  pw_view;
	
	private String name;
	private String url;
	
	@Override
	protected void  onCreate(Bundle  savedInstanceState)  {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_web);
		
		SecondTitleView  st_title = (SecondTitleView) findViewById(R.id.st_title);
		
		st_title.setBackListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				finish();
			}
		});
		
		Intent intent = getIntent();
		
		// Both extras are required; if either is missing, the activity finishes without
		// initialising the views or making a request.
		if (intent.hasExtra("name") && intent.hasExtra("data")) {
			
			name = intent.getStringExtra("name");
			url = intent.getStringExtra("data");
			
			st_title.setTitle(name);
			
			initView();
		} else {
			
			finish();
		}
	}
	
	private void initView() {
		
		iv_back = (ImageView) findViewById(R.id.iv_back);
		
		tv_name = (TextView) findViewById(R.id.tv_name);
		
		pw_view = (ProgressWebView) findViewById(R.id.pw_view);
		
		iv_back.setOnClickListener(ActWeb.this);
		
		tv_name.setText(name);
		// 设置WebView可支持JS
		pw_view.getSettings().setJavaScriptEnabled(true);
		// 设置WebView不显示水平滚动条
		pw_view.setHorizontalScrollBarEnabled(false);
		// 设置WebView支持Zoom功能
		pw_view.getSettings().setSupportZoom(true);
		// 设置WebView支持缩放按钮
		pw_view.getSettings().setBuiltInZoomControls(true);
		/** 设置WebView加载页面时默认缩放比例 **/
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int mDensity = dm.densityDpi;
		// Picks the default zoom from the screen density: 240dpi gets FAR, 160dpi gets MEDIUM, and
		// any other value, such as 320 or 480, gets CLOSE.
		if (mDensity == 240) { // 高分辨率
		    pw_view.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (mDensity == 160) { // 中等分辨率
		    pw_view.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		} else { // 其他分辨率
		    pw_view.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		}
		
		getData(url);
	}
	
	@Override
	public void onClick(View  obj)   {
		// Only the back image is registered with this listener, so any other id does nothing.
		switch (obj.getId())  {
		case  R.id.iv_back:
			
			finish();
			break;
		}
	}
	
	private void getData(String type) {
		
		showWaitingDialog();
		
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("type", type);
		client.post(IpAddress.getUrl("/getHTML.htm"), params, new HttpCallBack() {

			@Override
			public void onHttpStarted() {
			}

			@Override
			public void onHttpSuccess(Object obj) {
				
				StringEntity temp = (StringEntity) obj;
				if (temp != null) {
					String data = temp.getData();
					// The HTML is loaded as a string with a null base URL, not fetched from an
					// address, and a null entity leaves the view blank.
					pw_view.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
				}
				dismissWaitingDialog();
			}

			@Override
			public void onHttpFailure(Exception e, String message) {
				dismissWaitingDialog();
				ToastUtil.showMessage(message);
			}
		}, StringEntity.class);
	}
}
