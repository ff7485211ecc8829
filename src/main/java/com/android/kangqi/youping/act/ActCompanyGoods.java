/*
 * Shows a paged list of one brand's products fetched from the server, plus a cart button that
 * carries a count badge. initView reads the brand id from the "shopId" extra and starts a refresh,
 * and the PullListView callbacks then call getMsgAction, which requests one page using the shared
 * pageIndex. A refresh resets pageIndex to 1 and replaces the adapter data, while load-more
 * appends and relies on the last full page having already advanced pageIndex. onResume re-reads
 * the cart count each time the screen returns.
 */
package com.android.kangqi.youping.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.android.kangqi.youping.util.EmptyViewUtil;
import com.android.kangqi.youping.util.StringUtils;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.util.ArrayList;

/**
 * 店铺商品(品牌商家详情)
 */
public class ActCompanyGoods extends BaseActivity implements View.OnClickListener,
		PullListView.PullListViewListener {
	private String shopId,name,brandId;
	private SecondTitleView st_title;
	private PullListView mListView;
	private ShopSaleDetailAdapter adapter;
	/**
	 * The 1-based page for the next request; it resets to 1 on refresh and advances only after a
	 * full page arrives.
	 */
	private int pageIndex=1;
	private LinearLayout rl_shopcard;
	private TextView tv_shopnum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_companygoods);
		initView();
	}

	
	
	private void initView() {
		st_title=(SecondTitleView) findViewById(R.id.st_title);
		st_title.setBackListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mFileView = (LoadFailView) findViewById(R.id.lf_view);
		mListView=(PullListView) findViewById(R.id.id_pull_listview);
		mListView.setPullListener(this);
		
		rl_shopcard = (LinearLayout) findViewById(R.id.rl_shopcard);
		rl_shopcard.setOnClickListener(this);
		tv_shopnum = (TextView) findViewById(R.id.tv_shopnum);
		
		Intent intent=getIntent();
		// Both extras must be present or the activity closes at once; the brand id is taken from
		// "shopId", and the title is set only when the name is non-empty.
		if(intent.hasExtra("name") && intent.hasExtra("shopId")){
			String name=intent.getStringExtra("name");
			brandId=intent.getStringExtra("shopId");
			if(!StringUtils.isEmpty(name))
				st_title.setTitle(name);
			adapter=new ShopSaleDetailAdapter(this);
			mListView.setAdapter(adapter);
			// Starting a refresh leads to onPullRefresh, which loads page 1.
			mListView.startOnRefresh();
		}else{
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_shopcard:
			// Opening the cart needs a login; without one the login screen opens instead.
			if(ShareCookie.isLoginAuth()){
				Intent intent = new Intent(this, ActShopCard.class);
				// 跳转到购物车
				intent.putExtra("ToShaopCard","");
				startActivity(intent);
			}else{
				Intent intent = new Intent(this, ActLogin.class);
				startActivity(intent); 
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The badge count is read per user on every resume, so changes made on other screens show
		// up; an empty count also removes the badge background.
		String shopnum=Contant.getSHOPCARD_NUM(ShareCookie.getUserId());
		tv_shopnum.setText(shopnum);
		if(!StringUtils.isEmpty(shopnum)){
			tv_shopnum.setBackgroundResource(R.drawable.hot_bg);
		}else{
			tv_shopnum.setBackgroundDrawable(null);
		}
	}
	
	private void getMsgAction(String brandId) {
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("brandId", brandId);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", Contant.PAGESIZE);
		params.put("pageIndex", pageIndex);
		params.put("sortType", "0");
		params.put("isAsc", "0");
		client.get(IpAddress.getUrl("/BrandProductList.htm"), params,
				new HttpCallBack() {
					@Override
					public void onHttpStarted() {
					}

					
					@Override
					public void onHttpSuccess(Object obj) {
						SimpleProductEntity je=(SimpleProductEntity) obj;
						mFileView.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						if(je!=null){
							ArrayList<SimpleProductModel> datas = je.getData();
							// An empty first page shows the empty message, but the adapter still
							// receives the list even if it is null.
							if (pageIndex == 1 && (datas == null || datas.size() < 1)) {
								mFileView.showEmptyMsg(mListView, ActCompanyGoods.this);
							}
							if (pageIndex == 1){
								adapter.putRefushData(datas);
							}else{
								adapter.putMoreData(datas);
							}
							// A full page means more data may follow. For example, with a page
							// size of 10, receiving 10 items moves pageIndex from 1 to 2 and
							// enables load-more, while receiving 7 disables it.
							if(datas != null && datas.size() >= Contant.PAGESIZE){
								pageIndex++;
								mListView.setPullLoadEnable(true);
							}else{
								mListView.setPullLoadEnable(false);
							}
						}
						// Both finish calls run whichever gesture started the request, so the
						// active indicator always stops.
						mListView.onLoadFinish();
						mListView.onRefreshFinish();
					}

					@Override
					public void onHttpFailure(Exception exception, String errMsg) {
						// pageIndex is passed along and left unchanged, so the next pull asks for
						// the same page again.
						EmptyViewUtil.showFailView(ActCompanyGoods.this, mListView, mFileView, errMsg, pageIndex);
					}
				}, SimpleProductEntity.class);
	}


	@Override
	public void onPullRefresh() {
		pageIndex=1;
		getMsgAction(brandId);
	}


	@Override
	public void onPullLoadMore() {
		// No reset here: the request uses the pageIndex already advanced by the last full page.
		getMsgAction(brandId);
	}

}
