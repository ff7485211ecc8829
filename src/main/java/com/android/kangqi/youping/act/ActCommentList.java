/*
 * Shows a product's comments as a paged list with pull-to-refresh and load-more, plus add-to-cart
 * and buy-now buttons. The product and any preselected SKU, quantity and price come from intent
 * extras. Both buttons go through addShopCardAction. If the product has SKUs and none is chosen, a
 * GoodsDetailPopWindow opens instead. Its ChoseStringListener callbacks fill choseId, salePrice
 * and num, then retry through addChosen. A successful buy-now builds a one-item cart entity and
 * opens ActOrder; a successful add-to-cart stores the returned cart count and redraws the badge.
 */
package com.android.kangqi.youping.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.kangqi.youping.BaseActivity;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.adapter.GoodesCommentAdpter;
import com.android.kangqi.youping.contant.Contant;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.listener.ChoseStringListener;
import com.android.kangqi.youping.model.OrderProductModel;
import com.android.kangqi.youping.model.ProductCommentEntity;
import com.android.kangqi.youping.model.ProductCommentModel;
import com.android.kangqi.youping.model.ProductModel;
import com.android.kangqi.youping.model.ShopingCardEntity;
import com.android.kangqi.youping.model.ShoppingCartModel;
import com.android.kangqi.youping.model.SimpleProductModel;
import com.android.kangqi.youping.model.SimpleShopMode;
import com.android.kangqi.youping.model.GoodsAddShopCardEntity;
import com.android.kangqi.youping.ui.GoodsDetailPopWindow;
import com.android.kangqi.youping.ui.LoadFailView;
import com.android.kangqi.youping.ui.PullListView;
import com.android.kangqi.youping.ui.SecondTitleView;
import com.android.kangqi.youping.util.EmptyViewUtil;
import com.android.kangqi.youping.util.StringUtils;
import com.android.kangqi.youping.util.ToastUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.util.ArrayList;

