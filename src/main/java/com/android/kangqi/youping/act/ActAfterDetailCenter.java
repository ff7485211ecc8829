/*
 * Shows a paged list of after-sales records fetched from the server, one row per record with its
 * goods in an embedded list. onCreate styles the title bar and registers the activity as the pull
 * list's listener; the pull callbacks call loadData, which requests the page held in mPageIndex
 * and hands the result to mAdapter. getItemView binds each record from mListData to a recycled row
 * and wires taps to the detail screen or, for status 2, to the logistics screen.
 */
package com.android.kangqi.youping.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.kangqi.youping.ListActivity;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.adapter.AfterDetailgoodsPicAdapter;
import com.android.kangqi.youping.contant.Contant;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.model.SimpleReturnModel;
import com.android.kangqi.youping.model.SimpleReturnModelEntity;
import com.android.kangqi.youping.model.SimpleReturnProductModel;
import com.android.kangqi.youping.ui.MeasureListView;
import com.android.kangqi.youping.ui.PullListView;
import com.android.kangqi.youping.util.DensityUtil;
import com.android.kangqi.youping.util.ToastUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.util.ArrayList;

public class ActAfterDetailCenter extends ListActivity<SimpleReturnModel> implements PullListView.PullListViewListener {
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		
		titleBar.setTitle("售后中心"); // 标题
		titleBar.mTitleName.setTextColor(getResources().getColor(R.color.font_black));
		titleBar.setBarBackgroundResources(R.drawable.bg_title_addresslist); // 标题背景色
		// The cast requires the back button's parent to be a RelativeLayout; the 14x24 dp size and
		// 15 dp left margin are converted to pixels for the screen density.
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) titleBar.mTitleBack.getLayoutParams();
		param.width = DensityUtil.dip2px(this, 14);
		param.height = DensityUtil.dip2px(this, 24);
		param.setMargins(DensityUtil.dip2px(this, 15), 0, 0, 0);
		titleBar.mTitleBack.setLayoutParams(param);
		titleBar.mTitleBack.setBackgroundResource(R.drawable.icon_back_black);
		titleBar.setBackOnClickListener(new android.view.View.OnClickListener() { // 标题返回按钮
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		
		mListView.setDividerHeight(DensityUtil.dip2px(this, 10));
		mListView.setBackgroundColor(getResources().getColor(R.color.font_bg));
		mListView.setPullListener(this);
		// No other path in this class calls loadData, so data arrives only through the pull
		// callbacks registered two lines above.
		mListView.startOnRefresh();
	}

	/**
	 * Caches the row's child views in the row's tag so recycled rows skip the findViewById
	 * lookups.
	 */
	class ViewHolder {
		private TextView tv_num;
		private TextView tv_status;
		private MeasureListView ml_goods;
		private TextView tv_towrite;
		private LinearLayout ll_buttom;
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(this).inflate(R.layout.item_aftercenterdetail, null);
			holder = new ViewHolder();
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.ml_goods = (MeasureListView) convertView.findViewById(R.id.ml_goods);
			holder.tv_towrite = (TextView) convertView.findViewById(R.id.tv_towrite);
			holder.ll_buttom = (LinearLayout) convertView.findViewById(R.id.ll_buttom);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A new adapter is made on every bind, recycled rows included, so the inner list never
		// keeps a previous record's goods; when goods is null or empty it stays empty.
		final AfterDetailgoodsPicAdapter adapter = new AfterDetailgoodsPicAdapter(this);
		holder.ml_goods.setAdapter(adapter);
		final SimpleReturnModel bean = mListData.get(position);
		if (bean != null) {
			holder.tv_num.setText(bean.getAfterSalesId());//售后编号
			holder.tv_status.setText(bean.getStatusMsg());//售后状态
			ArrayList<SimpleReturnProductModel> goods = bean.getReturnGoodsDetails();//售后商品
			if(goods != null && goods.size() > 0){
				adapter.putNewData(goods);
			}
			// The else branch must hide the bar because a recycled row may still show it from an
			// earlier status-2 record.
			if(bean.getStatus() == 2){
				holder.ll_buttom.setVisibility(View.VISIBLE);
				holder.ll_buttom.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ActAfterDetailCenter.this, ActLogisticsInfomation.class);
						// The logistics screen reads the return id under "data", while the detail
						// screens below receive it under "name".
						intent.putExtra("data", bean.getReturnId());
						startActivity(intent);
					}
				});
			}else{
				holder.ll_buttom.setVisibility(View.GONE);
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ActAfterDetailCenter.this, ActAfterDetail.class);
					intent.putExtra("name", bean.getReturnId());
					startActivity(intent);					
				}
			});
			// The inner goods list gets its own item listener with the same target, so tapping a
			// goods entry opens the same detail screen as tapping the row.
			holder.ml_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					Intent intent = new Intent(ActAfterDetailCenter.this, ActAfterDetail.class);
					intent.putExtra("name", bean.getReturnId());
					startActivity(intent);					
				}
			});
		}
		return convertView;
	}

	@Override
	public void onPullRefresh() {
		// Refresh restarts from page 1; load more sends mPageIndex as it stands, since nothing in
		// this class advances it.
		mPageIndex = 1;
		loadData();
	}

	@Override
	public void onPullLoadMore() {
		loadData();
	}

	private void loadData() {
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		// The request is a GET carrying the stored token, the page number and the fixed page size.
		params.put("token", ShareCookie.getToken());
		params.put("pageIndex", mPageIndex);
		params.put("pageSize", Contant.PAGESIZE);
		client.get(IpAddress.getUrl("/changeOrRefundList.htm"), params,
				new HttpCallBack() {

					@Override
					public void onHttpStarted() {

					}

					@Override
					public void onHttpSuccess(Object obj) {
						// The cast works because SimpleReturnModelEntity.class is passed as the
						// last argument to client.get; a null entity skips putData but still stops
						// both indicators.
						SimpleReturnModelEntity entity = (SimpleReturnModelEntity) obj;
						if (entity != null) {
							mAdapter.putData(entity.getData());
						}
						// Both finish calls run here and in the failure path, so whichever
						// indicator, refresh or load more, started the request is stopped.
						mListView.onLoadFinish();
						mListView.onRefreshFinish();
					}

					@Override
					public void onHttpFailure(Exception e, String errorMsg) {
						ToastUtil.showError(errorMsg);
						mListView.onLoadFinish();
						mListView.onRefreshFinish();
					}
				}, SimpleReturnModelEntity.class);
	}

}
