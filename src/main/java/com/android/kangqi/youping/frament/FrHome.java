/*
 * Drives a shopping home screen inside a fragment. The screen is a pull-to-refresh list whose
 * header holds a banner pager, shortcut tiles, a brand grid and rows of promotional images, and
 * whose body lists products. When the activity is created, the last saved responses are read back
 * and rendered, so content appears before any request returns. onPullRefresh starts three GET
 * requests in a chain: banner, special recommendation, then recommended products. Each request is
 * started from the previous one's success or failure callback, and each non-null result is
 * rendered and cached. Taps on banners and image tiles all go through initIntent, which maps a
 * numeric banner type to a target screen.
 */
package com.android.kangqi.youping.frament;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.kangqi.youping.BaseApplication;
import com.android.kangqi.youping.BaseFragment;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.act.ActGameGanGan;
import com.android.kangqi.youping.act.ActGoodsDetail;
import com.android.kangqi.youping.act.ActLogin;
import com.android.kangqi.youping.act.ActNewsLoad;
import com.android.kangqi.youping.act.ActOtherBuy;
import com.android.kangqi.youping.act.ActQuanList;
import com.android.kangqi.youping.act.ActSaleDatail;
import com.android.kangqi.youping.act.ActSearch;
import com.android.kangqi.youping.act.ActShopIndex;
import com.android.kangqi.youping.act.ActType;
import com.android.kangqi.youping.act.ActWebWidthUrl;
import com.android.kangqi.youping.act.ActZXing;
import com.android.kangqi.youping.adapter.HomeCenterCompanyAdapter;
import com.android.kangqi.youping.adapter.ShopSaleDetailAdapter;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.model.BannerCompany;
import com.android.kangqi.youping.model.BannerEntity;
import com.android.kangqi.youping.model.BannerModel;
import com.android.kangqi.youping.model.ImageModel;
import com.android.kangqi.youping.model.ReCommendModel;
import com.android.kangqi.youping.model.RecommendEntity;
import com.android.kangqi.youping.model.SimpleProductEntity;
import com.android.kangqi.youping.model.SimpleProductModel;
import com.android.kangqi.youping.model.recommendBrandsModel;
import com.android.kangqi.youping.ui.MeasureGridView;
import com.android.kangqi.youping.ui.MeasureListView;
import com.android.kangqi.youping.ui.PullListView;
import com.android.kangqi.youping.ui.TopDotPager;
import com.android.kangqi.youping.util.DensityUtil;
import com.android.kangqi.youping.util.ImageLoader;
import com.android.kangqi.youping.util.Md5Encrypt;
import com.android.kangqi.youping.util.NetWorkUtil;
import com.android.kangqi.youping.util.StringUtils;
import com.android.kangqi.youping.util.ToastUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.util.ArrayList;

/**
 * 首页
 * 
 */
