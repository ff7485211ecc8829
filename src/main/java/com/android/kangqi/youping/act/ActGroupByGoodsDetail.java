/*
 * Shows one group-buy product: it reads the product id from the launching intent, posts it to the
 * product detail endpoint, and fills the page from the returned model. From the page the user can
 * pick a spec and quantity in a popup, add the item to the cart, or buy now, which also goes
 * through the add-to-cart request and then opens the order screen with a one-item order. The user
 * can also collect the product or its shop, share it through ShareSDK, and open customer service.
 * The selection state (ChoseId, num, salePrice, buyNow) is written by clicks and popup callbacks
 * and read by addShopCardAction. That request depends on model, hasSku and limitNums, which are
 * only set once the detail response has arrived.
 */
package com.android.kangqi.youping.act;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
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
import com.android.kangqi.youping.model.BaseEntity;
import com.android.kangqi.youping.model.GoodsAddShopCardEntity;
import com.android.kangqi.youping.model.GroupBuyingProductModel;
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
import com.android.kangqi.youping.model.WishTreeDataBean;
import com.android.kangqi.youping.ui.GoodsDetailPager;
import com.android.kangqi.youping.ui.GoodsDetailPopWindow;
import com.android.kangqi.youping.ui.SharePopWindow;
import com.android.kangqi.youping.ui.TimerResView;
import com.android.kangqi.youping.util.DensityUtil;
import com.android.kangqi.youping.util.ImageLoader;
import com.android.kangqi.youping.util.StringUtils;
import com.android.kangqi.youping.util.ToastUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;
import com.android.support.httpclient.MD5;
import com.j256.ormlite.dao.Dao;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click listener, popup selection listener, share-menu target and ShareSDK result
 * listener, so every user and network event lands in a method of this one class.
 */
