/*
 * Shows a web page whose address and first title come from the launching intent's "name" and
 * "data" extras, and lets the page call back into the app. onCreate wires the title bar's refresh,
 * back and close buttons. initView then sets up the progress web view, registers a JavaScript
 * bridge under the name "ncp" and loads the address. Both the title-bar back button and the
 * hardware back key step through the web history first, and leave the screen only when there is no
 * earlier page. Each page title the web view reports replaces the title bar text.
 */
package com.android.kangqi.youping.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.kangqi.youping.BaseActivity;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.ui.ProgressWebView;
import com.android.kangqi.youping.ui.SecondTitleView;
import com.android.kangqi.youping.util.DensityUtil;

public class ActWebWidthUrl extends BaseActivity implements ProgressWebView.titleChangedLisener {

	//title
	private SecondTitleView st_title;
	//webview
	private ProgressWebView pw_view;
	
	private String name,url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_web);
		st_title=(SecondTitleView)findViewById(R.id.st_title);
		// The "more" button becomes an 18 dp square refresh icon; dip2px converts the dp size to
		// pixels for the screen density.
		ViewGroup.LayoutParams param=st_title.getMoreText().getLayoutParams();
		param.width=DensityUtil.dip2px(this, 18);
		param.height=DensityUtil.dip2px(this, 18);
		st_title.getMoreText().setBackgroundResource(R.drawable.selecter_refush);
		st_title.setMoreOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				pw_view.reload();
			}
		});
		st_title.setBackListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(pw_view.canGoBack()){
					pw_view.goBack();
				}else{
					ActWebWidthUrl.this.finish();
				}
			}
		});
		st_title.setDelOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActWebWidthUrl.this.finish();
			}
		});
		Intent it=getIntent();
		// Both extras are required; if either is missing the screen closes and initView is never
		// reached.
		if(!it.hasExtra("name")||!it.hasExtra("data")){
			finish();
			return;
		}
		name=it.getStringExtra("name");
		url=it.getStringExtra("data");
		st_title.setTitle(name);
		initView();
	}
	
	private void initView(){
		pw_view=(ProgressWebView)findViewById(R.id.pw_view);
		pw_view.getSettings().setJavaScriptEnabled(true); 
		pw_view.setHorizontalScrollBarEnabled(false);//水平不显示滚动条
		pw_view.getSettings().setSupportZoom(true); //支持缩放
		pw_view.getSettings().setBuiltInZoomControls(false); //设置放大缩小按钮
		pw_view.setTitleChangeListener(this);
		
		// Pages call the bridge through the global object ncp, for example ncp.showMessage(...);
		// only methods marked @JavascriptInterface are reachable from the page.
		pw_view.addJavascriptInterface(new DemoJavaScriptInterface(getBaseContext()), "ncp");
		pw_view.loadUrl(url);
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 是否触发按键为back键
		if (keyCode == KeyEvent.KEYCODE_BACK && pw_view.canGoBack()) { 
			pw_view.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onReceivedTitle(WebView view, String title) {
		st_title.setTitle(title);
	}
	
	/**
	 * 监听  JS 调用原生代码事件
	 */
	public class DemoJavaScriptInterface {
		Context mContext; 
		public DemoJavaScriptInterface(Context ctx) {
			mContext =ctx;
		}
		@JavascriptInterface
		public void showMessage(String message) { 
			Toast.makeText(mContext, message, Toast.LENGTH_LONG).show(); 
		}
		@JavascriptInterface
		public void appShowOrderDetail(String orderid) { 
			if(ShareCookie.isLoginAuth()){
				Intent it=new Intent(ActWebWidthUrl.this,ActOrderDetail.class);
				it.putExtra("name", orderid);
				it.putExtra("data", orderid);
				ActWebWidthUrl.this.startActivity(it);
			}else{
				showMessage("亲，你还没有登录哟");
			}
		}
		@JavascriptInterface
		public void submitGoodsId(String orderid,String gid,String price,int num) { 
			String msg="orderid="+orderid+" gid="+gid+" price="+price+" num="+num;
			Intent it=new Intent(ActWebWidthUrl.this,ActOrderActivity.class);
			it.putExtra("name", orderid);
			it.putExtra("logid", gid);
			it.putExtra("data", price);
			ActWebWidthUrl.this.startActivity(it);
		}
		@JavascriptInterface
		public void openActivity(int clsId) {
			if(clsId==0){
				if(ShareCookie.isLoginAuth()){
					ActWebWidthUrl.this.startActivity(new Intent(ActWebWidthUrl.this,ActRechargeOrder.class));
				}else{
					ActWebWidthUrl.this.startActivity(new Intent(ActWebWidthUrl.this,ActLogin.class));
				}
			}else if(clsId==-1){
				finish();
			}
		}
	}
}
