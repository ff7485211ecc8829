/*
 * Hosts the app's main screen: a five-tab bottom bar whose clicks swap fragments inside fm_content
 * and repaint the tab icons and labels. switchContentClass resolves the fragment for a tab,
 * caching only the home, discover and category ones by simple class name. switchContent then runs
 * the transaction that adds, shows, hides or removes fragments and records the visible one in
 * mContent. The cart badge count is shared through Contant, keyed by the current user id: onResume
 * refreshes it from the server and changeBackGround reads it back. showView remembers the last
 * chosen tab so onResume can rebuild the user center after a login change.
 */
package com.android.kangqi.youping.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.kangqi.youping.BaseActivity;
import com.android.kangqi.youping.BaseApplication;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.contant.Contant;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.frament.FrHome;
import com.android.kangqi.youping.frament.FrHyuntao;
import com.android.kangqi.youping.frament.FrShopCardNew;
import com.android.kangqi.youping.frament.FrType;
import com.android.kangqi.youping.frament.FrUserCenter;
import com.android.kangqi.youping.frament.FrUserCenterNoLogin;
import com.android.kangqi.youping.model.ShopingCardEntity;
import com.android.kangqi.youping.model.ShoppingCartModel;
import com.android.kangqi.youping.util.SearchUtil;
import com.android.kangqi.youping.util.StringUtils;
import com.android.kangqi.youping.util.ToastUtil;
import com.android.kangqi.youping.util.UpdateVersionUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 首页
 */
public class ActHome extends BaseActivity implements View.OnClickListener {

	/**
	 * Bottom tab bar container; showOrHideBottomBar toggles it, and its own click does nothing in
	 * onClick except repaint the tabs.
	 */
	private LinearLayout ll_buttom;

	private LinearLayout ll_home;
	private ImageView iv_home;
	private TextView tv_home;

	private LinearLayout ll_faxian;
	private ImageView iv_sale;
	private TextView tv_sale;

	private RelativeLayout ll_shopcard;
	private ImageView iv_shopcard;
	/**
	 * Cart badge; public, and its text comes from the stored count in changeBackGround and from
	 * the cart request's success callback.
	 */
	public TextView tv_shopcardNum;

	private LinearLayout ll_classify;
	private ImageView iv_classify;
	private TextView tv_classify;

	private LinearLayout ll_me;
	private ImageView iv_me;
	private TextView tv_me;

	/**
	 * Fragment cache keyed by Class.getSimpleName(); only FrHome, FrHyuntao and FrType are ever
	 * put here, so every other tab gets a new instance on each switch and is removed from the
	 * manager when left.
	 */
	private Map<String, SoftReference<Fragment>> mFragmentMap = new HashMap<String, SoftReference<Fragment>>();
	/**
	 * Also read by onActivityResult to decide whether a result goes to the discover fragment.
	 */
	private Fragment mContent; // 当前显示的Fragemnt
	/**
	 * Time in ms of the last back press that showed the exit hint; it is 0 until then, so the
	 * first press always shows the hint.
	 */
	private long mExitTime;

	/**
	 * Index of the last tab chosen: 0 home, 1 discover, 2 cart, 3 category, 4 user center;
	 * onResume acts only on 4.
	 */
	private int showView = 0;

	private Fragment fromFragment;

	private Fragment toFragment;

