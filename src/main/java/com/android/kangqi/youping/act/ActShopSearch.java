/*
 * Shows one shop's product search results as a paged, sortable list and lets the user open that
 * shop's goods types or leave. initView reads the shop id and search name from the launching
 * Intent, wires the tab indicator and pull list to this activity, and starts the first refresh.
 * Each refresh or load-more calls getAllGoods, which posts the search key, shop id, sort settings
 * and page counter to /ShopProductSearch.htm. The success callback fills or extends the adapter
 * and advances mPageIndex. Choosing a sort tab resets the page, changes sortType, flips isAsc and
 * refreshes again; onResume keeps the cart badge current.
 */
package com.android.kangqi.youping.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.kangqi.youping.BaseActivity;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.adapter.ShopSaleDetailAdapter;
import com.android.kangqi.youping.contant.Contant;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.model.SimpleProductEntity;
import com.android.kangqi.youping.model.SimpleProductModel;
import com.android.kangqi.youping.ui.LoadFailView;
import com.android.kangqi.youping.ui.PullListView;
import com.android.kangqi.youping.ui.PullListView.PullListViewListener;
import com.android.kangqi.youping.ui.SecondTitleView;
import com.android.kangqi.youping.ui.ShopGoodsIndicator;
import com.android.kangqi.youping.ui.ShopGoodsIndicator.OnTopIndicatorListener;
import com.android.kangqi.youping.util.EmptyViewUtil;
import com.android.kangqi.youping.util.StringUtils;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.util.ArrayList;

public class ActShopSearch extends BaseActivity implements OnTopIndicatorListener, PullListViewListener, OnClickListener {
	private ShopGoodsIndicator si_goods;
	private PullListView mListView;
	private LinearLayout rl_shopcard;
	private TextView tv_shopnum;
	private ShopSaleDetailAdapter adapter;
	/**
	 * sortType starts as "0" until a tab is picked, and isAsc starts as "1", so the first tab tap
	 * sends "0" because checkisAsc flips it before the request.
	 */
	private String sortType = "0", isAsc = "1", shopId, searchKey;
	private TextView tv_title;
	private LinearLayout ll_type, ll_back;
	private ImageView iv_type, iv_back;

