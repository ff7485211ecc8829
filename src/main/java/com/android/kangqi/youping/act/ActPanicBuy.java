/*
 * Hosts a panic-buy web page in a JavaScript-enabled WebView and gives the page a Java bridge.
 * JsCallBack is exposed to the page's scripts under the name "ncp". selectGoodsSpecifications
 * forwards the call to mHandler, which shows a toast on the main thread. toModel turns a JSON
 * string into the cart structures used elsewhere: one shop holding one checked product.
 */
package com.android.kangqi.youping.act;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSONObject;
import com.android.kangqi.youping.BaseActivity;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.model.OrderProductModel;
import com.android.kangqi.youping.model.PanicBuyModel;
import com.android.kangqi.youping.model.ShopingCardEntity;
import com.android.kangqi.youping.model.ShoppingCartModel;
import com.android.kangqi.youping.model.SimpleProductModel;
import com.android.kangqi.youping.ui.AppTitleBar;
import com.android.kangqi.youping.util.ToastUtil;

import java.util.ArrayList;

/**
 * 
 * 抢购活动
 * 
 * */
@SuppressLint("SetJavaScriptEnabled")
public class ActPanicBuy extends BaseActivity {

	/** 抢购活动地址 */
	private static final String PANICBUY_WAP_IP = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_panicbuy);
		initView();
	}

	@SuppressLint("JavascriptInterface") 
	private void initView() {
		WebView web_des = (WebView) findViewById(R.id.web_des);
		web_des.getSettings().setJavaScriptEnabled(true);
		mTitleBar = (AppTitleBar) this.findViewById(R.id.titlebar);
		// The app title bar is hidden on this screen.
		mTitleBar.setVisibility(View.GONE);
		web_des.loadUrl(PANICBUY_WAP_IP);
		// addJavascriptInterface
		web_des.addJavascriptInterface(new JsCallBack(), "ncp");
		// Every link is loaded in this same WebView, and returning true stops the system from
		// handing it to another app.
		web_des.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

	}

	final class JsCallBack {

		/**
		 * 原样返回页面传入的字符串
		 */
		@JavascriptInterface
		public String submitProductId(String string) {
			return string;
		}

		/**
		 * 交给主线程弹出提示
		 */
		@JavascriptInterface
		public void selectGoodsSpecifications(String string) {
			// Bridge calls arrive on a WebView background thread, so the toast is posted as
			// message 1 to mHandler rather than shown here.
			mHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Created without a Looper during construction, so it handles messages on the activity's main
	 * thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ToastUtil.showMessage("点我了哦");
				break;
			}
		}
	};

	/**
	 * Parses the JSON with fastjson into a PanicBuyModel; if the result is null, nothing is built.
	 */
	private void toModel(String string) {
		PanicBuyModel model = JSONObject.parseObject(string,
				PanicBuyModel.class);
		if (model != null) {
			ShopingCardEntity shopEntity = new ShopingCardEntity();
			ArrayList<ShoppingCartModel> list = new ArrayList<ShoppingCartModel>();
			ShoppingCartModel shopModel = new ShoppingCartModel();

			OrderProductModel orderModel = new OrderProductModel();
			orderModel.setOrderProductId(model.getProductId());
			orderModel.setSkuValue(model.getSkuValue());
			orderModel.setRealPrice(model.getRealPrice());
			orderModel.setNumber(model.getProductNum());
			orderModel.setChecked(true);
			SimpleProductModel productModel = new SimpleProductModel();
			productModel.setProductId(model.getProductId());
			productModel.setProductName(model.getProductName());
			productModel.setProductImage(model.getProductImage());
			// The single real price also fills the market and sale prices, so the product shows no
			// discount.
			productModel.setMarketPrice(model.getRealPrice());
			productModel.setSalePrice(model.getRealPrice());
			productModel.setUserId(ShareCookie.getUserId());
			orderModel.setSimpleProduct(productModel);
			ArrayList<OrderProductModel> orderList = new ArrayList<OrderProductModel>();
			orderList.add(orderModel);
			shopModel.setOrderProduct(orderList);
			// The shop and its product are both marked checked, so they count as selected in the
			// cart structure.
			shopModel.setChecked(true);
			shopModel.setShopId(model.getShopId());
			shopModel.setTotalPrice(model.getTotalPrice());
			shopModel.setShopName(model.getShopName());
			list.add(shopModel);
			shopEntity.setData(list);
		}
	}

}