	public static int[] end_location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_home);
		initView();
	}

	private void initView() {

		ll_home = (LinearLayout) findViewById(R.id.ll_home);
		iv_home = (ImageView) findViewById(R.id.iv_home);
		tv_home = (TextView) findViewById(R.id.tv_home);

		ll_faxian = (LinearLayout) findViewById(R.id.ll_faxian);
		iv_sale = (ImageView) findViewById(R.id.iv_sale);
		tv_sale = (TextView) findViewById(R.id.tv_sale);

		ll_shopcard = (RelativeLayout) findViewById(R.id.ll_shopcard);
		iv_shopcard = (ImageView) findViewById(R.id.iv_shopcard);
		tv_shopcardNum = (TextView) findViewById(R.id.tv_shopcardNum);

		ll_classify = (LinearLayout) findViewById(R.id.ll_classify);
		iv_classify = (ImageView) findViewById(R.id.iv_classify);
		tv_classify = (TextView) findViewById(R.id.tv_classify);

		ll_me = (LinearLayout) findViewById(R.id.ll_me);
		iv_me = (ImageView) findViewById(R.id.iv_me);
		tv_me = (TextView) findViewById(R.id.tv_me);

		ll_buttom = (LinearLayout) findViewById(R.id.ll_buttom);

		ll_buttom.setOnClickListener(this);
		ll_home.setOnClickListener(this);
		ll_faxian.setOnClickListener(this);
		ll_shopcard.setOnClickListener(this);
		ll_classify.setOnClickListener(this);
		ll_me.setOnClickListener(this);

		// Home is shown first; mContent is still null, so switchContent only adds it without
		// hiding anything.
		switchContentClass(FrHome.class);
		UpdateVersionUtil.getVersionAction(this, false);

	}

	/**
	 * Public entry to the cart tab; it posts to the UI thread so callers on other threads still
	 * get the fragment transaction and view updates run there.
	 */
	public void showShopCardCenter() {
		this.runOnUiThread(new Runnable() {
			public void run() {
				switchContentClass(FrShopCardNew.class);
				changeBackGround(R.id.ll_shopcard);
			}
		});
	}

	/**
	 * Also posted to the UI thread; GONE frees the bar's layout space, unlike INVISIBLE.
	 */
	public void showOrHideBottomBar(final boolean show) {
		ActHome.this.runOnUiThread(new Runnable() {
			public void run() {
				if (show) {
					ll_buttom.setVisibility(View.VISIBLE);
				} else {
					ll_buttom.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ll_buttom:

			break;
		case R.id.ll_home:
			showView = 0;
			switchContentClass(FrHome.class);
			break;

		case R.id.ll_faxian:
			showView = 1;
			// The discover tab opens only once the remote config holds an APP_DISCOVER value;
			// otherwise the app asks BaseApplication to reload the config and returns without
			// switching fragments or repainting the bar.
			String url = ShareCookie.getConfig("APP_DISCOVER");
			if (!StringUtils.isEmpty(url)) {
				switchContentClass(FrHyuntao.class);
			} else {
				((BaseApplication) getApplication()).getRemoteConfig();
				return;
			}
			break;
		case R.id.ll_shopcard:
			// Guests are sent to ActLogin instead; both branches return here because
			// showShopCardCenter already repaints the bar on the UI thread.
			if (ShareCookie.isLoginAuth()) {
				showView = 2;
				showShopCardCenter();
			} else {
				showActivity(ActLogin.class, false);
				return;
			}
			return;
		case R.id.ll_classify:
			showView = 3;
			switchContentClass(FrType.class);
			break;

		case R.id.ll_me:
			showView = 4;
			// The user center tab picks one of two fragments by login state; neither is cached, so
			// each tap builds a fresh one.
			if (ShareCookie.isLoginAuth()) {
				switchContentClass(FrUserCenter.class);
			} else {
				switchContentClass(FrUserCenterNoLogin.class);
			}
			break;
		default:
			showView = 0;
			break;
		}
		// Reached by the home, discover, category and user center tabs and by the bar itself; an
		// id with no case in changeBackGround leaves every tab in its plain look.
		changeBackGround(v.getId());
	}

	/**
	 * 点击底部的按钮，改变显示状态
	 * 
	 * @param id
	 */
	private void changeBackGround(int id) {

		// The badge text is the stored count for the current user; an empty value hides the badge,
		// and any other value is shown as it is.
		if (StringUtils.isEmpty(Contant.getSHOPCARD_NUM(ShareCookie.getUserId()))) {
			tv_shopcardNum.setVisibility(View.GONE);
		} else {
			tv_shopcardNum.setVisibility(View.VISIBLE);
			tv_shopcardNum.setText(Contant.getSHOPCARD_NUM(ShareCookie.getUserId()));
		}

		// Every icon and label is first reset to its plain state, then the switch marks the chosen
		// tab; the cart has no case, so choosing it leaves all five plain.
		iv_home.setImageResource(R.drawable.ic_home);
		iv_sale.setImageResource(R.drawable.icon_faxian);
		iv_shopcard.setImageResource(R.drawable.icon_shopcard);
		iv_classify.setImageResource(R.drawable.icon_type);
		iv_me.setImageResource(R.drawable.icon_user);

		tv_home.setTextColor(getResources().getColor(R.color.font_title_second));
		tv_sale.setTextColor(getResources().getColor(R.color.font_title_second));
		tv_classify.setTextColor(getResources().getColor(R.color.font_title_second));
		tv_me.setTextColor(getResources().getColor(R.color.font_title_second));

		switch (id) {

		case R.id.ll_home:
			iv_home.setImageResource(R.drawable.icon_home_selected);
			tv_home.setTextColor(getResources().getColor(R.color.font_red));
			break;
		case R.id.ll_classify:

			iv_classify.setImageResource(R.drawable.icon_type_selected);
			tv_classify.setTextColor(getResources().getColor(R.color.font_red));
			break;
		case R.id.ll_faxian:
			iv_sale.setImageResource(R.drawable.icon_faxian_selected);
			tv_sale.setTextColor(getResources().getColor(R.color.font_red));
			break;
		case R.id.ll_me:

			iv_me.setImageResource(R.drawable.icon_user_selected);

			tv_me.setTextColor(getResources().getColor(R.color.font_red));
			break;
		default:
			break;
		}

	}

	/**
	 * 两次菜单退出程序
	 */
	@Override
	public void onBackPressed() {
		// Example: a first press at 10000 ms shows the hint and records 10000; a second press at
		// 11500 is 1500 ms later, within 2000, so exit runs 500 ms after it; a press at 12500
		// instead would just show the hint again.
		if ((System.currentTimeMillis() - mExitTime) > 2000) {
			ToastUtil.showMessage("再按一次退出程序");
			mExitTime = System.currentTimeMillis();
		} else {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					StringUtils.onExit(ActHome.this);
				}
			}, 500);

		}
	}

	/**
	 * 获取全部购物车中的数据
	 */
	private void getAllShopCardProduct() {

		// Only logged-in users fetch; guests keep the zero count that onResume stored for them.
		if (ShareCookie.isLoginAuth()) {
			String token = ShareCookie.getToken();

			HttpClientAsync hc = HttpClientAsync.getInstance();
			HttpParams params = new HttpParams();
			params.put("pageIndex", mPageIndex);
			params.put("token", token);

			// The response is parsed into ShopingCardEntity; failures are ignored, so the badge
			// keeps whatever state it had.
			hc.get(IpAddress.getUrl("/ShoppingCartOfProducts.htm"), params, new HttpCallBack() {
				@Override
				public void onHttpStarted() {

				}

				@Override
				public void onHttpSuccess(Object obj) {
					ShopingCardEntity entity = (ShopingCardEntity) obj;
					if (entity != null) {
						ArrayList<ShoppingCartModel> list = entity.getData();

						// A non-empty list stores the total from SearchUtil.getShopCardNum and
						// shows it; an empty or null list stores 0 and hides the badge, while a
						// null entity changes nothing.
						if (list != null && list.size() >= 1) {
							Contant.putCardNum(ShareCookie.getUserId(), SearchUtil.getShopCardNum(list));
							tv_shopcardNum.setVisibility(View.VISIBLE);
							tv_shopcardNum.setText(Contant.getSHOPCARD_NUM(ShareCookie.getUserId()));
						} else {
							tv_shopcardNum.setVisibility(View.GONE);
							Contant.putCardNum(ShareCookie.getUserId(), 0);
						}

					}
				}

				@Override
				public void onHttpFailure(Exception err, String msg) {

				}
			}, ShopingCardEntity.class);
		}
	}

	/**
	 * 切换页面
	 * 
	 * @param classz
	 */
	public void switchContentClass(Class<?> classz) {
		// A cached class reuses its stored instance; any other class, or the first call for a
		// cached one, builds a new fragment via Fragment.instantiate from the full class name.
		if (!mFragmentMap.containsKey(classz.getSimpleName())) {
			toFragment = Fragment.instantiate(ActHome.this, classz.getName());

			if (classz.getSimpleName().equals(FrHome.class.getSimpleName())) {
				mFragmentMap.put(classz.getSimpleName(), new SoftReference<Fragment>(toFragment));
			} else if (classz.getSimpleName().equals(FrHyuntao.class.getSimpleName())) {
				mFragmentMap.put(classz.getSimpleName(), new SoftReference<Fragment>(toFragment));
			} else if (classz.getSimpleName().equals(FrType.class.getSimpleName())) {
				mFragmentMap.put(classz.getSimpleName(), new SoftReference<Fragment>(toFragment));
			}

		} else {
			toFragment = mFragmentMap.get(classz.getSimpleName()).get();
		}
		// The fragment currently shown becomes the one to hide or remove.
		fromFragment = mContent;
		switchContent(fromFragment, toFragment);
	}

	/**
	 * 切换Fragment
	 * 
	 * @param from
	 *            从哪个Fragment切换
	 * @param to
	 *            切换至哪个Fragment
	 */
	public void switchContent(Fragment from, Fragment to) {
		// Any open soft keyboard is closed before every switch.
		KeyBoardCancle();
		// mContent always ends up as the target, so the next switch treats it as the fragment
		// being left.
		if (mContent != to) {
			mContent = to;
		}
		FragmentManager fm = ActHome.this.getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		// After its first add, a cached fragment is only hidden and shown, so it keeps its state.
		// An uncached one is removed when left. from is null on the first switch or after removal.
		if (from != null && from != to && !mFragmentMap.containsKey(from.getClass().getSimpleName())) {
			transaction.remove(from);
			from = null;
		}
		// A fragment already in the manager is only shown again; a new one is added to fm_content,
		// hiding the previous one if it was not removed above.
		if (!to.isAdded()) { // 先判断是否被add过
			if (from == null) {
				transaction.add(R.id.fm_content, to).commit(); // add下一个到Activity中
			} else {
				transaction.hide(from).add(R.id.fm_content, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
			}

		} else {
			if (from != null) {
				transaction.hide(from);
			}
			transaction.show(to).commit(); // 隐藏当前的fragment，显示下一个
		}
	}

	/**
	 * 隐藏软键盘
	 */
	public void KeyBoardCancle() {
		// peekDecorView returns null before the window's decor exists, in which case there is no
		// keyboard to hide.
		View view = getWindow().peekDecorView();
		if (null != view) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// On every return to this screen a logged-out user gets a zero count and a hidden badge
		// before the refresh runs.
		boolean isLogin = ShareCookie.isLoginAuth();
		if (!isLogin) {
			tv_shopcardNum.setVisibility(View.GONE);
			Contant.putCardNum(ShareCookie.getUserId(), 0);
		}
		getAllShopCardProduct();
		// If the user center was the last tab, it is rebuilt so a login or logout done in another
		// screen shows the matching fragment.
		if (showView == 4) {
			if (isLogin) {
				switchContentClass(FrUserCenter.class);
			} else {
				switchContentClass(FrUserCenterNoLogin.class);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// An address result is passed on to FrHyuntao only when that fragment is showing, the
		// result is OK, the request code matches and the intent has a "data" extra.
		if (resultCode == RESULT_OK && requestCode == FrHyuntao.REQUESTCODE_ADDRESS) {
			if (data.hasExtra("data")) {
				if (mContent != null && mContent instanceof FrHyuntao) {
					((FrHyuntao) mContent).onActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}

}