public class FrHome extends BaseFragment implements View.OnClickListener,
		TopDotPager.OnItemClickListener, PullListView.PullListViewListener {
	/**
	 * Pull-to-refresh list. initView adds the header built in initHeader above its rows, and
	 * mAdapter supplies the product rows.
	 */
	private PullListView mListView;
	private ShopSaleDetailAdapter mAdapter;
	/**
	 * Page number sent with the recommended-products request, together with a fixed page size of
	 * 50.
	 */
	private int pageIndex = 1;
	private TextView et_search;
	private ImageView mCoupounImage, iv_erweima;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		// The fragment lifecycle runs this after onCreateView, so the header views, tp_home,
		// adapter and mAdapter that showCache writes to already exist.
		super.onActivityCreated(savedInstanceState);
		showCache();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated with a null parent, so nothing is attached here; the framework attaches the
		// returned view.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fr_home,
				null);

		mListView = (PullListView) view.findViewById(R.id.id_pull_listview);
		et_search = (TextView) view.findViewById(R.id.et_search);
		iv_erweima = (ImageView) view.findViewById(R.id.iv_erweima);
		iv_erweima.setOnClickListener(this);
		et_search.setOnClickListener(this);

		mCoupounImage = (ImageView) view.findViewById(R.id.id_coupoun_center);
		mCoupounImage.setOnClickListener(this);
		// Must follow the lookup of mListView, because initView adds the header to that list.
		initHeader();
		return view;
	}

	/**
	 * Each init method ignores a null entity, so a key with nothing saved leaves its section as
	 * initHeader set it up.
	 */
	private void showCache() {
		BannerEntity banerEntity = ShareCookie.getObject(BANNER_CACHE,
				BannerEntity.class);
		initBanner(banerEntity);
		RecommendEntity recommendEntity = ShareCookie.getObject(SPECIAL_RECOMMEND_CACHE,
				RecommendEntity.class);
		initRecommend(recommendEntity);
		SimpleProductEntity simpleProductEntity = ShareCookie.getObject(RECOMMEND_PRODUCTS_CACHE,
				SimpleProductEntity.class);
		initSimpleProduct(simpleProductEntity);
	}

	// 隐藏热卖列表
	private void loadHeaderSale() {
		// The hot-sale list is hidden during setup, and nothing in this class makes it visible
		// again.
		mllist_types.setVisibility(View.GONE);
	}

	/**
	 * Brand-grid adapter. loadCompany creates it and initRecommend fills it, so it has to exist
	 * before any recommendation is rendered.
	 */
	private HomeCenterCompanyAdapter adapter;

	// 加载明星品牌
	private void loadCompany() {
		adapter = new HomeCenterCompanyAdapter(getActivity());
		ml_companys.setAdapter(adapter);
	}

	/**
	 * Banner pager. It stays hidden until initBanner receives a non-null banner list.
	 */
	private TopDotPager tp_home;
	private MeasureListView mllist_types;
	private TextView tv_more; // 热卖更多
	private MeasureGridView ml_companys;
	private LinearLayout ll_company;
	private LinearLayout in_center;
	private LinearLayout ll_tuan, ll_recharge, ll_train, ll_fly, ll_game_new,
			ll_game, ll_brand, ll_yhm;
	/**
	 * Container that loadPProducts clears and refills with the image rows and separators.
	 */
	private LinearLayout ml_goods;
	private ImageView iv_otherbuy;

	/**
	 * Builds the list header, looks up its views and wires their listeners. initView then attaches
	 * the header and starts the refresh, after which the hot list is hidden and the brand adapter
	 * is created.
	 */
	private void initHeader() {
		View header = LayoutInflater.from(getActivity()).inflate(
				R.layout.header_home, null);
		tp_home = (TopDotPager) header.findViewById(R.id.tp_home);
		// initBanner shows the pager once data is present, and a failed banner request hides it
		// again.
		tp_home.setVisibility(View.GONE);
		tp_home.setOnItemClickListener(this);

		in_center = (LinearLayout) header.findViewById(R.id.in_center);
		ll_tuan = (LinearLayout) in_center.findViewById(R.id.ll_tuan);
		ll_recharge = (LinearLayout) in_center
				.findViewById(R.id.ll_recharge);
		ll_train = (LinearLayout) in_center.findViewById(R.id.ll_train);
		ll_fly = (LinearLayout) in_center.findViewById(R.id.ll_fly);
		ll_game_new = (LinearLayout) in_center
				.findViewById(R.id.ll_game_new);
		ll_game = (LinearLayout) in_center.findViewById(R.id.ll_game);
		ll_brand = (LinearLayout) in_center.findViewById(R.id.ll_brand);
		ll_yhm = (LinearLayout) in_center.findViewById(R.id.ll_yhm);
		ll_game.setOnClickListener(this);
		ll_tuan.setOnClickListener(this);
		ll_recharge.setOnClickListener(this);
		ll_brand.setOnClickListener(this);
		ll_yhm.setOnClickListener(this);
		ll_game_new.setOnClickListener(this);
		// topheader
		ml_goods = (LinearLayout) header.findViewById(R.id.ml_goods);
		mllist_types = (MeasureListView) header
				.findViewById(R.id.mllist_types);
		// Puts a 15 dp gap between hot-list rows, converted to pixels for the screen density.
		mllist_types.setDividerHeight(DensityUtil.dip2px(getActivity(), 15));
		tv_more = (TextView) header.findViewById(R.id.tv_more);
		tv_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showActivity(ActType.class);
			}
		});
		// 托管品牌
		ml_companys = (MeasureGridView) header
				.findViewById(R.id.ml_companys);
		ll_company = (LinearLayout) header.findViewById(R.id.ll_company);
		// The brand section starts hidden. initRecommend shows it only when the response holds at
		// least one brand.
		ll_company.setVisibility(View.GONE);

		iv_otherbuy = (ImageView) header.findViewById(R.id.iv_otherbuy);
		ViewGroup.LayoutParams param1 = iv_otherbuy.getLayoutParams();
		// 宽度为屏宽减去20dp，高宽比为23:64
		int w = BaseApplication.mWidth - DensityUtil.dip2px(getActivity(), 20);

		param1.width = w;
		// Integer math. If mWidth is 1080 and 20 dp converts to 60 px, then w = 1020 and height =
		// 1020*23/64 = 23460/64, which truncates to 366.
		param1.height = w * 23 / 64;
		iv_otherbuy.setLayoutParams(param1);
		iv_otherbuy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showActivity(ActOtherBuy.class);
			}
		});
		// initView attaches the finished header and starts the list refresh before the hot list is
		// hidden and the brand adapter is set.
		initView(header);
		loadHeaderSale();
		loadCompany();
	}

	private void initView(View header) {
		// Attaches the header above the product rows, makes this fragment the pull listener and
		// starts the list's refresh.
		mAdapter = new ShopSaleDetailAdapter(getActivity());
		mListView.addHeaderView(header);
		mListView.setAdapter(mAdapter);
		mListView.setPullListener(this);
		mListView.startOnRefresh();
	}

	@Override
	public void onClick(View v) {
		// One handler serves the search box, scan icon, coupon icon and header tiles, and it
		// dispatches on view id. An id with no case here is ignored.
		switch (v.getId()) {
		case R.id.et_search:
			showActivity(ActSearch.class);
			break;
		case R.id.iv_erweima:
			showActivity(ActZXing.class);
			break;
		case R.id.id_coupoun_center:
			showActivity(ActQuanList.class);
			break;
		case R.id.ll_brand:
			showActivity(ActType.class);
			break;
		case R.id.ll_game:
			showActivity(ActGameGanGan.class);
			break;
		case R.id.ll_game_new:
			// The game-list page opens only while the device reports a network connection.
			// Otherwise a toast is shown and nothing is started.
			if (NetWorkUtil.isNetworkConnected(getActivity())) {
				Intent intent = new Intent(getActivity(), ActWebWidthUrl.class);
				intent.putExtra("name", "游戏列表");
				intent.putExtra("data", "http://game.mall.example/app");
				getActivity().startActivity(intent);
			} else {
				ToastUtil.showMessage("客官，你的网络好像出了点问题哦。");
			}
			break;
		}
	}

	/**
	 * Cache key for the banner response. showCache reads it and getBannerAction writes it.
	 */
	private static final String BANNER_CACHE = "IndexBanner";

	// 首页巨幕
	private void getBannerAction() {
		// First step of the refresh chain. Both callbacks go on to getRecommendAction, so a failed
		// banner request does not stop the rest of the refresh.
		HttpClientAsync client = HttpClientAsync.getInstance();
		client.get(IpAddress.getUrl("/IndexBanner.htm"), new HttpCallBack() {

			@Override
			public void onHttpSuccess(Object obj) {
				BannerEntity entity = (BannerEntity) obj;
				if (entity != null) {
					initBanner(entity);
					// Saved after rendering, so the next showCache displays this copy.
					ShareCookie.saveObject(entity, BANNER_CACHE);
				}
				getRecommendAction();
			}

			@Override
			public void onHttpStarted() {

			}

			@Override
			public void onHttpFailure(Exception e, String message) {
				// Hides the pager even when a cached banner was showing, so a failed refresh
				// removes the banner from view.
				tp_home.setVisibility(View.GONE);
				ToastUtil.showError(message);
				getRecommendAction();
			}
		}, BannerEntity.class);
	}

	/**
	 * Row type strings that getType turns into the layout numbers used by showReProducts.
	 */
	private static final String TYPE1 = "ad_1";
	private static final String TYPE2 = "ad_2";
	private static final String TYPE3 = "ad_3";
	private static final String TYPE4 = "ad_4";
	/**
	 * Last rendered banner list. onItemClickListener indexes into it with the pager position, so
	 * its order has to match the image list passed to updateViews.
	 */
	private ArrayList<BannerModel> data;

	private void initBanner(BannerEntity entity) {
		// A null entity or null data leaves the pager untouched. A non-null list shows the pager
		// even when it is empty.
		if (entity != null) {
			data = entity.getData();
			if (data != null) {
				ArrayList<ImageModel> list = new ArrayList<ImageModel>();
				for (int i = 0; i < data.size(); i++) {
					BannerModel bean = data.get(i);
					if (bean != null) {
						list.add(new ImageModel(bean.getBannerImage()));
					}
				}
				this.tp_home.setVisibility(View.VISIBLE);
				tp_home.updateViews(list);
			}
		}
	}

	/**
	 * Cache key for the special-recommendation response, used by showCache and getRecommendAction.
	 */
	private static final String SPECIAL_RECOMMEND_CACHE = "SpecialRecommend";

	// 获取所有信息
	private void getRecommendAction() {
		// Second step of the chain. On success the entity is cached before it is rendered. Both
		// callbacks continue to getRecommendProductAction.
		HttpClientAsync client = HttpClientAsync.getInstance();
		client.get(IpAddress.getUrl("/SpecialRecommend.htm"),
				new HttpCallBack() {

					@Override
					public void onHttpSuccess(Object obj) {
						RecommendEntity entity = (RecommendEntity) obj;
						if (entity != null) {
							ShareCookie.saveObject(entity, SPECIAL_RECOMMEND_CACHE);
							initRecommend(entity);
						}
						getRecommendProductAction();
					}

					@Override
					public void onHttpStarted() {

					}

					@Override
					public void onHttpFailure(Exception e, String message) {
						ToastUtil.showError(message);
						getRecommendProductAction();
					}
				}, RecommendEntity.class);
	}

	private void initRecommend(RecommendEntity entity) {
		// Feeds the brand grid and the image rows from one response. A null entity or null data
		// changes neither section.
		if (entity != null) {
			recommendBrandsModel parent = entity.getData();
			if (parent != null) {
				ArrayList<BannerCompany> brands = parent
						.getRecommendBrands();
				// An empty or missing brand list hides the whole brand section instead of showing
				// an empty grid.
				if (brands != null && brands.size() > 0) {
					adapter.putNewData(brands);
					ll_company.setVisibility(View.VISIBLE);
				} else {
					ll_company.setVisibility(View.GONE);
				}
				ArrayList<ReCommendModel> products = parent
						.getRecommendProducts();
				// Passed on even when null. loadPProducts then keeps the rows already in ml_goods.
				loadPProducts(products);

			}
		}
	}

	/**
	 * Cache key for the product-list response, used by showCache and getRecommendProductAction.
	 */
	private static final String RECOMMEND_PRODUCTS_CACHE = "RecommendProducts";

	// 获取商品列表
	private void getRecommendProductAction() {
		// Last step of the chain. Both callbacks end the list's load and refresh indicators, so
		// the list is not left in its refreshing state after either outcome.
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams param = new HttpParams();
		param.put("pageIndex", pageIndex);
		param.put("pageSize", 50);
		client.get(IpAddress.getUrl("/RecommendProducts.htm"), param,
				new HttpCallBack() {

					@Override
					public void onHttpSuccess(Object obj) {
						SimpleProductEntity entity = (SimpleProductEntity) obj;
						if (entity != null) {
							ShareCookie.saveObject(entity, RECOMMEND_PRODUCTS_CACHE);
							initSimpleProduct(entity);
						}
						mListView.onLoadFinish();
						mListView.onRefreshFinish();
					}

					@Override
					public void onHttpStarted() {

					}

					@Override
					public void onHttpFailure(Exception e, String message) {
						ToastUtil.showError(message);
						mListView.onLoadFinish();
						mListView.onRefreshFinish();
					}
				}, SimpleProductEntity.class);
	}


	private void initSimpleProduct(SimpleProductEntity entity) {
		// Only a list with at least one item is handed to mAdapter via putRefushData. An empty or
		// missing list leaves the rows already shown.
		if (entity != null) {
			ArrayList<SimpleProductModel> list = entity.getData();
			if (list != null && list.size() >= 1) {
				mAdapter.putRefushData(list);
			}
		}

	}

	@Override
	public void onItemClickListener(int position) {
		// The position is checked against data, so a tap before banners load, or past the end of
		// the list, does nothing.
		if (data != null && data.size() > position) {
			BannerModel bannerModel = data.get(position);
			initIntent(bannerModel);
		}
	}


	// 根据banner类型打开对应页面
	private void initIntent(final BannerModel bannerModel) {
		// The type string is parsed as an int, and uniqueId carries an item id or a URL depending
		// on that type. A null model, an empty type, or a type outside 1 to 6 opens nothing.
		if (bannerModel != null) {
			String bannerType = bannerModel.getBannerType();
			// 1：商品；2：店铺；3：抢购；4：url；5：抢个go；6：巴山土猪
			if (!StringUtils.isEmpty(bannerType)) {
				switch (Integer.parseInt(bannerType)) {
				case 1:
					Intent intent = new Intent(getActivity(),
							ActGoodsDetail.class);
					// Types 1 and 2 send uniqueId under the extra key "name", and type 3 sends it
					// under "data".
					intent.putExtra("name", bannerModel.getUniqueId());
					getActivity().startActivity(intent);
					break;
				case 2:
					Intent intent1 = new Intent(getActivity(),
							ActShopIndex.class);
					intent1.putExtra("name", bannerModel.getUniqueId());
					getActivity().startActivity(intent1);
					break;
				case 3:
					Intent intent2 = new Intent(getActivity(),
							ActSaleDatail.class);
					intent2.putExtra("data", bannerModel.getUniqueId());
					getActivity().startActivity(intent2);
					break;
				case 4:
					String url = bannerModel.getUniqueId();
					if (url != null
							&& (url.startsWith("http://") || url
									.startsWith("https://"))) {
						Intent intent3 = new Intent(getActivity(),
								ActNewsLoad.class);
						intent3.putExtra("data", url);
						getActivity().startActivity(intent3);
					}
					break;
				case 5:// 抢个go
					// Types 5 and 6 need a logged-in user. Without one, the login screen opens and
					// this banner is not followed, so the user has to tap again after logging in.
					boolean login = ShareCookie.isLoginAuth();
					if (!login) {
						showActivity(ActLogin.class);
					} else {
						String goUrl = bannerModel.getUniqueId();
						if (!StringUtils.isEmpty(goUrl)) {
							// goUrl must start with "http". The parameters are joined with "&",
							// which only forms a valid query when goUrl already has a "?" part.
							if (goUrl.startsWith("http")) {
								Intent it = new Intent(getActivity(),
										ActWebWidthUrl.class);
								// Here the sign is the md5 of HttpParams.getEncrypt() alone, and
								// the token and fixed channel value travel as plain parameters.
								it.putExtra(
										"data",
										goUrl
												+ "&userId="
												+ ShareCookie.getToken()
												+ "&channelType=" + "10000"
												+ "&sign="
												+ Md5Encrypt.md5(HttpParams
														.getEncrypt()));
								it.putExtra("name", "抢个go");
								startActivity(it);
							}
						}
					}
					break;
				case 6:// 巴山土猪
					boolean login2 = ShareCookie.isLoginAuth();
					if (!login2) {
						showActivity(ActLogin.class);
					} else {
						String yearPig = bannerModel.getUniqueId();
						// For type 6 the signed string is token, then the fixed value, then
						// getEncrypt(), joined in that order. For example, token "abc" gives
						// "abc10000" followed by the getEncrypt() result.
						String orign = ShareCookie.getToken() + "10000"
								+ HttpParams.getEncrypt();
						// The query starts with "?", so the resulting link is well formed only
						// when yearPig carries no query string of its own.
						String subUrl = "?token=" + ShareCookie.getToken()
								+ "&bindId=" + "10000" + "&sign="
								+ Md5Encrypt.md5(orign);
						Intent it = new Intent(getActivity(),
								ActWebWidthUrl.class);
						it.putExtra("name", "巴山土猪");
						it.putExtra("data", yearPig + subUrl);
						startActivity(it);
					}
					break;
				}
			}
		}
	}

	/**
	 * Maps "ad_1" to 3, "ad_2" to 2, "ad_3" to 1 and "ad_4" to 4, which are the three-, two-, one-
	 * and four-image layouts. A null string gives 0, and any other string gives 1.
	 */
	private int getType(String msg) {
		int type = 1;
		if (msg == null) {
			return 0;
		} else {
			if (msg.equals(TYPE1)) {
				type = 3;
			} else if (msg.equals(TYPE2)) {
				type = 2;
			} else if (msg.equals(TYPE3)) {
				type = 1;
			} else if (msg.equals(TYPE4)) {
				type = 4;
			}
			return type;
		}
	}

	private void loadPProducts(ArrayList<ReCommendModel> products) {
		// ml_goods is cleared before rows are added, so rendering the cached copy and then the
		// network copy does not stack two sets of rows. A null list keeps the old rows.
		if (products != null) {
			ml_goods.removeAllViews();
			for (int i = 0; i < products.size(); i++) {
				ReCommendModel model = products.get(i);
				// isLast is true only for the final index, so separators appear between rows but
				// not after the last one.
				showReProducts(model, i == products.size() - 1);
			}
		}
	}

	/**
	 * @param model
	 * @param isLast
	 *            是否是最后一个，最后一个下边没有线
	 */
	private void showReProducts(final ReCommendModel model, boolean isLast) {
		// Builds one image row from the model's brand list, picks its layout with getType and
		// appends it to ml_goods. A null model or null brand list adds nothing at all, not even a
		// separator.
		if (model != null) {
			ArrayList<BannerModel> products = model.getBrands();
			if (products != null) {
				int type = getType(model.getType());
				// A type of 0, from a null type string, matches no case, so no row is added, but
				// the separator below is still appended unless this is the last row.
				if (type > 3) {
					type = 4;
				}
				// Separator view, inflated before the switch and appended after the row unless
				// isLast is true.
				View view = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_distance, null);
				switch (type) {
				case 1:
					// 显示一个大图
					if (products.size() > 0) {
						View view1 = LayoutInflater.from(getActivity())
								.inflate(R.layout.item_homeheader_type_new1,
										null);
						ImageView iv_pic1 = (ImageView) view1
								.findViewById(R.id.iv_pic1);

						ViewGroup.LayoutParams param1 = iv_pic1
								.getLayoutParams();
						param1.width = BaseApplication.mWidth;
						// Full width at 23:64. With mWidth 1080 the height is 24840/64, which
						// truncates to 388.
						param1.height = BaseApplication.mWidth * 23 / 64;
						iv_pic1.setLayoutParams(param1);

						final BannerModel bean = products.get(0);
						if (bean != null) {
							ImageLoader.getInstance(getActivity())
									.loadNetImage(bean.getBannerImage(),
											iv_pic1);
							iv_pic1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									initIntent(bean);
								}
							});
						}
						ml_goods.addView(view1);
					}
					break;
				case 2:
					View view2 = LayoutInflater.from(getActivity()).inflate(
							R.layout.item_homeheader_type_new2, null);
					ImageView iv_pic2_1 = (ImageView) view2
							.findViewById(R.id.iv_pic2_1);
					ImageView iv_pic2_2 = (ImageView) view2
							.findViewById(R.id.iv_pic2_2);
					// 改变大小
					ViewGroup.LayoutParams param2_1 = iv_pic2_1
							.getLayoutParams();
					param2_1.width = BaseApplication.mWidth / 2;
					// Each tile is half the screen wide and 9/16 of that width high. With mWidth
					// 1080 that gives 540 by 9720/32, truncated to 303.
					param2_1.height = BaseApplication.mWidth * 9 / 32;
					iv_pic2_1.setLayoutParams(param2_1);
					// 改变大小
					ViewGroup.LayoutParams param2_2 = iv_pic2_2
							.getLayoutParams();
					param2_2.width = BaseApplication.mWidth / 2;
					param2_2.height = BaseApplication.mWidth * 9 / 32;
					iv_pic2_2.setLayoutParams(param2_2);
					// A slot is filled only when the list reaches its index. A missing slot keeps
					// the layout's own image and gets no click listener.
					if (products.size() > 0) {
						final BannerModel bean = products.get(0);
						if (bean != null) {
							ImageLoader.getInstance(getActivity())
									.loadNetImage(bean.getBannerImage(),
											iv_pic2_1);
							iv_pic2_1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									initIntent(bean);
								}
							});
						}
					}
					if (products.size() > 1) {
						final BannerModel bean = products.get(1);
						if (bean != null) {
							ImageLoader.getInstance(getActivity())
									.loadNetImage(bean.getBannerImage(),
											iv_pic2_2);
							iv_pic2_2.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									initIntent(bean);
								}
							});
						}
					}
					ml_goods.addView(view2);
					break;
				case 3:
					View view3 = LayoutInflater.from(getActivity()).inflate(
							R.layout.item_homeheader_type_new3, null);
					ImageView iv_pic3_1 = (ImageView) view3
							.findViewById(R.id.iv_pic3_1);
					ImageView iv_pic3_2 = (ImageView) view3
							.findViewById(R.id.iv_pic3_2);
					ImageView iv_pic3_3 = (ImageView) view3
							.findViewById(R.id.iv_pic3_3);
					// 改变大小
					ViewGroup.LayoutParams param3_1 = iv_pic3_1
							.getLayoutParams();
					// The left image is a square 29/64 of the screen wide. With mWidth 1080 that
					// is 31320/64, truncated to 489.
					param3_1.width = BaseApplication.mWidth * 29 / 64;
					param3_1.height = BaseApplication.mWidth * 29 / 64;
					iv_pic3_1.setLayoutParams(param3_1);
					// 改变大小
					ViewGroup.LayoutParams param3_2 = iv_pic3_2
							.getLayoutParams();
					// The right images share the remaining 35/64 of the width (590 at 1080), so
					// the two widths add up to 1079, within a pixel of the screen after
					// truncation.
					param3_2.width = BaseApplication.mWidth * 35 / 64;
					// 29/128 is half of 29/64, so each right image is half the height of the left
					// square: 244 at width 1080.
					param3_2.height = BaseApplication.mWidth * 29 / 128;
					iv_pic3_2.setLayoutParams(param3_2);
					// 改变大小
					ViewGroup.LayoutParams param3_3 = iv_pic3_3
							.getLayoutParams();
					param3_3.width = BaseApplication.mWidth * 35 / 64;
					param3_3.height = BaseApplication.mWidth * 29 / 128;
					iv_pic3_3.setLayoutParams(param3_3);

					if (products.size() > 0) {
						final BannerModel bean = products.get(0);
						if (bean != null) {
							ImageLoader.getInstance(getActivity())
									.loadNetImage(bean.getBannerImage(),
											iv_pic3_1);
							iv_pic3_1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									initIntent(bean);
								}
							});
						}
					}
					// Slots 2 and 3 follow the same rule as slot 1: filled and made clickable only
					// when the list has an entry at that index.
					if (products.size() > 1) {
						final BannerModel bean = products.get(1);
						if (bean != null) {
							ImageLoader.getInstance(getActivity())
									.loadNetImage(bean.getBannerImage(),
											iv_pic3_2);
							iv_pic3_2.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									initIntent(bean);
								}
							});
						}
					}
					if (products.size() > 2) {
						final BannerModel bean = products.get(2);
						if (bean != null) {
							ImageLoader.getInstance(getActivity())
									.loadNetImage(bean.getBannerImage(),
											iv_pic3_3);
							iv_pic3_3.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									initIntent(bean);
								}
							});
						}
					}
					ml_goods.addView(view3);
					break;
				case 4:
					View view4 = LayoutInflater.from(getActivity()).inflate(
							R.layout.item_homeheader_type_new4, null);
					ImageView iv_pic4_1 = (ImageView) view4
							.findViewById(R.id.iv_pic4_1);
					ImageView iv_pic4_2 = (ImageView) view4
							.findViewById(R.id.iv_pic4_2);
					ImageView iv_pic4_3 = (ImageView) view4
							.findViewById(R.id.iv_pic4_3);
					ImageView iv_pic4_4 = (ImageView) view4
							.findViewById(R.id.iv_pic4_4);
					// 改变大小
					ViewGroup.LayoutParams param4_1 = iv_pic4_1
							.getLayoutParams();
					// All four tiles use the same size as the two-image layout: half the width and
					// 9/32 of the screen width high.
					param4_1.width = BaseApplication.mWidth / 2;
					param4_1.height = BaseApplication.mWidth * 9 / 32;
					iv_pic4_1.setLayoutParams(param4_1);
					// 改变大小
					ViewGroup.LayoutParams param4_2 = iv_pic4_2
							.getLayoutParams();
					param4_2.width = BaseApplication.mWidth / 2;
					param4_2.height = BaseApplication.mWidth * 9 / 32;
					iv_pic4_2.setLayoutParams(param4_2);
					// 改变大小
					ViewGroup.LayoutParams param4_3 = iv_pic4_3
							.getLayoutParams();
					param4_3.width = BaseApplication.mWidth / 2;
					param4_3.height = BaseApplication.mWidth * 9 / 32;
					iv_pic4_3.setLayoutParams(param4_3);

					// 改变大小
					ViewGroup.LayoutParams param4_4 = iv_pic4_4
							.getLayoutParams();
					param4_4.width = BaseApplication.mWidth / 2;
					param4_4.height = BaseApplication.mWidth * 9 / 32;
					iv_pic4_4.setLayoutParams(param4_4);

					if (products.size() > 0) {
						final BannerModel bean = products.get(0);
						if (bean != null) {
							ImageLoader.getInstance(getActivity())
									.loadNetImage(bean.getBannerImage(),
											iv_pic4_1);
							iv_pic4_1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									initIntent(bean);
								}
							});
						}
					}

					if (products.size() > 1) {
						final BannerModel bean = products.get(1);
						if (bean != null) {
							ImageLoader.getInstance(getActivity())
									.loadNetImage(bean.getBannerImage(),
											iv_pic4_2);
							iv_pic4_2.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									initIntent(bean);
								}
							});
						}
					}
					if (products.size() > 2) {
						final BannerModel bean = products.get(2);
						if (bean != null) {
							ImageLoader.getInstance(getActivity())
									.loadNetImage(bean.getBannerImage(),
											iv_pic4_3);
							iv_pic4_3.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									initIntent(bean);
								}
							});
						}
					}
					// The fourth slot is filled only when the list holds at least four entries.
					// Anything past index 3 is not shown.
					if (products.size() > 3) {
						final BannerModel bean = products.get(3);
						if (bean != null) {
							ImageLoader.getInstance(getActivity())
									.loadNetImage(bean.getBannerImage(),
											iv_pic4_4);
							iv_pic4_4.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									initIntent(bean);
								}
							});
						}
					}
					ml_goods.addView(view4);
					break;
				}
				// The separator is left out after the last row so that the final row is not
				// followed by a line.
				if (!isLast) {
					ml_goods.addView(view);
				}
			}
		}
	}

	@Override
	public void onPullRefresh() {
		// Restarts the whole chain from the banner request, and the chain then reloads the
		// recommendations and the product list in turn.
		getBannerAction();
	}

	@Override
	public void onPullLoadMore() {

	}
}