public class ActCommentList extends BaseActivity implements
		PullListView.PullListViewListener, View.OnClickListener, ChoseStringListener {

	private PullListView mListView;
	private LoadFailView lf_views;
	private GoodesCommentAdpter adapter;
	/**
	 * Next page to request: reset to 1 on refresh and advanced only after a full page arrives.
	 */
	private int pageIndex = 1;
	private ProductModel model;
	private TextView tv_shopcardnum, tv_buy, tv_addshopcard,tv_name;
	private GoodsDetailPopWindow typePop;
	/**
	 * SKU id and its price, from the intent or the popup; an empty salePrice makes initValue fall
	 * back to the product's own sale price.
	 */
	private String choseId, salePrice;
	/**
	 * When true, a SKU id must be chosen before any cart request is sent, and it is sent as
	 * productSkuId.
	 */
	private boolean hasSku = false;
	private int num = 1;
	/**
	 * Records which button started the current request; the success callback reads it to choose
	 * between ordering and updating the badge.
	 */
	private boolean buyNow = false;
    private RelativeLayout rl_shopcard;
    private ImageView iv_back;
    private SecondTitleView st_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_comment);
		initView();
	}

	private void initView() {
		st_title = (SecondTitleView) findViewById(R.id.st_title);
		st_title.setTitle("评价");
		st_title.setBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_back = (ImageView)findViewById(R.id.iv_back);
		tv_name = (TextView) findViewById(R.id.tv_name);
		mListView = (PullListView) findViewById(R.id.id_pull_listview);
		tv_shopcardnum = (TextView) findViewById(R.id.tv_shopcardnum);
		lf_views = (LoadFailView) findViewById(R.id.lf_views);
		tv_buy = (TextView) findViewById(R.id.tv_buy);
		tv_addshopcard = (TextView) findViewById(R.id.tv_addshopcard);
		mListView.setPullListener(this);
		tv_buy.setOnClickListener(this);
		adapter = new GoodesCommentAdpter(this);
		mListView.setAdapter(adapter);
		rl_shopcard = (RelativeLayout)findViewById(R.id.rl_shopcard);
		iv_back.setOnClickListener(this);
		rl_shopcard.setOnClickListener(this);
		tv_addshopcard.setOnClickListener(this);
		// Extras by key as used here: "name" is the product, "data" the comment count, "shopId"
		// the SKU flag, "ToShaopCard" the chosen SKU id, "ToAddress" the quantity and
		// "ToUserCenter" the sale price.
		Intent intent = getIntent();
		if (intent.hasExtra("name")) {
			model = (ProductModel) intent.getSerializableExtra("name");
			if(model == null){
				finish();
				return;
			}
			String commentNum = intent.getStringExtra("data");
			hasSku = intent.getBooleanExtra("shopId", false);
			choseId = intent.getStringExtra("ToShaopCard");
			num = intent.getIntExtra("ToAddress", 1);
			salePrice = intent.getStringExtra("ToUserCenter");
			if(!StringUtils.isEmpty(commentNum)){
				st_title.setTitle("评论("+commentNum+")");
			}
			// Reached only with a non-null model, so the pull callbacks can call
			// model.getProductId().
			mListView.startOnRefresh();
			
		} else {
			finish();
		}
	}

	/**
	 * Going back to page 1 makes the success handler replace the adapter's data instead of
	 * appending to it.
	 */
	@Override
	public void onPullRefresh() {
		pageIndex = 1;
		getCommentListAction(model.getProductId());

	}

	@Override
	public void onPullLoadMore() {
		getCommentListAction(model.getProductId());
	}

	/**
	 * Rereads the stored cart count for the current user each time the screen is shown, so changes
	 * made on other screens show up here. An empty count also removes the badge background.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		String shopNum = Contant.getSHOPCARD_NUM(ShareCookie.getUserId());
		tv_shopcardnum.setText(shopNum);
		if (!StringUtils.isEmpty(shopNum)) {
			tv_shopcardnum.setBackgroundResource(R.drawable.hot_bg);
		} else {
			tv_shopcardnum.setBackgroundDrawable(null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Add-to-cart and buy differ only in the buyNow flag; both open the SKU popup when a SKU
		// is required but not chosen.
		case R.id.tv_addshopcard:
			buyNow = false;
			if (hasSku) {
				if (StringUtils.isEmpty(choseId)) {
					// The popup is created once, on first need, and reused afterwards, so its
					// listener is registered only once.
					if (this.typePop == null) {
						if (model != null) {
							typePop = new GoodsDetailPopWindow(this, model);
							typePop.setChoseStringListener(this);
						}
					}
					if (!this.typePop.isShowing())
						this.typePop.show();
				} else {
					addShopCardAction();
				}
			} else {
				addShopCardAction();
			}
			break;
		case R.id.tv_buy:
			buyNow = true;
			if (hasSku) {
				if (StringUtils.isEmpty(choseId)) {
					if (this.typePop == null) {
						if (model != null) {
							typePop = new GoodsDetailPopWindow(this, model);
							typePop.setChoseStringListener(this);
						}
					}
					if (!this.typePop.isShowing())
						this.typePop.show();
				} else {
					addShopCardAction();
				}
			} else {
				addShopCardAction();
			}

			break;
		case R.id.iv_back:
			finish();
			break;
		// The cart screen needs a login; otherwise the login screen opens instead.
		case R.id.rl_shopcard:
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

	/**
	 * Requests one page of comments, sized by Contant.PAGESIZE, for the current pageIndex.
	 */
	private void getCommentListAction(String productId) {
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("productId", productId);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", Contant.PAGESIZE);
		client.post(IpAddress.getUrl("/ProductCommentList.htm"), params,
				new HttpCallBack() {

					@Override
					public void onHttpStarted() {

					}

					@Override
					public void onHttpSuccess(Object obj) {
						ProductCommentEntity entity = (ProductCommentEntity) obj;
						if (entity != null) {
							ArrayList<ProductCommentModel> data = entity
									.getData();
							// An empty first page shows the empty view. An empty later page keeps
							// the list already loaded.
							if (data != null && data.size() >= 1) {
								lf_views.setVisibility(View.GONE);
								mListView.setVisibility(View.VISIBLE);
							} else if (pageIndex == 1) {
								lf_views.showEmptyMsg(mListView,
										ActCommentList.this);
							}
							if (pageIndex == 1) {
								adapter.putNewData(data);
							} else {
								adapter.putMoreData(data);
							}
							// A full page means more may follow. If PAGESIZE items come back on
							// page 1, pageIndex becomes 2 and load-more stays on; a shorter page
							// turns load-more off and leaves pageIndex where it is.
							if (data != null && data.size() >= Contant.PAGESIZE) {
								pageIndex++;
								mListView.setPullLoadEnable(true);
							} else {
								mListView.setPullLoadEnable(false);
							}
						}
						mListView.onLoadFinish();
						mListView.onRefreshFinish();
					}

					@Override
					public void onHttpFailure(Exception e, String message) {
						// pageIndex is passed along so the failure view can treat a failed first
						// page differently from a failed later page.
						EmptyViewUtil.showFailView(ActCommentList.this,
								mListView, lf_views, message, pageIndex);
					}
				}, ProductCommentEntity.class);
	}

	/*
	 * 添加到购物车
	 */
	private void addShopCardAction() {
		// Without a login, the login screen opens and no request or waiting dialog is started.
		if (!ShareCookie.isLoginAuth()) {
			showActivity(ActLogin.class, false);
			return;
		}
		showWaitingDialog();
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("productId", model.getProductId());
		if (hasSku)
			params.put("productSkuId", choseId);
		params.put("productNum", num);
		// buyType is 1 for buy-now and 0 for a plain add to cart.
		params.put("buyType", buyNow ? 1 : 0);
		params.put("token", ShareCookie.getToken());
		client.post(IpAddress.getUrl("/AddToShoppingCart.htm"), params,
				new HttpCallBack() {

					@Override
					public void onHttpStarted() {
						
					}

					@Override
					public void onHttpSuccess(Object obj) {
						GoodsAddShopCardEntity entity = (GoodsAddShopCardEntity) obj;
						if (entity != null) {
							// For buy-now, the returned cart product id is used for a direct order.
							// Otherwise the cart count from the server is stored and the badge is
							// redrawn.
							if (buyNow) {
								String id = entity.getData().getShoppingCartProductId();
								initValue(id);
							} else {
								ToastUtil
										.showMessage("添加成功");
								Contant.putCardNum(ShareCookie.getUserId(), entity.getData().getShoppingCartProductCount());
								String shopNum = Contant
										.getSHOPCARD_NUM(ShareCookie
												.getUserId());
								tv_shopcardnum.setText(shopNum);
								if (!StringUtils.isEmpty(shopNum)) {
									tv_shopcardnum
											.setBackgroundResource(R.drawable.hot_bg);
								} else {
									tv_shopcardnum.setBackgroundDrawable(null);
								}
							}
						}
						dismissWaitingDialog();
					}

					@Override
					public void onHttpFailure(Exception e, String message) {
						dismissWaitingDialog();
						ToastUtil.showError(message);
					}
				}, GoodsAddShopCardEntity.class);

	}

	/**
	 * Builds, in memory, a cart entity with one shop holding one checked item. The item uses the
	 * cart product id returned by the server, the chosen SKU, the quantity and the effective
	 * price. The entity goes to ActOrder under "name".
	 */
	private void initValue(String id) {
		if (model != null) {
			ShopingCardEntity shopEntity = new ShopingCardEntity();
			ArrayList<ShoppingCartModel> list = new ArrayList<ShoppingCartModel>();
			ShoppingCartModel shopModel = new ShoppingCartModel();
			OrderProductModel orderModel = new OrderProductModel();
			orderModel.setOrderProductId(id);
			orderModel.setSkuValue(choseId);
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
			// The quantity is only the default: when the product has a store, the store's product
			// number replaces it.
			shopModel.setShopCount(num);
			shopModel.setChecked(true);
			SimpleShopMode simpleShopModel = model.getStore();
			if (simpleShopModel != null) {
				shopModel.setShopId(simpleShopModel.getShopId());
				// The product number and sale price must be numeric strings. The total is quantity
				// times the item's real price, for example 3 × "12.5" gives "37.5".
				shopModel.setShopCount(Integer.parseInt(simpleShopModel
						.getProductNumber()));
				shopModel.setTotalPrice(String.valueOf(num
						* Double.parseDouble(StringUtils.isEmpty(salePrice) ? model.getSalePrice() : salePrice)));
				shopModel.setShopName(simpleShopModel.getShopName());
			}
			list.add(shopModel);
			shopEntity.setData(list);
			Intent intent = new Intent(this, ActOrder.class);
			intent.putExtra("name", shopEntity);
			startActivity(intent);
		}
	}

	/**
	 * Only the price is kept; the stock value the popup reports is not used.
	 */
	@Override
	public void showRepertory(String repertory, String salePrice) {
		this.salePrice = salePrice;
	}

	@Override
	public void showChoseValue(String ChoseValue, String ChoseId) {
		this.choseId = ChoseId;
	}

	/**
	 * Popup callback: stores the quantity, marks the request as buy-now and sends it, unless a SKU
	 * is still missing.
	 */
	@Override
	public void buyNow(int num) {
		this.num = num;
		buyNow = true;
		addChosen();
	}

	/**
	 * Popup callback: stores the quantity, marks the request as a plain add to cart and sends it,
	 * unless a SKU is still missing.
	 */
	@Override
	public void addShopCard(int num) {
		this.num = num;
		buyNow = false;
		addChosen();
	}

	// With SKUs, nothing is sent until one is chosen.
	private void addChosen() {
		if (hasSku && StringUtils.isEmpty(choseId)) {
			ToastUtil.showMessage("请选择规格哟");
		} else {
			addShopCardAction();
		}
	}

	/**
	 * Keeps the quantity in step with the popup's selector, so a later button tap sends the latest
	 * number.
	 */
	@Override
	public void showChoseNum(int num) {
		this.num = num;
	}
}
