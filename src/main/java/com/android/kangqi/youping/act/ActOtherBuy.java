/*
 * Shows a pull-to-refresh list of hot-sale recommended products, fetched a page at a time.
 * initView wires the list to this activity as its pull listener and starts a refresh.
 * onPullRefresh resets the page index before loading, and onPullLoadMore loads whatever page index
 * the previous success left. The page index and the load-fail view are fields of the base class
 * shared with EmptyViewUtil.
 */
package com.android.kangqi.youping.act;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.kangqi.youping.BaseActivity;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.adapter.ShopSaleDetailAdapter;
import com.android.kangqi.youping.contant.Contant;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.model.SimpleProductEntity;
import com.android.kangqi.youping.model.SimpleProductModel;
import com.android.kangqi.youping.ui.LoadFailView;
import com.android.kangqi.youping.ui.PullListView;
import com.android.kangqi.youping.util.EmptyViewUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.util.ArrayList;

public class ActOtherBuy extends BaseActivity implements
		PullListView.PullListViewListener, View.OnClickListener {
	private ImageView iv_back;
	private TextView tv_title;
	private PullListView mListView;
	private ShopSaleDetailAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_otherbuy);
		initView();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		mListView = (PullListView) findViewById(R.id.id_pull_listview);
		mFileView = (LoadFailView) this.findViewById(R.id.lf_view);
		adapter = new ShopSaleDetailAdapter(ActOtherBuy.this);
		iv_back.setOnClickListener(this);
		mListView.setAdapter(adapter);
		mListView.setPullListener(this);
		mListView.startOnRefresh();
	}

	@Override
	public void onPullRefresh() {
		// A refresh always restarts at page 1, so the reply replaces the list instead of appending
		// to it.
		mPageIndex = 1;
		loadData();
	}

	@Override
	public void onPullLoadMore() {
		// No increment here, because a successful full page has already advanced mPageIndex.
		loadData();
	}

	private void loadData() {
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams param = new HttpParams();
		param.put("pageIndex", mPageIndex);
		param.put("pageSize", Contant.PAGESIZE);
		client.get(IpAddress.getUrl("/HotSaleProductRecommend.htm"), param,
				new HttpCallBack() {
					@Override
					public void onHttpSuccess(Object t) {
						SimpleProductEntity entity = (SimpleProductEntity) t;
						if (entity != null) {
							ArrayList<SimpleProductModel> products = entity
									.getData();
							// On the first page an empty result shows the empty view, and the list
							// is replaced in either case; later pages are appended.
							if (mPageIndex == 1) {
								if (products == null || products.size() < 1) {
									mFileView.showEmptyMsg(mListView,
											ActOtherBuy.this);
								} else {
									mFileView.setVisibility(View.GONE);
									mListView.setVisibility(View.VISIBLE);
								}
								adapter.putRefushData(products);
							} else {
								adapter.putMoreData(products);
							}
							// Say PAGESIZE is 10: a reply of 10 items moves to page 2 and keeps
							// load-more on, while 7 items turns load-more off.
							if (products != null && products.size() >= Contant.PAGESIZE) {
								mPageIndex++;
								mListView.setPullLoadEnable(true);
							} else {
								mListView.setPullLoadEnable(false);
							}
						}
						// Both finish calls run, because the same callback serves both refresh and
						// load-more.
						mListView.onRefreshFinish();
						mListView.onLoadFinish();
					}

					@Override
					public void onHttpStarted() {
					}

					@Override
					public void onHttpFailure(Exception e, String msg) {
						// The current page index is passed so the helper can tell a failed first
						// page from a failed later page.
						EmptyViewUtil.showFailView(ActOtherBuy.this, mListView,
								mFileView, msg, mPageIndex);
					}
				}, SimpleProductEntity.class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;

		default:
			break;
		}
	}
}
