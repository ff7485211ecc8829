/*
 * Shows a product detail screen. The product id comes from the "name" intent extra and is fetched
 * from /ProductDetail.htm. On success, loadPage and initValue(ProductModel) fill the views, a
 * browse-history row is stored, and the spec pop-up is built. Add-to-cart and buy-now taps, and
 * the pop-up's callbacks, all go through addShopCardAction, which posts to /AddToShoppingCart.htm.
 * For buy-now, the reply's cart item id feeds initValue(String), which opens the order screen. The
 * fields ChoseId, num, salePrice, hasSku and buyNow carry the buyer's choice between the pop-up
 * callbacks and these requests. ShareSDK results come back through a Handler that shows a toast.
 */
package com.android.kangqi.youping.act;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.kangqi.youping.BaseActivity;
import com.android.kangqi.youping.BaseApplication;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.contant.Contant;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.db.SimpleProductDb;
import com.android.kangqi.youping.listener.ChoseStringListener;
import com.android.kangqi.youping.listener.DelListener;
import com.android.kangqi.youping.model.BaseEntity;
import com.android.kangqi.youping.model.GoodsAddShopCardEntity;
import com.android.kangqi.youping.model.ImageModel;
import com.android.kangqi.youping.model.LastEvaluate;
import com.android.kangqi.youping.model.OrderProductModel;
import com.android.kangqi.youping.model.ProductEntity;
import com.android.kangqi.youping.model.ProductModel;
import com.android.kangqi.youping.model.ProductSkuModel;
import com.android.kangqi.youping.model.ShopingCardEntity;
import com.android.kangqi.youping.model.ShoppingCartModel;
import com.android.kangqi.youping.model.SimpleProductModel;
import com.android.kangqi.youping.model.SimpleShopMode;
import com.android.kangqi.youping.ui.GoodsDetailPager;
import com.android.kangqi.youping.ui.GoodsDetailPopWindow;
import com.android.kangqi.youping.ui.GoodsQuanPopWindow;
import com.android.kangqi.youping.ui.SharePopWindow;
import com.android.kangqi.youping.ui.TimerResView;
import com.android.kangqi.youping.util.DensityUtil;
import com.android.kangqi.youping.util.ImageLoader;
import com.android.kangqi.youping.util.NetWorkUtil;
import com.android.kangqi.youping.util.StringUtils;
import com.android.kangqi.youping.util.ToastUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;
import com.android.support.httpclient.MD5;
import com.j256.ormlite.dao.Dao;
import com.lidroid.xutils.BitmapUtils;

import datetime.util.StringUtil;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 商品详情
 */