public class ActGroupByGoodsDetail extends BaseActivity implements View.OnClickListener,
		ChoseStringListener, SharePopWindow.ShareInterface, PlatformActionListener {

	private LinearLayout ll_goodsbuttom;

	private TextView mGoodsStatus;
	private TextView tv_price;
	/**
	 * Mirrors the product's collected state: it is set from the detail response and set to true
	 * after either collect request succeeds.
	 */
	private boolean isCollect = true;
	/**
	 * Chosen quantity, starting at 1. The popup callbacks overwrite it, and it is sent as
	 * productNum and copied into the order built for buy-now.
	 */
	private int num = 1;// 选择数量

	/**
	 * Stays null until the detail request succeeds, so the popup, sharing and order building all
	 * check it first.
	 */
	private ProductModel model;

	private String productId;
	/**
	 * Price reported by the popup for the chosen spec. When it is non-empty, the buy-now order
	 * uses it in place of the group or sale price.
	 */
	private String salePrice;
	/**
	 * Discount text taken from the "data" extra and shown with the 折 suffix.
	 */
	private String sale = "";
	/**
	 * Text from the "shopId" extra, shown in tv_yh until a group description replaces it.
	 */
	private String desc = "";
	/**
	 * True when the detail response lists at least one SKU; in that case a spec id must be chosen
	 * before the cart request is sent.
	 */
	private boolean hasSku = false;
	/**
	 * SKU id from the popup. It stays empty until a spec is picked and is sent as productSkuId
	 * only when hasSku is true.
	 */
	private String ChoseId;
	
	
	private SharePopWindow sharePop;
	private LinearLayout ll_song;

	private ImageView iv_shopcollect;
	private LinearLayout ll_page3;
	private LinearLayout ll_num_bg;

	/**
	 * Can stay null if opening the history DAO throws; saveSimpleProduct then saves nothing.
	 */
	private Dao<SimpleProductModel, String> dao;
	private SimpleProductDb simpleDb;

	private TextView tv_simpledes;
	private TextView tv_delivery;
	private GoodsDetailPager tp_pic;
	private TextView tv_overmsg;
	private TextView tv_limit;// 限购数量
	private ImageView iv_back;
	private ImageView iv_collect;
	private ImageView iv_share;
	private TextView tv_yh;
	private TextView tv_shoseText;
	private TextView tv_name;
	private TextView tv_oldprice;
	private TextView tv_zk;
	private TextView tv_buyer;
	private LinearLayout ll_tuan;
	private TimerResView tr_time;
	private TextView tv_fahuo;
	private TextView tv_baoyou;
	private TextView tv_zhengp;
	private TextView tv_tuihuo;
	private LinearLayout ll_chosetype;
	private View view_line;
	private ImageView iv_right;
	private LinearLayout ll_comment;
	private TextView tv_comment;
	private LinearLayout in_comment;
	private ImageView in_iv_head;
	private TextView in_tv_username;
	private TextView in_tv_time;
	private TextView in_tv_comment;
	private TextView in_tv_color;
	private ImageView iv_photo;
	private TextView tv_shopname;
	private TextView tv_shopdes;
	private LinearLayout ll_inshop;
	private WebView tv_piccontent;
	private TextView tv_shopcardnum;
	private TextView tv_addshopcard;
	private TextView tv_buy;
	/**
	 * Created lazily by whichever runs first: the detail response, the group-limit branch of
	 * initValue, or a click handler.
	 */
	private GoodsDetailPopWindow typePop;
	private RelativeLayout rl_shopcard;
	/**
	 * Filled from the store block of the detail response and used by the enter-shop and
	 * collect-shop clicks; null before that.
	 */
	private String shopId;
	private LinearLayout ll_collectshop;
	private RatingBar ratingbar;
	private TextView tv_score;
	private String commentNum;
	/**
	 * Chooses buyType 1 or 0 in the request and decides whether a successful response opens the
	 * order screen or shows a toast.
	 */
	private boolean buyNow = false;// 购物车还是立即购买
	/**
	 * Per-account purchase limit from the group model; 0 means no limit.
	 */
	private int limitNums = 0;

	private LinearLayout ll_showShop;// 好运淘是不显示店铺的
	private ImageView mKefu;// 添加客服

	private LinearLayout ll_page1;
	private LinearLayout ll_page2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Without a "name" extra there is no product id to load, so the screen closes at once.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.header_goodesdetail);
		initView();
		Intent intent = getIntent();
		// The extras are read under the keys they were put with: the product id is under "name",
		// the discount under "data", and the promotion text under "shopId".
		if (intent.hasExtra("name")) {
			productId = intent.getStringExtra("name");
			sale = intent.getStringExtra("data");
			desc = intent.getStringExtra("shopId");
			if (StringUtils.isEmpty(desc)) {
				tv_yh.setVisibility(View.GONE);
			} else {
				tv_yh.setVisibility(View.VISIBLE);
				tv_yh.setText(desc);
			}
			// Starts the only detail request. Every later step that needs model or hasSku depends
			// on its callback.
			getDetailAction(productId);
		} else {
			finish();
		}
	}

	private void initView() {
		ll_goodsbuttom = (LinearLayout) findViewById(R.id.ll_goodsbuttom);
		ll_page3 = (LinearLayout) findViewById(R.id.ll_page3);
		ll_page2 = (LinearLayout) findViewById(R.id.ll_page2);
		ll_page1 = (LinearLayout) findViewById(R.id.ll_page1);

		ll_showShop = (LinearLayout) findViewById(R.id.ll_showShop);
		iv_shopcollect = (ImageView) findViewById(R.id.iv_shopcollect);
		ll_num_bg = (LinearLayout) findViewById(R.id.ll_num_bg);
		tv_simpledes = (TextView) findViewById(R.id.tv_simpledes);
		tv_delivery = (TextView) findViewById(R.id.tv_delivery);
		ll_song = (LinearLayout) findViewById(R.id.ll_song);
		tp_pic = (GoodsDetailPager) findViewById(R.id.tp_pic);
		tv_overmsg = (TextView) findViewById(R.id.tv_overmsg);

		// Makes the image pager a square as wide as the screen, e.g. 1080 by 1080 pixels on a
		// 1080-pixel-wide device.
		ViewGroup.LayoutParams param = tp_pic.getLayoutParams();
		param.width = BaseApplication.mWidth;
		param.height = BaseApplication.mWidth;
		tp_pic.setLayoutParams(param);

		tv_limit = (TextView) findViewById(R.id.tv_limit);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_collect = (ImageView) findViewById(R.id.iv_collect);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		tv_yh = (TextView) findViewById(R.id.tv_yh);
		tv_shoseText = (TextView) findViewById(R.id.tv_shoseText);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_oldprice = (TextView) findViewById(R.id.tv_oldprice);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_zk = (TextView) findViewById(R.id.tv_zk);
		tv_buyer = (TextView) findViewById(R.id.tv_buyer);
		ll_tuan = (LinearLayout) findViewById(R.id.ll_tuan);
		tr_time = (TimerResView) findViewById(R.id.tr_time);
		tv_fahuo = (TextView) findViewById(R.id.tv_fahuo);
		tv_baoyou = (TextView) findViewById(R.id.tv_baoyou);
		tv_zhengp = (TextView) findViewById(R.id.tv_zhengp);
		tv_tuihuo = (TextView) findViewById(R.id.tv_tuihuo);
		ll_chosetype = (LinearLayout) findViewById(R.id.ll_chosetype);
		view_line = findViewById(R.id.view_line);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
		tv_comment = (TextView) findViewById(R.id.tv_comment);

		ratingbar = (RatingBar) findViewById(R.id.ratingbar);
		tv_score = (TextView) findViewById(R.id.tv_score);

		in_comment = (LinearLayout) findViewById(R.id.in_comment);
		// The comment row's views are looked up inside in_comment because the activity also has a
		// top-level tv_comment. A lookup on the activity returns the first match, while this one
		// stays inside the included row.
		in_iv_head = (ImageView) in_comment.findViewById(R.id.iv_head);
		in_tv_username = (TextView) in_comment.findViewById(R.id.tv_username);
		in_tv_time = (TextView) in_comment.findViewById(R.id.tv_time);
		in_tv_comment = (TextView) in_comment.findViewById(R.id.tv_comment);
		in_tv_color = (TextView) in_comment.findViewById(R.id.tv_color);
		mKefu = (ImageView) findViewById(R.id.id_kefu);
		mKefu.setOnClickListener(this);
		// Hidden until the detail response carries a non-empty email, which becomes the button's
		// tag.
		mKefu.setVisibility(View.GONE);
		
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		tv_shopname = (TextView) findViewById(R.id.tv_shopname);
		tv_shopdes = (TextView) findViewById(R.id.tv_shopdes);
		ll_inshop = (LinearLayout) findViewById(R.id.ll_inshop);
		ll_collectshop = (LinearLayout) findViewById(R.id.ll_collectshop);
		tv_piccontent = (WebView) findViewById(R.id.tv_piccontent);
		// The description WebView only renders server HTML, so scripts, automatic windows and file
		// access are all turned off.
		tv_piccontent.setInitialScale(100);
		WebSettings webSettings;
		webSettings = tv_piccontent.getSettings();

		mGoodsStatus = (TextView) findViewById(R.id.goods_status);

		webSettings.setJavaScriptEnabled(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
		// SINGLE_COLUMN together with the 100% image widths added by insertWidth keeps the
		// description inside the screen width.
		webSettings
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 设置不可访问文件
		webSettings.setAllowFileAccess(false);
		// 设置支持缩放
		webSettings.setSupportZoom(true);
		webSettings.setLoadWithOverviewMode(true);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Maps the screen density to a default zoom: 240, 320 and 213 dpi use FAR, 120 dpi uses
		// CLOSE, and 160 dpi and every other value use MEDIUM.
		int mDensity = metrics.densityDpi;
		if (mDensity == 240) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (mDensity == 160) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		} else if (mDensity == 120) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		} else if (mDensity == 320) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (mDensity == 213) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		}

		tv_shopcardnum = (TextView) findViewById(R.id.tv_shopcardnum);
		tv_addshopcard = (TextView) findViewById(R.id.tv_addshopcard);
		tv_buy = (TextView) findViewById(R.id.tv_buy);
		// Draws a line through the market price so it reads as the old price next to the group
		// price.
		tv_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		rl_shopcard = (RelativeLayout) findViewById(R.id.rl_shopcard);

		// Created once here. The share click recreates it only if it has become null.
		sharePop = new SharePopWindow(this);
		sharePop.setShareInterface(this);

		tv_buy.setOnClickListener(this);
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

		// The browsing-history DAO is opened once per screen; a failure is only printed and leaves
		// dao null.
		simpleDb = new SimpleProductDb(this);
		try {
			dao = simpleDb.getHistoryDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		// Runs each time the screen returns, so the cart badge picks up counts changed on other
		// screens. The badge background is drawn only when the stored count string is non-empty.
		super.onResume();
		String shopNum = Contant.getSHOPCARD_NUM(ShareCookie.getUserId());
		tv_shopcardnum.setText(shopNum);
		if (!StringUtils.isEmpty(shopNum)) {
			ll_num_bg.setBackgroundResource(R.drawable.hot_bg);
		} else {
			ll_num_bg.setBackgroundDrawable(null);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the customer-service web page, appending the tag that getDetailAction set from the
		// product email.
		case R.id.id_kefu:
			Intent it = new Intent(ActGroupByGoodsDetail.this,
					ActWebWidthUrl.class);
			it.putExtra("data",
					"http://www15.53kf.com/webCompany.php?arg=YOUR_53KF_ARG&style=1&kf=" + v.getTag());
			it.putExtra("name", "客服咨询");
			
			startActivity(it);
			break;

		// If the product has specs and none is chosen yet, the popup is shown and its buyNow
		// callback carries the purchase on. Otherwise the request is sent right away with the
		// current ChoseId.
		case R.id.tv_buy:// 立即购买
			buyNow = true;
			if (hasSku) {
				if (StringUtils.isEmpty(ChoseId)) {// 没选择规格,show出来选择框
					if (typePop == null && model != null) {
						typePop = new GoodsDetailPopWindow(this, model);
						typePop.setChoseStringListener(this);
					}
					if (!typePop.isShowing()) {
						typePop.show();
					}
				} else {
					addShopCardAction(ChoseId);
				}

			} else {
				addShopCardAction(ChoseId);
			}
			break;
		case R.id.iv_share:
			if (sharePop == null) {
				sharePop = new SharePopWindow(this);
				sharePop.setShareInterface(this);
			}
			if (!sharePop.isShowing()) {
				sharePop.show();
			}
			break;
		// Hands the current selection state to the comment list: quantity under "ToAddress", SKU
		// id under "ToShaopCard", chosen price under "ToUserCenter", comment count under "data",
		// the SKU flag under "shopId" and the model under "name".
		case R.id.ll_comment:
			Intent intent1 = new Intent(ActGroupByGoodsDetail.this,
					ActCommentList.class);
			intent1.putExtra("ToAddress", num);
			intent1.putExtra("ToShaopCard", ChoseId);
			intent1.putExtra("ToUserCenter", salePrice);
			intent1.putExtra("data", commentNum);
			intent1.putExtra("shopId", hasSku);
			intent1.putExtra("name", model);
			startActivity(intent1);

			break;
		case R.id.ll_chosetype:
			// Until the detail response arrives, model is null and no popup exists, so the click
			// does nothing.
			if (typePop == null && model != null) {
				typePop = new GoodsDetailPopWindow(this, model);
				typePop.setChoseStringListener(this);
			}
			// 详情未加载完时还没有选择框
			if (typePop != null && !typePop.isShowing()) {
				typePop.show();
			}

			break;
		case R.id.ll_inshop:
			Intent intent3 = new Intent(this, ActShopIndex.class);
			intent3.putExtra("name", shopId);
			startActivity(intent3);
			break;
		case R.id.ll_collectshop:// 收藏店铺
			collectShopAction(shopId);
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_collect:// 收藏
			collectproductAction(productId);
			break;
		// Same flow as the buy-now click, but with buyNow false, so a successful request only
		// shows a toast.
		case R.id.tv_addshopcard:// 加入购物车
			buyNow = false;
			if (hasSku) {
				if (StringUtils.isEmpty(ChoseId)) {// 没选择规格,show出来选择框
					if (typePop == null && model != null) {
						typePop = new GoodsDetailPopWindow(this, model);
						typePop.setChoseStringListener(this);
					}
					if (!typePop.isShowing()) {
						typePop.show();
					}
				} else {
					addShopCardAction(ChoseId);
				}

			} else {
				addShopCardAction(ChoseId);
			}
			break;
		case R.id.rl_shopcard:// 购物车
			// The cart screen needs a logged-in user; otherwise the login screen opens.
			if (ShareCookie.isLoginAuth()) {
				Intent intent = new Intent(this, ActShopCard.class);
				intent.putExtra("ToShaopCard", "");
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, ActLogin.class);
				startActivity(intent);
			}

			break;
		default:
			break;
		}
	}

	// 收藏商品
	private void collectproductAction(final String id) {
		// Collects the product. With no token it opens login instead; with one it posts the
		// product id and token, and on success shows the server message and switches the icon to
		// the collected drawable.
		if (StringUtils.isEmpty(ShareCookie.getToken())) {
			showActivity(ActLogin.class, false);
		} else {
			showWaitingDialog();
			HttpClientAsync client = HttpClientAsync.getInstance();
			HttpParams params = new HttpParams();
			params.put("productId", id);
			params.put("token", ShareCookie.getToken());
			client.post(IpAddress.getUrl("/AddToCollection.htm"), params,
					new HttpCallBack() {

						@Override
						public void onHttpSuccess(Object obj) {
							BaseEntity entity = (BaseEntity) obj;
							if (entity != null) {
								ToastUtil.showMessage(entity.getMessage());
							}
							isCollect = true;
							iv_collect
									.setBackgroundResource(R.drawable.t_shouover);
							dismissWaitingDialog();
						}

						@Override
						public void onHttpFailure(Exception e, String msg) {
							dismissWaitingDialog();
							ToastUtil.showError(msg);
						}

						@Override
						public void onHttpStarted() {
						}
					}, BaseEntity.class);
		}
	}

	// 收藏店铺
	private void collectShopAction(final String shopId) {
		// Collects the shop with the same login check and request shape, using the shopId taken
		// from the detail response. On success it switches the shop icon to the collected
		// drawable.
		if (StringUtils.isEmpty(ShareCookie.getToken())) {
			showActivity(ActLogin.class, false);
		} else {
			showWaitingDialog();
			HttpClientAsync client = HttpClientAsync.getInstance();
			HttpParams params = new HttpParams();
			params.put("shopId", shopId);
			params.put("token", ShareCookie.getToken());
			client.post(IpAddress.getUrl("/AddShopToCollection.htm"), params,
					new HttpCallBack() {

						@Override
						public void onHttpSuccess(Object obj) {
							BaseEntity entity = (BaseEntity) obj;
							if (entity != null) {
								ToastUtil.showMessage(entity.getMessage());
							}
							isCollect = true;
							iv_shopcollect
									.setBackgroundResource(R.drawable.icon_collectok);
							dismissWaitingDialog();
						}

						@Override
						public void onHttpFailure(Exception e, String msg) {
							dismissWaitingDialog();
							ToastUtil.showError(msg);
						}

						@Override
						public void onHttpStarted() {
						}
					}, BaseEntity.class);
		}
	}

	private void getDetailAction(final String productId) {
		// Posts the product id with the token, so the response can include per-user flags such as
		// whether the product and shop are collected.
		showWaitingDialog();
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("productId", productId);
		params.put("token", ShareCookie.getToken());
		client.post(IpAddress.getUrl("/ProductDetail.htm"), params,
				new HttpCallBack() {

					@Override
					public void onHttpSuccess(Object obj) {
						ProductEntity entity = (ProductEntity) obj;
						if (entity != null) {
							ProductModel bean = entity.getData();
							if (bean == null)
								return;
							// A non-empty email is the only condition under which the
							// customer-service button appears; its value is reused as the page
							// parameter.
							if(!StringUtils.isEmpty(bean.getEmail())){
								mKefu.setVisibility(View.VISIBLE);
								mKefu.setTag(bean.getEmail());
							}
							// Service badges are added before the rest of the page is filled.
							loadPage(bean);
							
							// The description is widened before the bean is stored in model, so
							// both initValue and the popup see the rewritten HTML.
							String html = insertWidth(bean
									.getProductDescription());
							bean.setProductDescription(html);
							// model must be assigned before initValue, because the group-limit
							// branch there builds the popup from model.
							model = bean;
							initValue(bean);
							saveSimpleProduct(bean);
							if (typePop == null && bean != null) {
								typePop = new GoodsDetailPopWindow(
										ActGroupByGoodsDetail.this, bean);
							}
							// Runs in both cases because initValue may already have created the
							// popup without a listener; this line makes sure its selections come
							// back to this activity.
							typePop.setChoseStringListener(ActGroupByGoodsDetail.this);
							commentNum = bean.getEvaluateNum();
							List<ProductSkuModel> skus = bean.getProductSkus();
							// A null or empty SKU list means only the quantity can be chosen, and
							// the label is changed to match.
							if (skus == null || skus.size() < 1) {
								hasSku = false;
								tv_shoseText.setText("选择商品数量");
							} else {
								tv_shoseText.setText("选择颜色 尺码 分类");
								hasSku = true;
							}
							// Products with the flag equal to 1 hide the whole shop section; any
							// other value shows it.
							if (1 == bean.getIsHaoYunTao()) {// 是好运淘商品
								ll_showShop.setVisibility(View.GONE);
							} else {
								ll_showShop.setVisibility(View.VISIBLE);
							}
						}
						dismissWaitingDialog();
					}

					@Override
					public void onHttpFailure(Exception e, String msg) {
						dismissWaitingDialog();
						ToastUtil.showError(msg);
					}

					@Override
					public void onHttpStarted() {
					}
				}, ProductEntity.class);
	}

	/**
	 * Adds width="100%" to every img tag unless the HTML already contains width=" anywhere. For
	 * example, <p><img src="a.jpg"></p> becomes <p><img width="100%" src="a.jpg"></p>. Empty input
	 * is passed through StringUtils.getDefaultString.
	 */
	private String insertWidth(String html) {
		if (StringUtils.isEmpty(html) || html.contains("width=\"")) {
			return StringUtils.getDefaultString(html);
		} else {
			return html.replace("<img", "<img width=\"100%\"");
		}
	}

	private void initValue(ProductModel bean) {
		if (bean != null) {
			// Any non-zero goods status shows the status label and hides the bottom bar, which
			// takes away the buy and cart buttons.
			if (bean.getGoodsStatus() != 0) {
				mGoodsStatus.setVisibility(View.VISIBLE);
				ll_goodsbuttom.setVisibility(View.GONE);
			} else {
				mGoodsStatus.setVisibility(View.GONE);
				ll_goodsbuttom.setVisibility(View.VISIBLE);
			}
			// The gift row is shown only when the response has a delivery product, and its name is
			// the row's text.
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
			tv_zk.setText(sale + "折");
			tv_comment.setText("(评价" + bean.getEvaluateNum() + ")");
			tv_buyer.setText(bean.getSaleNum() + "人购买");

			GroupBuyingProductModel groupModel = bean
					.getGroupBuyingProductModel();
			// Group data controls the limit, the promotion text, the shown price and the
			// countdown. Without it these views keep their layout defaults.
			if (groupModel != null) {
				String limitNum = groupModel.getGroupLimitNum();
				// An empty limit or "0" means unlimited. Otherwise, e.g. "3" gives limitNums 3,
				// and the popup's maximum quantity is set to 3.
				if (StringUtils.isEmpty(limitNum) || limitNum.equals("0")) {
					tv_limit.setText("注:每个帐号不限制购买数量");
					limitNums = 0;
				} else {
					tv_limit.setText("注:每个帐号限购" + limitNum + "件");
					limitNums = Integer.parseInt(limitNum);
					if(typePop==null){
						// Built from model, which getDetailAction assigned just before calling
						// this method. Its listener is attached back in getDetailAction.
						typePop = new GoodsDetailPopWindow(ActGroupByGoodsDetail.this, model);
					}
					typePop.setMax(limitNums);
				}
				String groupDescription = groupModel.getGroupDescription();
				if (StringUtils.isEmpty(groupDescription)) {
					tv_yh.setVisibility(View.GONE);
				} else {
					tv_yh.setVisibility(View.VISIBLE);
					tv_yh.setText(groupDescription);
				}
				// The group price replaces the price view's text; the market price stays struck
				// through beside it.
				tv_price.setText("￥" + groupModel.getGg_price());
				String endTime = groupModel.getGroupEndTime();
				// The end time must match yyyy-MM-dd HH:mm:ss. If parsing fails, the countdown is
				// never started and the timer view keeps its default state.
				if (!StringUtils.isEmpty(endTime)) {
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					try {
						Date date = format.parse(endTime);
						// When the timer view sends a message to this handler, the page shows the
						// ended text and hides the timer.
						tr_time.setTime(new Handler() {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								tv_overmsg.setText("团购已结束");
								tr_time.setVisibility(View.GONE);
							}
						}, new WishTreeDataBean(date.getTime()));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}

			}

			// Only the value 1 counts as collected; any other value shows the empty icon.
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

			// Without a store block, shopId stays null and the shop name, description and icon are
			// left unfilled.
			SimpleShopMode shopModel = bean.getStore();
			if (shopModel != null) {
				shopId = shopModel.getShopId();
				tv_shopname.setText(shopModel.getShopName());
				tv_shopdes.setText(shopModel.getShopDescription());
				ImageLoader.getInstance(this).loadNetImage(
						shopModel.getShopIcon(), iv_photo);
			}
			// Fills the single latest-comment row. The user name is masked by showName.
			LastEvaluate lastEvaluate = bean.getLastEvaluateInfo();
			if (lastEvaluate != null) {
				ImageLoader.getInstance(this).loadNetImage(
						lastEvaluate.getUserPhotoUrl(), in_iv_head);
				showName(lastEvaluate.getEvaluateUserName());
				in_tv_time.setText(lastEvaluate.getEvaluateTime());
				in_tv_comment.setText(lastEvaluate.getEvaluateInfo());
				in_tv_color.setText(lastEvaluate.getEvaluateProductSpec());
			}
			// Only the exact string "0" hides the comment area; any other value, including null,
			// shows it.
			if ("0".equals(bean.getEvaluateNum())) {
				disComment();
			} else {
				showComment();
			}
			tv_score.setText(String.valueOf(bean.getEvaluateScore()));
			ratingbar.setRating(bean.getEvaluateScore());
			// The description is loaded as inline HTML with no base URL.
			tv_piccontent.loadDataWithBaseURL(null,
					bean.getProductDescription(), "text/html", "utf-8", null);

		}
	}

	/**
	 * Masks the commenter's name, keeping only the first and last characters: "A" becomes "A****",
	 * "AB" becomes "A****B", "Alice" becomes "A****e". An empty or null name leaves the view
	 * unchanged.
	 */
	private void showName(String evaluateUserName) {
		if (!StringUtils.isEmpty(evaluateUserName)) {
			int length = evaluateUserName.length();
			if (length > 0) {
				char[] array = evaluateUserName.toCharArray();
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

	/**
	 * Saves a browsing-history row keyed by user id concatenated with product id, e.g. "12" and
	 * "345" give "12345". The stored price is the group price when group data exists and the sale
	 * price otherwise.
	 */
	private void saveSimpleProduct(ProductModel model) {
		if (dao != null) {
			SimpleProductModel bean = new SimpleProductModel();
			bean.setId(ShareCookie.getUserId() + model.getProductId());
			bean.setUserId(ShareCookie.getUserId());
			bean.setMarketPrice(model.getMarketPrice());
			bean.setProductId(model.getProductId());
			bean.setProductImage(model.getProductImage());
			bean.setProductName(model.getProductName());
			GroupBuyingProductModel groupModel = model
					.getGroupBuyingProductModel();
			if (groupModel != null) {
				bean.setSalePrice(groupModel.getGg_price());
			} else {
				bean.setSalePrice(model.getSalePrice());
			}
			// create inserts a new row, and a thrown SQLException is only printed, so loading the
			// page never fails because of history.
			try {
				dao.create(bean);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Used when the count is "0": the divider, latest comment, score and arrow are hidden, and the
	 * label says there are no comments.
	 */
	private void disComment() {// 隐藏评论
		view_line.setVisibility(View.GONE);
		in_comment.setVisibility(View.GONE);
		tv_score.setVisibility(View.GONE);
		ratingbar.setVisibility(View.INVISIBLE);
		iv_right.setVisibility(View.GONE);
		tv_comment.setText("暂无评论");
	}

	/**
	 * Shows the comment row, divider, score and arrow again.
	 */
	private void showComment() {// 显示评论
		view_line.setVisibility(View.VISIBLE);
		in_comment.setVisibility(View.VISIBLE);
		tv_score.setVisibility(View.VISIBLE);
		ratingbar.setVisibility(View.INVISIBLE);
		iv_right.setVisibility(View.VISIBLE);
	}

	// 添加至购物车
	private void addShopCardAction(final String productSkuId) {
		// Sends the chosen product to the cart endpoint for both cart and buy-now actions, after
		// checking login. The limit is checked only for buy-now: with limitNums 2 and num 3 a
		// toast is shown and nothing is sent, and this happens before the waiting dialog opens.
		if (!ShareCookie.isLoginAuth()) {
			showActivity(ActLogin.class, false);
		} else {
			HttpClientAsync client = HttpClientAsync.getInstance();
			HttpParams params = new HttpParams();
			params.put("productId", productId);// 产品id
			if (buyNow) {
				if (limitNums != 0 && num > limitNums) {
					ToastUtil.showMessage("每个ID只能购买" + limitNums + "件商品");
					return;
				}
				params.put("buyType", 1);// 立即购买
			} else {
				params.put("buyType", 0);// 0购物车购买,1立即购买
			}
			showWaitingDialog();
			// The sku id is sent only when the product has specs.
			if (hasSku) {
				params.put("productSkuId", productSkuId);// sku
			}
			params.put("productNum", num);// 数量
			params.put("token", ShareCookie.getToken());
			client.post(IpAddress.getUrl("/AddToShoppingCart.htm"), params,
					new HttpCallBack() {
						@Override
						public void onHttpSuccess(Object obj) {
							GoodsAddShopCardEntity entity = (GoodsAddShopCardEntity) obj;
							if (entity != null) {
								GoodsAddShopCardEntity.GoodsAddShopCardModel data = entity.getData();
								if (data != null) {
									// This local num is the cart's total item count returned by
									// the server, not the chosen quantity; it shadows the field of
									// the same name.
									int num = data
											.getShoppingCartProductCount();
									Contant.putCardNum(ShareCookie.getUserId(),
											num);
									Contant.putCardNum(ShareCookie.getUserId(),
											num);
									// A count of 0 removes the badge background; any positive
									// count shows it.
									if (num > 0) {
										ll_num_bg
												.setBackgroundResource(R.drawable.hot_bg);
									} else {
										ll_num_bg.setBackgroundDrawable(null);
									}
									tv_shopcardnum.setText(String.valueOf(data
											.getShoppingCartProductCount()));
									// For buy-now, the server's cart product id is used to build
									// the order and open the order screen.
									if(buyNow){
										initValue(data.getShoppingCartProductId());
									}
								}
								if (!buyNow) {
									ToastUtil.showMessage("添加成功");
								}
							}
							dismissWaitingDialog();
						}

						@Override
						public void onHttpFailure(Exception e, String msg) {
							dismissWaitingDialog();
							ToastUtil.showError(msg);
						}

						@Override
						public void onHttpStarted() {
						}
					}, GoodsAddShopCardEntity.class);
		}

	}

	/**
	 * Builds a one-shop, one-item cart entity for the order screen without another request. It
	 * needs model to be loaded and does nothing while model is null.
	 */
	private void initValue(String id) {
		if(model!=null){
			ShopingCardEntity shopEntity = new ShopingCardEntity();
			ArrayList<ShoppingCartModel> list = new ArrayList<ShoppingCartModel>();
			ShoppingCartModel shopModel = new ShoppingCartModel();
			OrderProductModel orderModel = new OrderProductModel();
			orderModel.setOrderProductId(id);
			orderModel.setSkuValue(ChoseId);
			orderModel.setNumber(num);// 数量
			orderModel.setChecked(true);
			SimpleProductModel productModel = new SimpleProductModel();
			productModel.setProductId(model.getProductId());
			productModel.setProductName(model.getProductName());
			productModel.setProductImage(model.getProductImage());
			productModel.setMarketPrice(model.getMarketPrice());
			GroupBuyingProductModel groupModel = model.getGroupBuyingProductModel();
			if(groupModel!=null){
				productModel.setSalePrice(groupModel.getGg_price());
				// The popup's spec price wins when it is set; otherwise the group price, or the
				// sale price when there is no group data, becomes the real price.
				if(StringUtils.isEmpty(salePrice)){
					orderModel.setRealPrice(groupModel.getGg_price());
				} else {
					orderModel.setRealPrice(salePrice);
				}
			} else {
				productModel.setSalePrice(model.getSalePrice());
				if(StringUtils.isEmpty(salePrice)){
					orderModel.setRealPrice(model.getSalePrice());
				} else {
					orderModel.setRealPrice(salePrice);
				}
			}
			productModel.setUserId(model.getUserId());
			orderModel.setSimpleProduct(productModel);
			ArrayList<OrderProductModel> orderList = new ArrayList<OrderProductModel>();
			orderList.add(orderModel);
			
			shopModel.setOrderProduct(orderList);
			// This quantity is overwritten by the store's product number when a store block
			// exists.
			shopModel.setShopCount(num);
			shopModel.setChecked(true);
			SimpleShopMode simpleShopModel = model.getStore();
			if(simpleShopModel!=null){
				shopModel.setShopId(simpleShopModel.getShopId());
				shopModel.setShopCount(Integer.parseInt(simpleShopModel
						.getProductNumber()));
				// Total equals quantity times the stored sale price, e.g. num 3 and "10.5" give
				// "31.5".
				shopModel.setTotalPrice(String.valueOf(num*Double.parseDouble(productModel.getSalePrice())));
				shopModel.setShopName(simpleShopModel.getShopName());
			}
			
			list.add(shopModel);
			
			shopEntity.setData(list);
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
	public void showChoseValue(String Chose, String ChoseId) {
		this.ChoseId = ChoseId;
		if (StringUtils.isEmpty(Chose)) {
			tv_shoseText.setText("选择颜色 尺码 分类");
		} else {
			tv_shoseText.setText(Chose);
		}

	}

	@Override
	public void showChoseNum(int num) {
		this.num = num;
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

	/**
	 * Builds the share parameters and hands them to ShareSDK for the given platform. A null model,
	 * meaning details not loaded yet, shows a retry toast instead.
	 */
	private void share(ProductModel model, String plat) {

		if (model != null) {
			Platform.ShareParams sp = new Platform.ShareParams();
			String url = model.getShareProductUrl();
			// A non-empty share URL gets a shareSource parameter holding the MD5 hex of a fixed
			// tag for each platform. An empty URL stays empty and adds nothing to the text.
			if (!StringUtils.isEmpty(url)) {
				url += "?shareSource=";
				MD5 encode = new MD5();
				if (SinaWeibo.NAME.equals(plat)) {
					url += encode.md5Hex("sinaweb");
				} else if (QQ.NAME.equals(plat)) {
					url += encode.md5Hex("qqweb");
				} else if (Wechat.NAME.equals(plat)) {
					url += encode.md5Hex("wxfriend");
				} else if (WechatMoments.NAME.equals(plat)) {
					url += encode.md5Hex("wxfriendcircle");
				}
			} else {
				url = "";
			}
			sp.setUrl(url);
			// The share text joins the slogan, the product name, the sale price and the tagged
			// URL.
			StringBuilder text = new StringBuilder("【好云淘,淘好运】"
					+ model.getProductName() + "￥" + model.getSalePrice());
			text.append(StringUtils.getDefaultString(url));
			sp.setText(text.toString());
			BitmapUtils utils = ImageLoader.getInstance(this).getBitmapUtils();
			File diskCacheFile = utils.getBitmapFileFromDiskCache(model
					.getProductImage());

			boolean diskCacheExist = false;
			if (diskCacheFile != null && diskCacheFile.exists()) {
				diskCacheExist = true;
			}

			// WeChat Moments shares the image by its network URL. The other platforms attach the
			// locally cached image file only when it exists on disk, and WeChat friends is also
			// set to the webpage type.
			if (WechatMoments.NAME.equals(plat)) {
				sp.setShareType(Platform.SHARE_IMAGE);
				sp.setImageUrl(model.getProductImage());
			} else {
				if (Wechat.NAME.equals(plat)) {
					sp.setShareType(Platform.SHARE_WEBPAGE);
				}
				if (diskCacheExist) {
					sp.setImagePath(diskCacheFile.getAbsolutePath());
				}
			}

			sp.setTitle("示例公司");
			sp.setSite(getString(R.string.app_name));
			sp.setSiteUrl("http://www.shop.example");
			// Results come back to this activity through onComplete, onError or onCancel.
			Platform weibo = ShareSDK.getPlatform(plat);
			weibo.setPlatformActionListener(this);
			weibo.share(sp);
		} else {
			ToastUtil.showMessage("请稍候再试");
		}

	}

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		// Each ShareSDK result is turned into a message and sent to handler, so the toast is shown
		// on the thread that created the handler. arg1 holds the outcome: 1 success, 2 failure, 3
		// cancel.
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
	 * Created while the activity is being constructed, so it is bound to that thread's looper, the
	 * main thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			handleWhat(msg);
		};

	};

	public void handleWhat(Message msg) {

		// Shows a toast with the platform name and the outcome text. An arg1 outside 1 to 3 leaves
		// the text empty; arg2 is not read.
		String text = "";
		Platform plat = (Platform) msg.obj;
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

		Toast.makeText(this, plat.getName() + " : " + text, Toast.LENGTH_SHORT)
				.show();
	}
	
	private void loadPage(ProductModel model) {
		// Adds one badge for each service flag equal to 1, in a fixed order, so there are at most
		// six badges.
		if (model != null) {
			if (model.getGoodsTransFee() == 1) {// 卖家是否包邮  
				loadPageView("卖家包邮", R.drawable.icon_qbao);
			}
			if (model.getIsAllFreeDelivery() == 1) {// 部分地区是否包邮  
				loadPageView("部分包邮", R.drawable.icon_bao);
			}
			if (model.getIsGuaranteedAll() == 1) {// 是否连保 
				loadPageView("全国联保", R.drawable.icon_lian);
			}
			if (model.getServiceAssurance() == 1) {// 是否支持7天无理由退换货   
				loadPageView("7天退换", R.drawable.icon_7);
			}
			if (model.getIsRenew() == 1) {// 是否支持免费更换新品  
				loadPageView("免费换新", R.drawable.icon_mian);
			}
			if (model.getIsDamagedMail() == 1) {// 是否支持 破损补寄 
				loadPageView("破损补寄", R.drawable.icon_bu);
			}
		}

	}

	private void loadPageView(String msg, int pic) {
		// Hides the third row, then sizes each badge to a quarter of the screen width minus 20dp.
		// For example, a 1080-pixel screen at density 3 gives (1080 - 60) / 4 = 255 pixels.
		ll_page3.setVisibility(View.GONE);
		View view = LayoutInflater.from(this).inflate(
				R.layout.item_goodsdetails, null);
		LinearLayout ll_typemsg = (LinearLayout) view
				.findViewById(R.id.ll_typemsg);
		ViewGroup.LayoutParams param = ll_typemsg.getLayoutParams();
		param.width = (BaseApplication.mWidth - DensityUtil.dip2px(this, 20.0F)) / 4;
		param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		ll_typemsg.setLayoutParams(param);
		ImageView iv_name = (ImageView) view.findViewById(R.id.iv_name);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		iv_name.setImageResource(pic);
		tv_name.setText(msg);
		// The first four badges fill ll_page1 and the rest go to ll_page2, so six badges are split
		// four and two.
		if (ll_page1.getChildCount() < 4) {
			ll_page1.setVisibility(View.VISIBLE);
			ll_page1.addView(view);
		} else {
			ll_page2.setVisibility(View.VISIBLE);
			ll_page2.addView(view);
		}
	}

}