	protected void onCreate(android.os.Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.layout_shopgoods);
		initView();
	};

	private void initView() {
		SecondTitleView st_title = (SecondTitleView) findViewById(R.id.st_title);
		st_title.setBackListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_type = (LinearLayout) findViewById(R.id.ll_type);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_type = (ImageView) findViewById(R.id.iv_type);
		iv_type.setVisibility(View.GONE);
		mFileView = (LoadFailView) findViewById(R.id.lf_view);
		rl_shopcard = (LinearLayout) findViewById(R.id.rl_shopcard);
		tv_shopnum = (TextView) findViewById(R.id.tv_shopnum);
		si_goods = (ShopGoodsIndicator) findViewById(R.id.si_goods);
		si_goods.setOnTopIndicatorListener(this);
		mListView = (PullListView) findViewById(R.id.id_pull_listview);
		mListView.setPullListener(this);
		adapter = new ShopSaleDetailAdapter(this);
		adapter.putEndView(rl_shopcard);
		mListView.setAdapter(adapter);
		Intent intent = getIntent();
		if (intent.hasExtra("shopId")) {
			shopId = intent.getStringExtra("shopId");
		} else {
			// finish() only asks the activity to close, so the rest of initView still runs and the
			// refresh below still starts.
			finish();
		}
		if(intent.hasExtra("name")){
			searchKey=intent.getStringExtra("name");
			st_title.setTitle(searchKey);
		}
		mListView.startOnRefresh();
		ll_back.setOnClickListener(this);
		ll_type.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The count is read again on every resume, so changes made on other screens show once the
		// user comes back; an empty value hides the badge.
		if (StringUtils.isEmpty(Contant.getSHOPCARD_NUM(ShareCookie.getUserId()))) {
			tv_shopnum.setVisibility(View.GONE);
		} else {
			tv_shopnum.setVisibility(View.VISIBLE);
			tv_shopnum.setText(Contant.getSHOPCARD_NUM(ShareCookie.getUserId()));
		}
	}

	@Override
	public void onIndicatorSelected(int index) {
		si_goods.setTabsDisplay(this, index);
		// A new sort order starts again from the first page.
		mPageIndex = 1;
		// Tabs 0, 1 and 2 map to sort types "1", "2" and "3"; any other index keeps the previous
		// sortType.
		switch (index) {
		case 0:
			sortType = "1";
			break;
		case 1:
			sortType = "2";
			break;
		case 2:
			sortType = "3";
			break;
		default:
			break;
		}
		// The direction flips on every selection, so tapping the same tab twice reverses the
		// order: "1" becomes "0", then "1" again.
		checkisAsc();
		mListView.startOnRefresh(this);
	}

	private void checkisAsc() {
		if (isAsc.equals("0")) {
			isAsc = "1";
		} else {
			isAsc = "0";
		}
	}

	@Override
	public void onPullRefresh() {
		// A pull-to-refresh always starts at page 1, while load-more reuses the page that the last
		// full response advanced to.
		mPageIndex = 1;
		getAllGoods(searchKey,shopId, sortType, isAsc);
	}

	@Override
	public void onPullLoadMore() {
		getAllGoods(searchKey,shopId, sortType, isAsc);
	}

	/**
	 * The arguments shadow the fields of the same names but are passed the field values, so the
	 * request always reflects the current sort state.
	 */
	private void getAllGoods(String searchKey,String shopId, String sortType, String isAsc) {
		mFileView.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("shopId", shopId);
		params.put("sortType", sortType);
		params.put("isAsc", isAsc);
		params.put("searchKey", searchKey);
		params.put("pageSize", Contant.PAGESIZE);
		params.put("pageIndex", mPageIndex);
		
		client.post(IpAddress.getUrl("/ShopProductSearch.htm"), params, new HttpCallBack() {

			@Override
			public void onHttpStarted() {

			}

			@Override
			public void onHttpSuccess(Object obj) {
				SimpleProductEntity entity = (SimpleProductEntity) obj;
				mFileView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				if (entity != null) {
					ArrayList<SimpleProductModel> data = entity.getData();
					// Only an empty first page shows the empty message; an empty later page just
					// stops further loading.
					if (mPageIndex == 1) {
						if (data == null || data.size() < 1) {
							mFileView.showEmptyMsg(mListView, ActShopSearch.this);
						}
					} else {
						mFileView.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					}
					// Page 1 replaces the adapter contents and later pages are appended.
					if (mPageIndex == 1) {
						adapter.putRefushData(data);
					} else {
						adapter.putMoreData(data);
					}
					// A full page suggests more rows may exist: with a page size of 10, getting 10
					// rows moves the counter from 1 to 2 and enables load-more, while 7 rows
					// disables it.
					if (data != null && data.size() >= Contant.PAGESIZE) {
						mPageIndex++;
						mListView.setPullLoadEnable(true);
					} else {
						mListView.setPullLoadEnable(false);
					}
				}
				// Both finish calls run because either gesture may have started this request.
				mListView.onLoadFinish();
				mListView.onRefreshFinish();
			}

			@Override
			public void onHttpFailure(Exception e, String message) {
				// The failure view gets the current page index, so it can tell a failed first load
				// from a failed load-more.
				EmptyViewUtil.showFailView(ActShopSearch.this, mListView, mFileView, message, mPageIndex);
			}
		}, SimpleProductEntity.class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_type:
			// The shop id is passed on so the goods-type screen stays on the same shop.
			startActivity(new Intent(this, ActShopGoodsType.class).putExtra("shopId", shopId));
			break;
		case R.id.ll_back:
			finish();
			break;

		}
	}

}
