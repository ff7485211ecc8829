/*
 * Shows one shop's home page as a pull-to-refresh list: the header holds the banner, icon, name, a
 * category grid and a horizontal strip of recommended products, and the rows hold hot products.
 * initView binds the views, builds the header and footer through initHeader, reads the shop id
 * from the "name" extra and starts a refresh. Each refresh runs getIndexAction, whose success
 * callback fills model, categoryentity, ShopName and shopDialog. Until that first success those
 * stay null or empty, so the dialog, sharing, "load more" and the category screens depend on it.
 * ShareSDK results come back through the listener methods as Messages, and handler turns them into
 * a toast.
 */
package com.android.kangqi.youping.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.kangqi.youping.BaseActivity;
import com.android.kangqi.youping.BaseApplication;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.adapter.ShopIndexAdapter;
import com.android.kangqi.youping.adapter.ShopIndexGalleryAdapter;
import com.android.kangqi.youping.adapter.ShopIndexTypeAdapter;
import com.android.kangqi.youping.contant.Contant;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.model.ShopCategoryEntity;
import com.android.kangqi.youping.model.ShopCategoryMode;
import com.android.kangqi.youping.model.ShopIndexEntity;
import com.android.kangqi.youping.model.ShopIndexModel;
import com.android.kangqi.youping.model.SimpleProductModel;
import com.android.kangqi.youping.ui.HorizontalListView;
import com.android.kangqi.youping.ui.MeasureGridView;
import com.android.kangqi.youping.ui.PullListView;
import com.android.kangqi.youping.ui.PullListView.PullListViewListener;
import com.android.kangqi.youping.ui.SharePopWindow;
import com.android.kangqi.youping.ui.SharePopWindow.ShareInterface;
import com.android.kangqi.youping.ui.ShopIndexRightDialog;
import com.android.kangqi.youping.util.ImageLoader;
import com.android.kangqi.youping.util.StringUtils;
import com.android.kangqi.youping.util.ToastUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;
import com.android.support.httpclient.MD5;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class ActShopIndex extends BaseActivity implements
		PullListViewListener, OnClickListener, ShareInterface,PlatformActionListener {
	/**
	 * shopId is replaced by the "name" extra before any request is sent. ShopName stays empty
	 * until the first successful load, and the footer click checks it.
	 */
	private String shopId = "1", ShopName = "";
    private PullListView mListView;
    /**
     * Stays null until the first successful load, so tapping iv_msg before then does nothing.
     */
    private ShopIndexRightDialog shopDialog;
	private ShopIndexAdapter adapter;
	private ImageView iv_shoppic, iv_smallpic, iv_msg, iv_back, iv_share,
			iv_type;
	private LinearLayout rl_shopcard;
	private LinearLayout ll_back;
	private ShopIndexGalleryAdapter gAdapter;
	private HorizontalListView ul_hotpic;
	private TextView tv_shopnum, tv_shopname, tv_des, tv_goodtype, tv_title;
	private MeasureGridView mg_hotsearch;
	private ShopIndexTypeAdapter typeAdapter;
	/**
	 * Null until a load succeeds, so share() shows a "try again later" toast instead of sharing.
	 */
	private ShopIndexModel model;
	private SharePopWindow sharePop;
	/**
	 * Built from the loaded categories; before the first load it is still null and goes into the
	 * intent extra as null.
	 */
	private ShopCategoryEntity categoryentity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_shopindex);
		initView();
	}

	private void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		iv_msg = (ImageView) findViewById(R.id.iv_msg);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_type = (ImageView) findViewById(R.id.iv_type);
		rl_shopcard = (LinearLayout) findViewById(R.id.rl_shopcard);
		tv_shopnum = (TextView) findViewById(R.id.tv_shopnum);
		tv_title = (TextView) findViewById(R.id.tv_title);
		mListView = (PullListView) findViewById(R.id.id_pull_listview);
		mListView.setPullListener(this);
		iv_msg.setOnClickListener(this);
		iv_type.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		rl_shopcard.setOnClickListener(this);
		ll_back.setOnClickListener(this);
		sharePop = new SharePopWindow(this);
		sharePop.setShareInterface(this);
		// Must run before the listener below, because ul_hotpic is only assigned inside
		// initHeader; calling it later would make the next line throw a NullPointerException.
		initHeader();
		ul_hotpic.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SimpleProductModel bean = ((SimpleProductModel) gAdapter
						.getItem(position));
				if (bean != null) {
					Intent intent = new Intent(ActShopIndex.this,
							ActGoodsDetail.class);
					intent.putExtra("name", bean.getProductId());
					startActivity(intent);
				}
			}
		});
		// Without a "name" extra the activity closes at once; otherwise loading begins by starting
		// the list's refresh.
		Intent intent = getIntent();
		if (intent.hasExtra("name")) {
			shopId = intent.getStringExtra("name");
			mListView.startOnRefresh();
		} else {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume so the cart badge reflects changes made on other screens; an
		// empty count also removes the badge background.
		String num = Contant.getSHOPCARD_NUM(ShareCookie.getUserId());
		tv_shopnum.setText(num);
		if (!StringUtils.isEmpty(num)) {
			tv_shopnum.setBackgroundResource(R.drawable.hot_bg);
		} else {
			tv_shopnum.setBackgroundDrawable(null);
		}
	}

	private void initHeader() {
		View header = LayoutInflater.from(this).inflate(
				R.layout.header_shopindex, null);
		iv_shoppic = (ImageView) header.findViewById(R.id.iv_shoppic);
		LayoutParams param = iv_shoppic.getLayoutParams();
		// Banner spans the screen width with a 44:17 aspect ratio
		param.width = BaseApplication.mWidth;
		// Integer arithmetic truncates, e.g. a width of 1080 gives 1080*17/44 = 18360/44 = 417
		// pixels high.
		param.height = (BaseApplication.mWidth) * 17 / 44;
		iv_shoppic.setLayoutParams(param);
		iv_smallpic = (ImageView) header.findViewById(R.id.iv_smallpic);
		tv_shopname = (TextView) header.findViewById(R.id.tv_shopname);
		tv_des = (TextView) header.findViewById(R.id.tv_des);
		ul_hotpic = (HorizontalListView) header.findViewById(R.id.ul_hotpic);
		tv_goodtype = (TextView) header.findViewById(R.id.tv_goodtype);
		mg_hotsearch = (MeasureGridView) header
				.findViewById(R.id.mg_hotsearch);
		typeAdapter = new ShopIndexTypeAdapter(this);
		mg_hotsearch.setAdapter(typeAdapter);
		gAdapter = new ShopIndexGalleryAdapter(this);
		ul_hotpic.setAdapter(gAdapter);
		tv_goodtype.setOnClickListener(this);
		View footer = LayoutInflater.from(this).inflate(
				R.layout.footer_shopindex, null);
		TextView tv_loadmore = (TextView) footer.findViewById(R.id.tv_loadmore);
		tv_loadmore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The footer does nothing until a load has set ShopName.
				if (!StringUtils.isEmpty(ShopName)) {
					Intent intent = new Intent(ActShopIndex.this,
							ActShopGoods.class);
					intent.putExtra("data", ShopName);
					intent.putExtra("shopId", shopId);
					startActivity(intent);
				}
			}
		});
		mg_hotsearch.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ShopCategoryMode bean = (ShopCategoryMode) typeAdapter
						.getItem(position);
				if (bean != null) {
					Intent intent = new Intent(ActShopIndex.this,
							ActShopGoods.class);
					// The category id goes under "name" and its display name under "data", so
					// these keys mean something different here than in the footer intent.
					intent.putExtra("name", bean.getId());
					intent.putExtra("data", bean.getName());
					intent.putExtra("shopId", shopId);
					startActivity(intent);
				}
			}
		});
		mListView.addFooterView(footer);
		mListView.addHeaderView(header);
		adapter = new ShopIndexAdapter(this, rl_shopcard);
		mListView.setAdapter(adapter);
	}

	@Override
	public void onPullRefresh() {
		getIndexAction(shopId);
	}
	@Override
	public void onPullLoadMore() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_msg:
			// The dialog is created only in the load callback, so this check also covers taps made
			// before the data arrives.
			if (shopDialog != null && !shopDialog.isShowing()) {
				shopDialog.show();
			}
			break;
		case R.id.iv_share:
			// sharePop is created in initView, so this branch only rebuilds it if it has been
			// cleared.
			if (sharePop == null) {
				sharePop = new SharePopWindow(this);
				sharePop.setShareInterface(this);
			}
			if (!sharePop.isShowing()) {
				sharePop.show();
			}
			break;
		case R.id.rl_shopcard:
			// The cart opens only for a logged-in user; otherwise the login screen opens instead.
			if(ShareCookie.isLoginAuth()){
				Intent intent = new Intent(ActShopIndex.this, ActShopCard.class);
				intent.putExtra("ToShaopCard", "");
				startActivity(intent);
			}else{
				Intent intent = new Intent(ActShopIndex.this, ActLogin.class);
				startActivity(intent);
			}
			break;
		// tv_goodtype and iv_type open the same category screen with identical extras;
		// categoryentity may still be null here.
		case R.id.tv_goodtype:
			Intent intent = new Intent(ActShopIndex.this,
					ActShopGoodsType.class);
			intent.putExtra("name", ShopName);
			intent.putExtra("data", categoryentity);
			intent.putExtra("shopId", shopId);
			startActivity(intent);
			break;
		case R.id.ll_back:
			this.finish();
			break;
		case R.id.iv_type:
			Intent i = new Intent(ActShopIndex.this, ActShopGoodsType.class);
			i.putExtra("name", ShopName);
			i.putExtra("data", categoryentity);
			i.putExtra("shopId", shopId);
			startActivity(i);
			break;
		default:
			break;
		}
	}

	/**
	 * Sends a GET with the shop id and the current token; the response is parsed into
	 * ShopIndexEntity and handled in the callbacks below.
	 */
	private void getIndexAction(String shopId) {
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("shopId", shopId);
		params.put("token", ShareCookie.getToken());
		client.get(IpAddress.getUrl("/ShopIndex.htm"), params,
				new HttpCallBack() {

					@Override
					public void onHttpStarted() {
					}

					@Override
					public void onHttpSuccess(Object obj) {
						ShopIndexEntity entity = (ShopIndexEntity) obj;
						model = entity.getData();
						// If the response has no data, no view is touched, but the list still
						// leaves its loading state below.
						if (model != null) {
							String url =  model.getShopBannerImage();
							// An empty banner URL hides the banner instead of leaving an empty gap
							// at the fixed 44:17 height.
							if(StringUtils.isEmpty(url)){
								iv_shoppic.setVisibility(View.GONE);
							}else{
								iv_shoppic.setVisibility(View.VISIBLE);
								ImageLoader.getInstance(ActShopIndex.this).loadNetImage(url, iv_shoppic);
							}
							// Wraps the category list so it can be handed to ActShopGoodsType as a
							// single intent extra.
							categoryentity = new ShopCategoryEntity();
							categoryentity.setData(model.getShopCategories());
							tv_title.setText(model.getShopName());
							// A new dialog is built on every successful refresh, replacing the
							// earlier one with the latest model.
							shopDialog = new ShopIndexRightDialog(
									ActShopIndex.this, model);
							ImageLoader.getInstance(ActShopIndex.this)
									.loadNetImage(model.getShopIcon(),
											iv_smallpic);
							ShopName = model.getShopName();
							tv_shopname.setText(ShopName);
							ArrayList<ShopCategoryMode> cars = model
									.getShopCategories();
							if (cars != null) {
								typeAdapter.putNewData(cars);
							}
							ImageLoader
									.getInstance(ActShopIndex.this)
									.loadNetImage(model.getShopIcon(),
											iv_smallpic);
							// Hot products fill the list rows; the value is passed on without a
							// null check.
							adapter.putData(model.getHotProducts());
							ArrayList<SimpleProductModel> list = model
									.getRecommentProducts();
							// The recommended strip is shown only when it has at least one
							// product; the list is still passed to gAdapter when it is null.
							if (list != null && list.size() >= 1) {
								ul_hotpic.setVisibility(View.VISIBLE);
							} else {
								ul_hotpic.setVisibility(View.GONE);
							}
							gAdapter.putNewData(list);
						}
						// Both finish calls run on success and on failure, so the pull header and
						// footer stop their loading state either way.
						mListView.onLoadFinish();
						mListView.onRefreshFinish();
					}

					@Override
					public void onHttpFailure(Exception e, String msg) {
						ToastUtil.showError(msg);
						mListView.onLoadFinish();
						mListView.onRefreshFinish();
					}
				}, ShopIndexEntity.class);

	}

	@Override
	public void sinaShare() {
		// Each of the four share entry points passes the current model, which may still be null,
		// together with its platform name.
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

	private void share(ShopIndexModel model, String platformName) {
		if (model != null) {
			ShareParams sp = new ShareParams();
			String url = model.getShareShopUrl();
			
			if (!StringUtils.isEmpty(url)) {
				url += "?shareSource=";
				MD5 encode = new MD5();
				if (SinaWeibo.NAME.equals(platformName)) {
					url += encode.md5Hex("sinaweb");
				} else if (QQ.NAME.equals(platformName)) {
					url += encode.md5Hex("qqweb");
				} else if (Wechat.NAME.equals(platformName)) {
					url += encode.md5Hex("wxfriend");
				} else if (WechatMoments.NAME.equals(platformName)) {
					url += encode.md5Hex("wxfriendcircle");
				}
			} else {
				// A missing share URL becomes an empty string, so neither setUrl nor the text
				// below receives null.
				url = "";
			}
			sp.setUrl(url);
			StringBuilder sb = new StringBuilder();
			// The share text is a fixed shop slogan, then the shop name, then the share URL.
			sb.append("【示例商城,精选推荐】"+model.getShopName());
			sb.append(StringUtils.getDefaultString(url));
			sp.setText(sb.toString());
			// Only the two WeChat targets set an explicit share type; Weibo and QQ use the
			// SDK default.
			if (WechatMoments.NAME.equals(platformName)) {
				sp.setShareType(Platform.SHARE_IMAGE);
			} else if (Wechat.NAME.equals(platformName)) {
				sp.setShareType(Platform.SHARE_WEBPAGE);
			}
			sp.setTitle("示例科技");
			sp.setSite(getString(R.string.app_name));
			sp.setSiteUrl("http://www.shop.example");
			// Looks up the platform by name and registers this activity, so the outcome arrives in
			// onComplete, onCancel or onError.
			Platform weibo = ShareSDK.getPlatform(platformName);
			weibo.setPlatformActionListener(this);
			weibo.share(sp);
		}else{
			ToastUtil.showMessage("请稍候再试");
		}
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		// arg1 carries the outcome code that handleWhat reads (1 success, 2 error, 3 cancel), arg2
		// the action and obj the platform.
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
		// The error is printed to the log before it is reported through the same message path as
		// the other outcomes.
		t.printStackTrace();
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = palt;
		handler.sendMessage(msg);
	}
	/**
	 * The handler is created as a field of the activity, so handleMessage runs on the thread that
	 * built the activity, and the toast is shown from there.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			handleWhat(msg);
		}
	};
	public void handleWhat(Message msg) {
		// An arg1 outside 1 to 3 leaves the text empty, and the toast then shows only the platform
		// name and " : ".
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
		// The toast reads as the platform name, " : ", then the result, e.g. a successful share
		// gives "<platform> : 分享成功".
		Toast.makeText(this, plat.getName() + " : " + text, Toast.LENGTH_SHORT)
				.show();
	}
}
