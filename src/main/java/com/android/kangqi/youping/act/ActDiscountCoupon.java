/*
 * Lists the user's coupons in pages, filtered by the tab chosen in DiscouponTopIndicator, whose
 * index is sent as the server's "state" parameter. Tab changes, pulls and a return from the coupon
 * center all end in getData, which shares currentPage and the loading flag with the listeners. A
 * refresh resets currentPage to 1 and replaces the list, and load-more appends to it. When a state
 * has no coupons, an empty view replaces the list; its button and the list footer button both lead
 * to the coupon center, and only tab 0 shows them.
 */
package com.android.kangqi.youping.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.android.kangqi.youping.BaseActivity;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.adapter.QuanAdapter;
import com.android.kangqi.youping.contant.Contant;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.model.CouponNewModel;
import com.android.kangqi.youping.model.CouponsEntity;
import com.android.kangqi.youping.model.CouponsModel;
import com.android.kangqi.youping.ui.DiscouponTopIndicator;
import com.android.kangqi.youping.ui.LoadFailView;
import com.android.kangqi.youping.ui.PullListView;
import com.android.kangqi.youping.ui.SecondTitleView;
import com.android.kangqi.youping.util.ToastUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.util.ArrayList;

/**
 * 优惠券
 */
public class ActDiscountCoupon extends BaseActivity implements PullListView.PullListViewListener,DiscouponTopIndicator.OnTopIndicatorListener{
	/**
	 * The 1-based page for the next request; it grows only after a full page is received.
	 */
	private int currentPage = 1;
	private PullListView mListView;
	private QuanAdapter mAdapter;
	private DiscouponTopIndicator dt_indicat;
	private Button bt_use;
	private LoadFailView lf_views;
	/**
	 * The selected tab index, sent to the server as state; tab 0 is the only one that shows the
	 * footer button and the empty-view button.
	 */
	private int state=0;  
	/**
	 * Set when a request starts and cleared on both success and failure; while it is true, tab
	 * taps do not switch state.
	 */
	private boolean loading = false;  //是否加载中

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_quan);
		SecondTitleView st_title = (SecondTitleView) findViewById(R.id.st_title);
		mListView = (PullListView) findViewById(R.id.id_pull_listview);
		// The footer is added before setAdapter is called further down, because ListView on older
		// Android releases rejects addFooterView once an adapter is set.
		addFooterView();
		
		dt_indicat=(DiscouponTopIndicator) findViewById(R.id.dt_indicat);
		lf_views = (LoadFailView) findViewById(R.id.lf_views);
		dt_indicat.setOnTopIndicatorListener(this);
		st_title.setTitle("优惠券");
		st_title.setBackListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		st_title.getMoreText().setTextSize(12);
		st_title.getMoreText().setTextColor(getResources().getColor(R.color.font_title_second));
		st_title.setMore("使用说明", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActDiscountCoupon.this, ActWebWidthData.class);
				intent.putExtra("action", IpAddress.getUrl("/getInfoAboutCoupon.htm"));
				intent.putExtra("name", "使用说明");
				startActivity(intent);
			}
		});

		mAdapter = new QuanAdapter(this);
		mListView.setPullListener(this);
		mListView.setAdapter(mAdapter);
		mListView.startOnRefresh();

	}

	@Override
	public void onPullRefresh() {
		currentPage = 1;
		getData(state);
	}

	@Override
	public void onPullLoadMore() {
		getData(state);
	}
	/**
	 * btnvisble decides whether the empty view shows its button; every caller passes state==0, so
	 * only the first tab offers the coupon-center link.
	 */
	private void showEmptyView(boolean btnvisble) {
		lf_views.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		lf_views.setErrorImage(R.drawable.wuquan);
		lf_views.showButton(btnvisble);
		lf_views.setShowMsg("没有券，去领券中心看看吧~", "去看看",
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						lf_views.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						Intent intent = new Intent(ActDiscountCoupon.this,ActQuanList.class);
						intent.putExtra("logid", "");
						// Request code 1234 is matched in onActivityResult, which reloads the list
						// when the coupon center returns RESULT_OK.
						startActivityForResult(intent, 1234);
					}
				});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK &&requestCode==1234){
			mListView.startOnRefresh();
		}
	}
	
	@Override
	public void onIndicatorSelected(int index) {
		// While a request is in flight the tab tap is ignored, so pages from two states are never
		// mixed. The footer button below still follows the state that was last applied.
		if(!loading){
			currentPage = 1;
			dt_indicat.setTabsDisplay(this, index);
			state=index;
			mListView.startOnRefresh(this);
		}
		if(state==0){
			bt_use.setVisibility(View.VISIBLE);
		}else{
			bt_use.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The parameter shadows the field; callers pass the field, so the request uses the tab that
	 * was selected when it was sent.
	 */
	private void getData(final int state) {
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("token", ShareCookie.getToken());
		params.put("pageSize", Contant.PAGESIZE);
		params.put("currentPage", currentPage);
		params.put("state", state);
		client.get(IpAddress.getUrl("/mycoupons.htm"), params,
				new HttpCallBack() {
					@Override
					public void onHttpStarted() {
						loading = true;
					}

					@Override
					public void onHttpSuccess(Object obj) {
						CouponsEntity en = (CouponsEntity) obj;
						if (en != null) {
							CouponsModel cm = en.getData();
							// A null entity or null data model shows the empty view on any page. A
							// null coupon list does so only on page 1, and only after the adapter
							// has been cleared.
							if (cm != null) {
								ArrayList<CouponNewModel> datas = cm.getCoupons();
								if (datas != null) {
									if (currentPage == 1){
										mAdapter.putNewData(datas);
									}else{
										mAdapter.putMoreData(datas);
									}
									// A short page ends paging. For example, with a page size of
									// 10, receiving 10 coupons on page 1 moves currentPage to 2
									// and enables load-more.
									if (datas.size() < Contant.PAGESIZE) {
										mListView.setPullLoadEnable(false);
									} else {
										currentPage++;
										mListView.setPullLoadEnable(true);
									}
									mListView.setVisibility(View.VISIBLE);
									lf_views.setVisibility(View.GONE);
								} else {
									mListView.setPullLoadEnable(false);
									// 第一页并且没有数据没显示无优惠券布局
									if (currentPage == 1) {
										mAdapter.clearData();
										showEmptyView(state==0);
									}
								}
							} else {
								showEmptyView(state==0);
							}
						} else {
							showEmptyView(state==0);
						}
						mListView.onRefreshFinish();
						mListView.onLoadFinish();
						loading = false;
					}

					@Override
					public void onHttpFailure(Exception exception, String errMsg) {
						mListView.onRefreshFinish();
						mListView.onLoadFinish();
						ToastUtil.showError(errMsg);
						loading = false;
					}
				}, CouponsEntity.class);
	}
	/**
	 * Keeps a reference to the footer's button so onIndicatorSelected can hide it on tabs other
	 * than 0.
	 */
	private void addFooterView(){
		View footer=LayoutInflater.from(this).inflate(R.layout.footer_toquan, null);
		bt_use = (Button) footer.findViewById(R.id.bt_use);
		bt_use.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showActivity(ActQuanList.class, false);
			}
		});
		
		mListView.addFooterView(footer);
	}
}
