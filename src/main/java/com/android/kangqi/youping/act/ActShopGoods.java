/*
 * Shows one shop's products in a pull-to-refresh list that is paged, sorted and optionally
 * filtered by category, and keeps a cart-count badge current. The shop id, category id and title
 * come from the launching intent. The tab indicator and the pull list drive getAllGoods.
 * getAllGoods reads and advances the shared page counter mPageIndex together with sortType and
 * isAsc, and its callback either replaces or appends adapter data depending on that counter.
 */
package com.android.kangqi.youping.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.android.kangqi.youping.ui.SecondTitleView;
import com.android.kangqi.youping.ui.ShopGoodsIndicator;
import com.android.kangqi.youping.util.EmptyViewUtil;
import com.android.kangqi.youping.util.StringUtils;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.util.ArrayList;

public class ActShopGoods extends BaseActivity implements ShopGoodsIndicator.OnTopIndicatorListener,PullListView.PullListViewListener,View.OnClickListener{
	private PullListView mListView;
	private ShopSaleDetailAdapter adapter;
	private LinearLayout rl_shopcard;
	private TextView tv_shopnum;
	/**
	 * Required intent extra; without it the activity finishes.
	 */
	private String shopId;
	private ShopGoodsIndicator si_goods;
	/**
	 * Category filter taken from the "name" extra, which ActShopGoodsType fills with a category
	 * id; it is sent as groupId only when non-empty.
	 */
	private String groupId;
	/**
	 * Category name from the "data" extra, shown as the title and passed back as "name" when
	 * opening the category screen.
	 */
	private String title;
	private LinearLayout ll_type;
	private LinearLayout ll_back;
	private ImageView iv_back;
	private TextView tv_title;
	private ImageView iv_type;
	/**
	 * Server sort key: tab 0, 1 and 2 map to "1", "2" and "3".
	 */
	private String sortType = "1";
	/**
	 * Sort direction flag, flipped on every tab selection, so the first tab tap sends "0".
	 */
	private String isAsc = "1";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_shopgoods);
		initView();
	}

	private void initView() {
		SecondTitleView st_title = (SecondTitleView) findViewById(R.id.st_title);
		st_title.setBackListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ll_type = (LinearLayout) findViewById(R.id.ll_type);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_type = (ImageView) findViewById(R.id.iv_type);
		mFileView = (LoadFailView) findViewById(R.id.lf_view);
		rl_shopcard = (LinearLayout) findViewById(R.id.rl_shopcard);
		rl_shopcard.setOnClickListener(this);
		tv_shopnum = (TextView) findViewById(R.id.tv_shopnum);
		si_goods = (ShopGoodsIndicator) findViewById(R.id.si_goods);
		si_goods.setOnTopIndicatorListener(this);
		mListView = (PullListView) findViewById(R.id.id_pull_listview);
		mListView.setPullListener(this);
		adapter = new ShopSaleDetailAdapter(this);
		adapter.putEndView(rl_shopcard);
		mListView.setAdapter(adapter);
		Intent intent = getIntent();
		if(intent.hasExtra("shopId")){
			shopId = intent.getStringExtra("shopId");
		}else{
			finish();
		}
		if(intent.hasExtra("name")){
			groupId = intent.getStringExtra("name");
		}
		if(intent.hasExtra("data")){
			title = intent.getStringExtra("data");
			st_title.setTitle(title);
		}
		// Asks the list to start its first refresh once the adapter and extras are in place.
		mListView.startOnRefresh();
		
		ll_type.setOnClickListener(this);
		ll_back.setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the badge reflects changes made in ActShopCard; an empty count
		// also clears the badge background.
		String num = Contant.getSHOPCARD_NUM(ShareCookie.getUserId());
		tv_shopnum.setText(num);
		if(!StringUtils.isEmpty(num)){
			tv_shopnum.setBackgroundResource(R.drawable.hot_bg);
		}else{
			tv_shopnum.setBackgroundDrawable(null);
		}
	}
	@Override
	public void onIndicatorSelected(int index) {
		si_goods.setTabsDisplay(this, index);
		// A new sort must start from the first page so the callback replaces the list rather than
		// appending to it.
		mPageIndex = 1;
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
		}
		// Any tab tap flips the direction, including re-tapping the current tab: "1" becomes "0",
		// and a second tap gives "1".
		checkisAsc();
		mListView.startOnRefresh(this);
	}

	private void checkisAsc() {
		if(isAsc.equals("0")){
			isAsc = "1";
		}else{
			isAsc = "0";
		}
	}

	@Override
	public void onPullRefresh() {
		// Refresh resets to page 1; load-more below reuses the counter that the last successful
		// response advanced.
		mPageIndex = 1;
		getAllGoods(shopId,sortType,isAsc);
	}

	@Override
	public void onPullLoadMore() {
		getAllGoods(shopId,sortType,isAsc);
	}
	

	private void getAllGoods(String shopId,String sortType,String isAsc) {
		// Hides the failure view before each request so an earlier error does not cover the list.
		mFileView.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("shopId", shopId);
		params.put("sortType", sortType);
		params.put("isAsc", isAsc);
		params.put("pageSize", Contant.PAGESIZE);
		params.put("pageIndex", mPageIndex);
		if(!StringUtils.isEmpty(groupId)){
			params.put("groupId", groupId);
		}
		client.get(IpAddress.getUrl("/ProductsOfShop.htm"),params,new HttpCallBack() {
			
			@Override
			public void onHttpSuccess(Object obj) {
				SimpleProductEntity entity = (SimpleProductEntity) obj;
				mFileView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				if(entity != null){
					ArrayList<SimpleProductModel> data = entity.getData();
					// Only an empty first page shows the empty message; an empty later page just
					// means the end of the results.
					if(mPageIndex == 1){
						if(data == null || data.size() < 1){
							mFileView.showEmptyMsg(mListView, ActShopGoods.this);
						}
					}else{
						// 第二页没有数据也是正常的
						mFileView.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					}
					if(mPageIndex == 1){
						adapter.putRefushData(data);
					}else{
						adapter.putMoreData(data);
					}
					// A full page suggests more may exist: with a page size of 10, 10 items
					// advance to page 2 and keep load-more on, while 7 items disable it.
					if(data != null && data.size()>= Contant.PAGESIZE){
						mPageIndex ++;
						mListView.setPullLoadEnable(true);
					}else{
						mListView.setPullLoadEnable(false);
					}
				}
				// Both finish calls run so that whichever of refresh or load-more started the
				// request stops its indicator.
				mListView.onLoadFinish();
				mListView.onRefreshFinish();
			}
			
			@Override
			public void onHttpStarted() {
				
			}
			
			@Override
			public void onHttpFailure(Exception e, String msg) {
				// The current page index is passed along, so the failure view can depend on
				// whether the first or a later page failed.
				EmptyViewUtil.showFailView(ActShopGoods.this, mListView, mFileView, msg, mPageIndex);
			}
		},SimpleProductEntity.class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_shopcard:
			Intent intent = new Intent(this,ActShopCard.class);
			startActivity(intent);
			break;
		case R.id.ll_type:
			Intent intent1 = new Intent(this,ActShopGoodsType.class);
			intent1.putExtra("shopId", shopId);
			// Passes the category title under "name", which ActShopGoodsType uses as its screen
			// title.
			intent1.putExtra("name", title);
			startActivity(intent1);
			break;
		case R.id.ll_back:
			finish();
			break;
		}
	}
	
}