public class ActGoodsDetail extends BaseActivity implements View.OnClickListener,
		ChoseStringListener, SharePopWindow.ShareInterface, PlatformActionListener,DelListener {
	private TimerResView tr_time;
	private TextView tv_simpledes;
	private GoodsDetailPager tp_pic;
	private TextView tv_name;
	private TextView tv_name_old, tv_zk, tv_yh;
	private WebView tv_piccontent;
	private ImageView iv_back, iv_collect, iv_share,iv_shopcollect;
	private TextView tv_oldprice, tv_price;
	private TextView tv_buyer;// 购买人数
	private TextView tv_title;
	private TextView tv_fahuo, tv_baoyou, tv_zhengp, tv_tuihuo, tv_shoseText;// 商品优势
	private TextView tv_delivery;
	private LinearLayout ll_song;
	private LinearLayout ll_chosetype;// 选择商品类型
	private View view_line;
	private LinearLayout ll_comment;// 整体评论
	private ImageView iv_right;
	private TextView tv_comment;
	private RatingBar ratingbar;// 评价
	private TextView tv_score;
	private LinearLayout in_comment;// 最新评论
	private ImageView in_iv_head;
	private TextView in_tv_username;
	private TextView in_tv_time;
	private TextView in_tv_comment;
	private TextView in_tv_color;
	private ImageView iv_photo;
	private TextView tv_shopname;
	private TextView tv_shopdes;
	private LinearLayout ll_inshop;
	private LinearLayout ll_collectshop;
	private TextView tv_shopcardnum, tv_addshopcard, tv_buy;
	private LinearLayout ll_showShop;// 是否显示店铺信息
	/**
	 * Both are filled from the detail reply; shopId is sent by the shop link and the follow-shop
	 * request, so both stay null until that reply arrives.
	 */
	private String commentNum, shopId;
	/**
	 * Stays null if getHistoryDao throws in initView, and saveSimpleProduct then skips writing
	 * history.
	 */
	private Dao<SimpleProductModel, String> dao;
	private SimpleProductDb simpleDb;
	private TextView mGoodsStatus;
	private LinearLayout ll_goodsbuttom;// 底部商品信息

	/**
	 * Starts true so tapping the collect icon sends nothing until the detail reply sets the real
	 * state from getIsCollected.
	 */
	private boolean isCollect = true;
	private SharePopWindow sharePop;

	private String productId;
	private GoodsDetailPopWindow typePop;
	private RelativeLayout rl_shopcard;
	private LinearLayout ll_tuan;
	/**
	 * SKU id picked in the spec pop-up; showChoseValue only overwrites it with a non-empty id, so
	 * an empty callback keeps the earlier choice.
	 */
	private String ChoseId;
	/**
	 * Quantity sent as productNum and used for the order total; the pop-up's callbacks replace it,
	 * otherwise it stays 1.
	 */
	private int num = 1;// 商品数量
	/**
	 * Price the pop-up reports for the current choice; when empty, the order screen falls back to
	 * the model's sale price.
	 */
	private String salePrice;
	/**
	 * True when the product has at least one SKU, which makes adding or buying require a chosen
	 * ChoseId.
	 */
	private boolean hasSku = false;
	/**
	 * Decides buyType (1 or 0) in the cart request and whether a successful reply opens the order
	 * screen.
	 */
	private boolean buyNow = false;
	private LinearLayout ll_fan, ll_quan;
	private TextView tv_quan;
	/**
	 * Null until a detail reply with data succeeds; sharing, the pop-ups and the order builder all
	 * read it.
	 */
	private ProductModel model;
	private GoodsQuanPopWindow quanWindow;
	private ImageView iv_quan;
	private LinearLayout ll_page3, ll_page2, ll_page1;// 自营,包邮,联保
	private ImageView mKefu;//客服
	
	private LinearLayout ll_num_bg;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.header_goodesdetail);

		// Initialised before any share call, since share() asks ShareSDK for platforms by name.
		ShareSDK.initSDK(this);

		initView();
		Intent intent = getIntent();
		// Without the "name" extra the screen closes at once and no request is sent.
		if (intent.hasExtra("name")) {
			productId = intent.getStringExtra("name");
			getDetailAction(productId, true);
		} else {
			finish();
		}
	}

	private void initView() {
		ll_fan = (LinearLayout) findViewById(R.id.ll_fan);
		ll_quan = (LinearLayout) findViewById(R.id.ll_quan);
		ll_fan.setOnClickListener(this);
		ll_quan.setOnClickListener(this);
		tv_quan = (TextView) findViewById(R.id.tv_quan);
		iv_quan = (ImageView) findViewById(R.id.iv_quan);
		ll_goodsbuttom = (LinearLayout) findViewById(R.id.ll_goodsbuttom);
		ll_page3 = (LinearLayout) findViewById(R.id.ll_page3);
		ll_page2 = (LinearLayout) findViewById(R.id.ll_page2);
		ll_page1 = (LinearLayout) findViewById(R.id.ll_page1);
		ll_showShop = (LinearLayout) findViewById(R.id.ll_showShop);
		ll_num_bg = (LinearLayout) findViewById(R.id.ll_num_bg);
		tv_simpledes = (TextView) findViewById(R.id.tv_simpledes);
		tv_delivery = (TextView) findViewById(R.id.tv_delivery);
		ll_song = (LinearLayout) findViewById(R.id.ll_song);
		iv_shopcollect = (ImageView) findViewById(R.id.iv_shopcollect);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tp_pic = (GoodsDetailPager) findViewById(R.id.tp_pic);
		// Forces the image pager into a square as wide as BaseApplication.mWidth.
		ViewGroup.LayoutParams param = tp_pic.getLayoutParams();
		param.width = BaseApplication.mWidth;
		param.height = BaseApplication.mWidth;
		tp_pic.setLayoutParams(param);
		tv_name_old = (TextView) findViewById(R.id.tv_name_old);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_collect = (ImageView) findViewById(R.id.iv_collect);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		tv_yh = (TextView) findViewById(R.id.tv_yh);
		// This badge and the one below are hidden here and nothing later in this class shows them
		// again.
		tv_yh.setVisibility(View.GONE);
		tv_shoseText = (TextView) findViewById(R.id.tv_shoseText);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_oldprice = (TextView) findViewById(R.id.tv_oldprice);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_zk = (TextView) findViewById(R.id.tv_zk);
		tv_zk.setText("卖");
		tv_zk.setVisibility(View.GONE);
		tv_buyer = (TextView) findViewById(R.id.tv_buyer);
		ll_tuan = (LinearLayout) findViewById(R.id.ll_tuan);
		ll_tuan.setVisibility(View.GONE);
		tr_time = (TimerResView) findViewById(R.id.tr_time);
		tv_fahuo = (TextView) findViewById(R.id.tv_fahuo);
		tv_baoyou = (TextView) findViewById(R.id.tv_baoyou);
		tv_zhengp = (TextView) findViewById(R.id.tv_zhengp);
		tv_tuihuo = (TextView) findViewById(R.id.tv_tuihuo);
		ll_chosetype = (LinearLayout) findViewById(R.id.ll_chosetype);
		view_line = (View) findViewById(R.id.view_line);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		ratingbar = (RatingBar) findViewById(R.id.ratingbar);
		tv_score = (TextView) findViewById(R.id.tv_score);
		in_comment = (LinearLayout) findViewById(R.id.in_comment);

		in_iv_head = (ImageView) in_comment.findViewById(R.id.iv_head);
		in_tv_username = (TextView) in_comment.findViewById(R.id.tv_username);
		in_tv_time = (TextView) in_comment.findViewById(R.id.tv_time);
		in_tv_comment = (TextView) in_comment.findViewById(R.id.tv_comment);
		in_tv_color = (TextView) in_comment.findViewById(R.id.tv_color);
		
		mKefu = (ImageView)findViewById(R.id.id_kefu);
		mKefu.setOnClickListener(this);
		// The service icon stays hidden until a detail reply carries a non-empty email, which also
		// becomes its tag.
		mKefu.setVisibility(View.GONE);
		

		mGoodsStatus = (TextView) findViewById(R.id.goods_status);

		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		tv_shopname = (TextView) findViewById(R.id.tv_shopname);
		tv_shopdes = (TextView) findViewById(R.id.tv_shopdes);
		ll_inshop = (LinearLayout) findViewById(R.id.ll_inshop);
		ll_collectshop = (LinearLayout) findViewById(R.id.ll_collectshop);
		tv_piccontent = (WebView) findViewById(R.id.tv_piccontent);
		// These settings give one-column layout at overview scale with zoom off; together with
		// insertWidth giving images full width, description pictures fit the screen width.
		tv_piccontent.setInitialScale(100);

		tv_piccontent.setInitialScale(100);
		WebSettings webSettings = tv_piccontent.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(false);// 隐藏图片缩放放大
		webSettings.setSupportZoom(false);
		webSettings.setLoadWithOverviewMode(true);
		tv_shopcardnum = (TextView) findViewById(R.id.tv_shopcardnum);
		tv_addshopcard = (TextView) findViewById(R.id.tv_addshopcard);
		tv_buy = (TextView) findViewById(R.id.tv_buy);

		// Strike-through marks the market price as the old price next to the sale price.
		tv_oldprice.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);
		tv_name_old.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);
		rl_shopcard = (RelativeLayout) findViewById(R.id.rl_shopcard);

		tv_buy.setOnClickListener(this);
		// Created up front; the share click only rebuilds it if it is somehow null.
		sharePop = new SharePopWindow(this);
		sharePop.setShareInterface(this);
		iv_collect.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		ll_inshop.setOnClickListener(this);
		ll_chosetype.setOnClickListener(this);
		ll_comment.setOnClickListener(this);
		tv_shopname.setOnClickListener(this);
		rl_shopcard.setOnClickListener(this);
		tv_addshopcard.setOnClickListener(this);
		ll_collectshop.setOnClickListener(this);

		// If the DAO cannot be opened the error is printed and history saving is skipped later.
		simpleDb = new SimpleProductDb(this);
		try {
			dao = simpleDb.getHistoryDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		String shopNum = Contant.getSHOPCARD_NUM(ShareCookie.getUserId());
		tv_shopcardnum.setText(shopNum);
		if(!StringUtils.isEmpty(shopNum)){
			ll_num_bg.setBackgroundResource(R.drawable.hot_bg);
		}else{
			ll_num_bg.setBackgroundDrawable(null);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.tv_addshopcard:
			buyNow = false;
			if (hasSku) {
				if (!StringUtils.isEmpty(ChoseId)) {
					addShopCardAction(ChoseId);
				} else {
					// typePop is normally built by the detail reply; this builds it here only if
					// it is still null and the model is known.
					if (typePop == null && model != null) {
						typePop = new GoodsDetailPopWindow(ActGoodsDetail.this,
								model);
						typePop.setChoseStringListener(this);
					}
					if (!typePop.isShowing()) {
						typePop.show();
					}
				}
			} else {
				// Without SKUs ChoseId is passed as is, but addShopCardAction sends productSkuId
				// only when hasSku is true.
				addShopCardAction(ChoseId);
			}
			break;
		case R.id.tv_buy:
			buyNow = true;
			if (hasSku) {
				if (!StringUtils.isEmpty(ChoseId)) {
					addShopCardAction(ChoseId);
				} else {
					if (typePop == null && model != null) {
						typePop = new GoodsDetailPopWindow(ActGoodsDetail.this,
								model);
						typePop.setChoseStringListener(this);
					}
					if (!typePop.isShowing()) {
						typePop.show();
					}
				}
			} else {
				addShopCardAction(ChoseId);
			}
			break;
		case R.id.id_kefu: //客服在线地址
			intent = new Intent(this,ActWebWidthUrl.class);
			// The tag is the email set from the detail reply and is appended as the last query
			// parameter of the service page address.
			intent.putExtra("data", "http://www15.53kf.com/webCompany.php?arg=YOUR_53KF_COMPANY_ID&style=1&kf="+v.getTag());
			intent.putExtra("name", "客服咨询");
			startActivity(intent);
			break;
		case R.id.ll_chosetype:// 选择类型
			if (typePop == null && model != null) {
				typePop = new GoodsDetailPopWindow(ActGoodsDetail.this, model);
				typePop.setChoseStringListener(this);
			}
			// Guarded because before the detail reply neither model nor typePop exists.
			if (typePop != null && !typePop.isShowing()) {
				typePop.show();
			}
			break;
		case R.id.ll_fan:// 返现页面
			showActivity(ActQuanProducts.class, false);
			break;
		case R.id.ll_quan:// 领券
			// Built on the first tap from the coupons current then; later taps reuse it and only
			// call initValue.
			if (quanWindow == null) {
				quanWindow = new GoodsQuanPopWindow(ActGoodsDetail.this,
						model.getCoupons(), this);
			}
			quanWindow.initValue();
			break;
		case R.id.ll_comment:// 评论列表
			// Passes the current quantity, chosen SKU id, price, comment count, hasSku flag and
			// model to the comment list under the keys shown.
			Intent intent1 = new Intent(ActGoodsDetail.this,
					ActCommentList.class);
			intent1.putExtra("ToAddress", num);
			intent1.putExtra("ToShaopCard", ChoseId);
			intent1.putExtra("ToUserCenter", salePrice);
			intent1.putExtra("data", commentNum);
			intent1.putExtra("shopId", hasSku);
			intent1.putExtra("name", model);
			startActivity(intent1);
			break;
		case R.id.ll_inshop:
			Intent intent3 = new Intent(ActGoodsDetail.this, ActShopIndex.class);
			intent3.putExtra("name", shopId);
			startActivity(intent3);
			break;
		case R.id.ll_collectshop:// 关注此商店
			collectShopAction(shopId);
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_collect:// 收藏
			// Only sends a request while not yet collected; there is no un-collect path here.
			if (!isCollect) {
				collectproductAction(productId);
			}
			break;
		case R.id.iv_share:// 分享
			if (sharePop == null) {
				sharePop = new SharePopWindow(this);
				sharePop.setShareInterface(this);
			}
			if (!sharePop.isShowing()) {
				sharePop.show();
			}
			break;
		case R.id.rl_shopcard:
			// The cart screen needs a login; otherwise the login screen opens instead.
			if (ShareCookie.isLoginAuth()) {
				intent = new Intent(ActGoodsDetail.this, ActShopCard.class);
				intent.putExtra("ToShaopCard", "");
				startActivity(intent);
			} else {
				showActivity(ActLogin.class, false);
			}
			break;
		}
	}

	// 商品收藏
	private void collectproductAction(String productId) {
		// An empty token sends the user to login instead of sending the request.
		if (StringUtils.isEmpty(ShareCookie.getToken())) {
			showActivity(ActLogin.class, false);
		} else {
			showWaitingDialog();
			HttpClientAsync client = HttpClientAsync.getInstance();
			HttpParams params = new HttpParams();
			params.put("productId", productId);
			params.put("token", ShareCookie.getToken());
			client.post(IpAddress.getUrl("/AddToCollection.htm"), params,
					new HttpCallBack() {

						@Override
						public void onHttpStarted() {

						}

						@Override
						public void onHttpSuccess(Object obj) {
							BaseEntity entity = (BaseEntity) obj;
							if (entity != null) {
								ToastUtil.showMessage(entity.getMessage());
							}
							// Only a successful reply marks the product as collected, which then
							// blocks further collect taps; on failure the state is unchanged.
							isCollect = true;
							iv_collect
									.setBackgroundResource(R.drawable.t_shouover);
							dismissWaitingDialog();
						}

						@Override
						public void onHttpFailure(Exception e, String message) {
							dismissWaitingDialog();
							ToastUtil.showError(message);
						}
					}, BaseEntity.class);
		}
	}

	// 关注此店铺
	private void collectShopAction(String shopId) {

		// Unlike product collection there is no local flag, so each tap with a token sends the
		// request again.
		if (StringUtils.isEmpty(ShareCookie.getToken())) {
			showActivity(ActLogin.class, false);
		} else {
			showWaitingDialog();
			HttpClientAsync client = HttpClientAsync.getInstance();
			HttpParams params = new HttpParams();
			params.put("shopId", shopId);
			params.put("token", ShareCookie.getToken());

			client.post(IpAddress.getUrl("/AddShopToCollection.htm"),
					params, new HttpCallBack() {

						@Override
						public void onHttpStarted() {

						}

						@Override
						public void onHttpSuccess(Object obj) {
							BaseEntity entity = (BaseEntity) obj;
							if (entity != null) {
								ToastUtil.showMessage(entity.getMessage());
							}
							iv_shopcollect
									.setBackgroundResource(R.drawable.icon_collectok);
							dismissWaitingDialog();
						}

						@Override
						public void onHttpFailure(Exception e, String message) {
							dismissWaitingDialog();
							ToastUtil.showError(message);
						}
					}, BaseEntity.class);
		}

	}

	/**
	 * show is true on the first load, which shows the waiting dialog; delProduct passes false for
	 * a quiet reload that also refreshes the coupon window.
	 */
	private void getDetailAction(String productId, final boolean show) {
		if (show) {
			showWaitingDialog();
		}

		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("productId", productId);
		params.put("bindId", "10000");
		// Anonymous requests omit the token.
		if (ShareCookie.isLoginAuth()) {
			params.put("token", ShareCookie.getToken());
		}
		client.post(IpAddress.getUrl("/ProductDetail.htm"), params,
				new HttpCallBack() {

					@Override
					public void onHttpStarted() {

					}

					@Override
					public void onHttpSuccess(Object obj) {
						ProductEntity entity = (ProductEntity) obj;
						if (entity != null) {
							ProductModel bean = entity.getData();
							// With no data, only the dialog is dismissed and the screen keeps its
							// empty views.
							if (bean == null) {
								dismissWaitingDialog();
								return;
							}
							if(!StringUtils.isEmpty(bean.getEmail())){
								mKefu.setVisibility(View.VISIBLE);
								mKefu.setTag(bean.getEmail());
							}
							// loadPage gets the bean directly because model is not assigned until
							// a few lines later.
							loadPage(bean);
							
							// When that flag is 1 the whole shop section is hidden.
							if (1 == bean.getIsHaoYunTao()) {
								ll_showShop.setVisibility(View.GONE);
							} else {
								ll_showShop.setVisibility(View.VISIBLE);
							}
							
							// The description is rewritten before it is stored in model, so the
							// WebView in initValue gets the width-adjusted HTML.
							String html = insertWidth(bean.getProductDescription());
							bean.setProductDescription(html);
							model = bean;
							// On a quiet reload the coupon pop-up is created if needed and
							// refilled with the new coupon list.
							if (!show) {
								// 加载数据
								if (quanWindow == null) {
									quanWindow = new GoodsQuanPopWindow(
											ActGoodsDetail.this,
											model.getCoupons(), ActGoodsDetail.this);
								}
								quanWindow.initValue(model.getCoupons());
							}
							initValue(bean);
							saveSimpleProduct(bean);
							// Rebuilt on every reply so the spec pop-up always reflects the latest
							// model.
							typePop = new GoodsDetailPopWindow(
									ActGoodsDetail.this, bean);
							typePop.setChoseStringListener(ActGoodsDetail.this);
							commentNum = bean.getEvaluateNum();
							List<ProductSkuModel> skus = bean.getProductSkus();
							// One or more SKUs means a spec must be chosen; otherwise only a
							// quantity is asked for.
							if (skus != null && skus.size() >= 1) {// 有商品规则
								hasSku = true;
								tv_shoseText.setText("选择颜色 尺码 分类");
							} else {// 没有商品规则
								hasSku = false;
								tv_shoseText.setText("选择商品数量");
							}
						}
						dismissWaitingDialog();
					}

					@Override
					public void onHttpFailure(Exception e, String message) {
						dismissWaitingDialog();
						if (!NetWorkUtil
								.isNetworkConnected(ActGoodsDetail.this)) {
							ToastUtil.showMessage("亲，没有网络连接，请检查下哟~");
						} else {
							if (!StringUtils.isEmpty(message)) {
								ToastUtil.showMessage(message);
							} else {
								ToastUtil.showMessage("服务器异常，请稍后重试");
							}
						}
						// Any failure closes the screen after the toast, whether the network was
						// down or the server failed.
						finish();
					}
				}, ProductEntity.class);
	}

	// 商品详情加入样式。
	private String insertWidth(String html) {
		if (StringUtils.isEmpty(html) || html.contains("width=\"")) {
			return StringUtils.getDefaultString(html);
		} else {
			html = html.replace("<img", "<img width=\"100%\"");
			return html;
		}
	}

	private void initValue(ProductModel bean) {
		if (bean != null) {

			// A non-zero goods status shows the status label and hides the bottom bar, so the add
			// and buy buttons are unreachable.
			if (bean.getGoodsStatus() != 0) {
				mGoodsStatus.setVisibility(View.VISIBLE);
				ll_goodsbuttom.setVisibility(View.GONE);
				mGoodsStatus.setOnClickListener(null);
			} else {
				mGoodsStatus.setVisibility(View.GONE);
				ll_goodsbuttom.setVisibility(View.VISIBLE);
			}

			// The gift row appears only when the reply carries a delivery product, showing its
			// name.
			SimpleProductModel delBean = bean.getDeliveryProduct();
			if (delBean == null) {
				ll_song.setVisibility(View.GONE);
			} else {
				ll_song.setVisibility(View.VISIBLE);
				tv_delivery.setText(delBean.getProductName());
			}
			String info = bean.getProductInfo();
			if (StringUtils.isEmpty(info)) {
				tv_simpledes.setVisibility(View.GONE);
			} else {
				tv_simpledes.setVisibility(View.VISIBLE);
				tv_simpledes.setText(info);
			}
			List<ImageModel> imgs = bean.getProductImages();
			tp_pic.updateViews(imgs);

			tv_name.setText(bean.getProductName());
			tv_oldprice.setText("￥" + bean.getMarketPrice());
			tv_price.setText("￥" + bean.getSalePrice());
			tv_title.setText(bean.getProductName());
			tv_buyer.setText(bean.getSaleNum() + "人购买");

			// The coupon row needs both the flag and a non-empty list; its click is removed
			// otherwise.
			if (bean.isHasCoupon() && bean.getCoupons() != null
					&& bean.getCoupons().size() > 0) {
				ll_quan.setVisibility(View.VISIBLE);
				ll_quan.setOnClickListener(this);
			} else {
				ll_quan.setVisibility(View.GONE);
				ll_quan.setOnClickListener(null);
			}
			// The return-coupon row shows whenever a name is present, but the arrow and click
			// exist only when isHasPecifyGoods is true.
			if (StringUtil.isEmpty(bean.getReturnCouponName())) {
				ll_fan.setVisibility(View.GONE);
				ll_fan.setOnClickListener(null);
			} else {
				ll_fan.setVisibility(View.VISIBLE);
				tv_quan.setText(bean.getReturnCouponName());
				if (bean.isHasPecifyGoods()) {
					iv_quan.setVisibility(View.VISIBLE);
					ll_fan.setOnClickListener(this);
				} else {
					iv_quan.setVisibility(View.GONE);
					ll_fan.setOnClickListener(null);
				}
			}

			// A value of 1 marks the product as collected and sets isCollect, which onClick checks
			// before sending a collect request.
			if (1 == bean.getIsCollected()) {
				iv_collect.setBackgroundResource(R.drawable.t_shouover);
				isCollect = true;
			} else {
				iv_collect.setBackgroundResource(R.drawable.t_shou);
				isCollect = false;
			}

			if (1 == bean.getIsStoreCollected()) {
				iv_shopcollect.setBackgroundResource(R.drawable.icon_collectok);
			} else {
				iv_shopcollect.setBackgroundResource(R.drawable.ic_collectto);
			}

			// shopId for the shop link and follow request comes only from here.
			SimpleShopMode shopModel = bean.getStore();
			if (shopModel != null) {
				shopId = shopModel.getShopId();
				tv_shopname.setText(shopModel.getShopName());
				tv_shopdes.setText(shopModel.getShopDescription());
				ImageLoader.getInstance(ActGoodsDetail.this).loadNetImage(
						shopModel.getShopIcon(), iv_photo);

			}
			LastEvaluate lastEvaluate = bean.getLastEvaluateInfo();
			if (lastEvaluate != null) {
				ImageLoader.getInstance(ActGoodsDetail.this).loadNetImage(
						lastEvaluate.getUserPhotoUrl(), in_iv_head);
				showName(lastEvaluate.getEvaluateUserName());
				in_tv_time.setText(lastEvaluate.getEvaluateTime());
				in_tv_comment.setText(lastEvaluate.getEvaluateInfo());
				in_tv_color.setText(lastEvaluate.getEvaluateProductSpec());
			}
			// Only the exact string "0" hides the comment block; any other value, including null,
			// shows it.
			if ("0".equals(bean.getEvaluateNum())) {
				disComment();
			} else {
				showComment(bean);
			}
			// The description is loaded as inline HTML with no base URL.
			tv_piccontent.loadDataWithBaseURL(null,
					bean.getProductDescription(), "text/html", "utf-8", null);
		}
	}

	// 评论人昵称只显示首尾字符
	private void showName(String name) {
		// Masks the reviewer name to its first and last characters, e.g. "abcde" gives "a****e",
		// "ab" gives "a****b" and "a" gives "a****".
		if (!StringUtils.isEmpty(name)) {
			int length = name.length();
			if (length > 0) {
				char[] array = name.toCharArray();
				if (length == 1) {
					in_tv_username.setText(array[0] + "****");
				} else if (length == 2) {
					in_tv_username.setText(array[0] + "****" + array[1]);
				} else {
					in_tv_username.setText(array[0] + "****"
							+ array[length - 1]);
				}
			}
		}
	}

	private void saveSimpleProduct(ProductModel model) {
		// Runs only for a logged-in user with an open DAO. The row id joins user id and product id
		// as strings, e.g. user "7" and product "42" give "742". A failed create is printed and
		// ignored.
		if (dao != null && ShareCookie.isLogin) {
			SimpleProductModel bean = new SimpleProductModel();
			bean.setId(ShareCookie.getUserId() + model.getProductId());
			bean.setMarketPrice(model.getMarketPrice());
			bean.setProductId(model.getProductId());
			bean.setProductImage(model.getProductImage());
			bean.setProductName(model.getProductName());
			bean.setSalePrice(model.getSalePrice());
			bean.setUserId(ShareCookie.getUserId());
			try {
				dao.create(bean);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	private void disComment() {
		// Hides the latest-review block, score and arrow, and leaves only the "no comments" label.
		view_line.setVisibility(View.GONE);
		in_comment.setVisibility(View.GONE);
		tv_score.setVisibility(View.GONE);
		ratingbar.setVisibility(View.INVISIBLE);
		iv_right.setVisibility(View.GONE);
		tv_comment.setText("暂无评论");
	}

	private void showComment(ProductModel bean) {
		view_line.setVisibility(View.VISIBLE);
		in_comment.setVisibility(View.VISIBLE);
		tv_score.setVisibility(View.VISIBLE);
		// The rating bar is set to INVISIBLE here as in disComment, so it keeps its space while
		// the numeric score is shown.
		ratingbar.setVisibility(View.INVISIBLE);
		iv_right.setVisibility(View.VISIBLE);

		tv_comment.setText("评价(" + bean.getEvaluateNum() + ")");
		ratingbar.setRating(bean.getEvaluateScore());
		tv_score.setText(String.valueOf(bean.getEvaluateScore()));
	}

	// 添加到购物车
	private void addShopCardAction(String productSkuId) {
		// Not logged in sends the user to login and skips the request.
		if (!ShareCookie.isLoginAuth()) {
			showActivity(ActLogin.class, false);
		} else {
			showWaitingDialog();
			HttpClientAsync client = HttpClientAsync.getInstance();
			HttpParams params = new HttpParams();
			params.put("productId", productId);
			if (buyNow) {
				// 立即购买
				params.put("buyType", Integer.valueOf(1));
			} else {
				// 添加商品信息
				params.put("buyType", Integer.valueOf(0));
			}
			// The SKU id is sent only for products with SKUs; productNum always carries the
			// current num.
			if (hasSku) {
				params.put("productSkuId", productSkuId);
			}
			params.put("productNum", Integer.valueOf(num));
			params.put("token", ShareCookie.getToken());
			client.post(IpAddress.getUrl("/AddToShoppingCart.htm"), params,
					new HttpCallBack() {

						@Override
						public void onHttpSuccess(Object obj) {
							GoodsAddShopCardEntity entity = (GoodsAddShopCardEntity) obj;
							if (entity != null) {
								GoodsAddShopCardEntity.GoodsAddShopCardModel data = entity.getData();
								if (data != null) {
									// The reply's cart count is stored for this user, which
									// onResume reads back, and shown at once; above zero it gets
									// the badge background.
									int num = data.getShoppingCartProductCount();
									Contant.putCardNum(ShareCookie.getUserId(),
											num);
									Contant.putCardNum(ShareCookie.getUserId(),
											num);
									if(num>0){
										ll_num_bg.setBackgroundResource(R.drawable.hot_bg);
									}else{
										ll_num_bg.setBackgroundDrawable(null);
									}
									
									tv_shopcardnum
											.setText(data.getShoppingCartProductCount()
													+ "");

									// For buy-now the returned cart product id goes to
									// initValue(String), which opens the order screen.
									if (buyNow) {
										initValue(data.getShoppingCartProductId());
									}
								}
								// Plain adds show a toast, while buy-now moves on to the order
								// screen without one.
								if (!buyNow) {
									ToastUtil.showMessage("添加成功");
								}
							}
							dismissWaitingDialog();
						}

						@Override
						public void onHttpStarted() {

						}

						@Override
						public void onHttpFailure(Exception e, String message) {
							dismissWaitingDialog();
							ToastUtil.showError(message);
						}
					}, GoodsAddShopCardEntity.class);
		}
	}

	private void initValue(String id) {
		// Builds a one-shop, one-item cart entity from the loaded model and current choice, then
		// opens the order screen with it; without a model nothing happens.
		if (model != null) {
			ShopingCardEntity shopEntity = new ShopingCardEntity();
			ArrayList<ShoppingCartModel> list = new ArrayList<ShoppingCartModel>();
			ShoppingCartModel shopModel = new ShoppingCartModel();
			OrderProductModel orderModel = new OrderProductModel();
			orderModel.setOrderProductId(id);
			orderModel.setSkuValue(ChoseId);
			// The chosen SKU price wins when present; otherwise the model's sale price is used.
			if (StringUtils.isEmpty(salePrice)) {
				orderModel.setRealPrice(model.getSalePrice());
			} else {
				orderModel.setRealPrice(salePrice);
			}
			orderModel.setNumber(num);
			orderModel.setChecked(true);

			SimpleProductModel productModel = new SimpleProductModel();

			productModel.setProductId(model.getProductId());
			productModel.setProductName(model.getProductName());
			productModel.setProductImage(model.getProductImage());
			productModel.setMarketPrice(model.getMarketPrice());
			productModel.setSalePrice(model.getSalePrice());
			productModel.setUserId(model.getUserId());
			orderModel.setSimpleProduct(productModel);
			ArrayList<OrderProductModel> orderList = new ArrayList<OrderProductModel>();
			orderList.add(orderModel);
			shopModel.setOrderProduct(orderList);
			// Set to num first, then replaced by the store's product number when a store is
			// present; Integer.parseInt throws on a non-numeric value.
			shopModel.setShopCount(num);
			shopModel.setChecked(true);
			SimpleShopMode simpleShopModel = model.getStore();
			if (simpleShopModel != null) {
				shopModel.setShopId(simpleShopModel.getShopId());
				shopModel.setShopCount(Integer.parseInt(simpleShopModel
						.getProductNumber()));
				// The total is quantity times the same price used for the item above. For
				// example, num 2 and "25.5" give the string "51.0".
				double price = (double) num
						* Double.parseDouble(StringUtils.isEmpty(salePrice) ? model.getSalePrice() : salePrice);
				shopModel.setTotalPrice(price + "");
				shopModel.setShopName(simpleShopModel.getShopName());
			}
			list.add(shopModel);
			shopEntity.setData(list);
			// The order screen receives the entity under the "name" extra.
			Intent intent = new Intent(this, ActOrder.class);
			intent.putExtra("name", shopEntity);
			startActivity(intent);
		}
	}

	@Override
	public void showRepertory(String repertory, String salePrice) {
		this.salePrice = salePrice;
	}

	@Override
	public void showChoseValue(String ChoseValue, String ChoseId) {
		// An empty value resets the label to the spec prompt, while the previously chosen id is
		// kept.
		if (!StringUtil.isEmpty(ChoseId)) {
			this.ChoseId = ChoseId;
		}
		if (StringUtil.isEmpty(ChoseValue)) {
			tv_shoseText.setText("选择颜色 尺码 分类");
		} else {
			tv_shoseText.setText(ChoseValue);
		}
	}

	@Override
	public void showChoseNum(int num) {
		this.num = num;
		if (buyNow) {
			if (!StringUtils.isEmpty(ChoseId)) {
				addShopCardAction(ChoseId);
			}
		}
	}

	@Override
	public void sinaShare() {
		share(model, SinaWeibo.NAME);
	}

	@Override
	public void tentShare() {
		share(model, QQ.NAME);
	}

	@Override
	public void wxcircleShare() {
		share(model, WechatMoments.NAME);

	}

	@Override
	public void wxfriendsShare() {
		share(model, Wechat.NAME);
	}

	@Override
	public void buyNow(int num) {
		this.num = num;
		buyNow = true;
		if (hasSku) {
			if (!StringUtils.isEmpty(ChoseId)) {
				addShopCardAction(ChoseId);
			} else {
				ToastUtil.showMessage("请选择规格哟");
			}
		} else {
			addShopCardAction(ChoseId);
		}

	}

	@Override
	public void addShopCard(int num) {
		this.num = num;
		buyNow = false;
		if (hasSku) {
			if (!StringUtils.isEmpty(ChoseId)) {
				addShopCardAction(ChoseId);
			} else {
				ToastUtil.showMessage("请选择规格哟");
			}
		} else {
			addShopCardAction(ChoseId);
		}
	}

	private void share(ProductModel model, String type) {
		// With no model yet, the user is asked to try again later.
		if (model != null) {
			Platform.ShareParams sp = new Platform.ShareParams();
			String url = model.getShareProductUrl();
			// Adds a shareSource parameter holding the MD5 hex of a fixed label per platform, so
			// the link becomes the base URL, "?shareSource=" and 32 hex characters; an empty share
			// URL stays empty.
			if (!StringUtils.isEmpty(url)) {
				url += "?shareSource=";
				MD5 encode = new MD5();
				if (SinaWeibo.NAME.equals(type)) {
					url += encode.md5Hex("sinaweb");
				} else if (QQ.NAME.equals(type)) {
					url += encode.md5Hex("qqweb");
				} else if (Wechat.NAME.equals(type)) {
					url += encode.md5Hex("wxfriend");
				} else if (WechatMoments.NAME.equals(type)) {
					url += encode.md5Hex("wxfriendcircle");
				}
			} else {
				url = "";
			}

			sp.setUrl(url);
			// The share text is a fixed prefix, the product name, "￥" and price, followed by the
			// link.
			StringBuilder sb = new StringBuilder(
					"【示例商城,好物推荐】" + model.getProductName() + "￥"
							+ model.getSalePrice() + "");
			sb.append(StringUtils.getDefaultString(url));
			sp.setText(sb.toString());

			BitmapUtils utils = ImageLoader.getInstance(this).getBitmapUtils();
			File diskCacheFile = utils.getBitmapFileFromDiskCache(model
					.getProductImage());
			boolean diskCacheExist = diskCacheFile != null
					&& diskCacheFile.exists();

			// Moments shares the remote image URL with share type 2; WeChat friends use type 4
			// with the cached file; the other platforms also attach the cached file if it exists
			// on disk.
			if (WechatMoments.NAME.equals(type)) {
				sp.setShareType(2);
				sp.setImageUrl(model.getProductImage());
			} else if (Wechat.NAME.equals(type)) {
				sp.setShareType(4);

				if (diskCacheExist) {
					sp.setImagePath(diskCacheFile.getAbsolutePath());
				}
			} else {
				if (diskCacheExist) {
					sp.setImagePath(diskCacheFile.getAbsolutePath());
				}
			}

			sp.setTitle("示例科技");
			sp.setSite(getString(R.string.app_name));
			sp.setSiteUrl("http://www.shop.example");

			// This activity is the listener, so the result arrives in onComplete, onCancel or
			// onError.
			Platform weibo = ShareSDK.getPlatform(type);
			weibo.setPlatformActionListener(this);

			weibo.share(sp);
		} else {
			ToastUtil.showMessage("请稍候再试");
		}
	}

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		// arg1 encodes the outcome (1 success, 2 error, 3 cancel) and is posted to handler rather
		// than shown inside the callback.
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		handler.sendMessage(msg);
	}

	@Override
	public void onCancel(Platform palt, int action) {
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = palt;
		handler.sendMessage(msg);
	}

	@Override
	public void onError(Platform palt, int action, Throwable t) {
		t.printStackTrace();

		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = palt;
		handler.sendMessage(msg);
	}

	/**
	 * Created as a field initialiser, so it is bound to the looper of the thread that creates the
	 * activity.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			handleWhat(msg);
		}

	};

	public void handleWhat(Message msg) {
		// Maps arg1 to a toast text; any other arg1 leaves the text empty.
		String text = "";
		Platform obj = (Platform) msg.obj;
		switch (msg.arg1) {
		case 1: {
			text = "分享成功";
		}
			break;
		case 2: {
			text = "分享失败";
		}
			break;
		case 3: {
			text = "分享取消";
		}
			break;
		}

		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
	
	private void loadPage(ProductModel model) {
		// Both rows are cleared first so a reload does not duplicate badges; each flag equal to 1
		// adds one badge, at most six in all.
		if (model != null) {
			ll_page1.removeAllViews();
			ll_page2.removeAllViews();
			if (model.getGoodsTransFee() == 1) {
				loadPageView("卖家包邮", R.drawable.icon_qbao);
			}
			if (model.getIsAllFreeDelivery() == 1) {
				loadPageView("部分包邮", R.drawable.icon_bao);
			}

			// 联保
			if (model.getIsGuaranteedAll() == 1) {
				loadPageView("全国联保", R.drawable.icon_lian);
			}
			if (model.getServiceAssurance() == 1) {
				loadPageView("7天退换", R.drawable.icon_7);
			}
			if (model.getIsRenew() == 1) {
				loadPageView("免费换新", R.drawable.icon_mian);
			}
			if (model.getIsDamagedMail() == 1) {
				loadPageView("破损补寄", R.drawable.icon_bu);
			}
		}
	}

	private void loadPageView(String msg, int pic) {
		// Hides the third row as soon as any badge is added. Each badge is a quarter of screen
		// width minus 20dp, e.g. 1080 px with 20dp as 60 px gives 255 px.
		ll_page3.setVisibility(View.GONE);
		View view = LayoutInflater.from(this).inflate(
				R.layout.item_goodsdetails, null);
		LinearLayout ll_typemsg = (LinearLayout) view
				.findViewById(R.id.ll_typemsg);
		ViewGroup.LayoutParams param = ll_typemsg.getLayoutParams();
		param.width = (BaseApplication.mWidth - DensityUtil.dip2px(this, 20))/4;
		param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		ll_typemsg.setLayoutParams(param);
		ImageView iv_name = (ImageView) view.findViewById(R.id.iv_name);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		iv_name.setImageResource(pic);
		tv_name.setText(msg);

		// 每行最多4个，多出的放到第二行
		if (ll_page1.getChildCount() < 4) {
			ll_page1.setVisibility(View.VISIBLE);
			ll_page1.addView(view);
		} else {
			ll_page2.setVisibility(View.VISIBLE);
			ll_page2.addView(view);
		}
	}

	@Override
	public void delProduct(String id) {
		getDetailAction(productId, false);
	}

}
