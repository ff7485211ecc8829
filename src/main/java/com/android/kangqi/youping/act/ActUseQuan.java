/*
 * Shows the coupons a user can apply to an order and hands the chosen one back to the calling
 * screen. onCreate reads the order amount, which is required, plus an optional shop id and an
 * optional preselected coupon record id from the intent, then starts a refresh. loadData posts
 * these values to /userShopCoupons.htm. A non-empty coupon list goes through CalculateTask, which
 * marks the preselected coupon and shows the list. A null or empty response goes to toQuan's empty
 * view instead. Tapping an unused coupon runs ChangeTask, which keeps mBean in step with the
 * checked row. The use button returns mBean with RESULT_OK, while the back key, the title back
 * arrow and the 不使用 action return RESULT_CANCELED through back.
 */
package com.android.kangqi.youping.act;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.kangqi.youping.BaseApplication;
import com.android.kangqi.youping.ListActivity;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.model.CouponNewModel;
import com.android.kangqi.youping.model.CouponsEntity;
import com.android.kangqi.youping.model.CouponsModel;
import com.android.kangqi.youping.ui.PullListView;
import com.android.kangqi.youping.util.DensityUtil;
import com.android.kangqi.youping.util.ToastUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import datetime.util.StringUtil;

import java.util.ArrayList;

/**
 * 使用优惠券
 * 
 */
public class ActUseQuan extends ListActivity<CouponNewModel> implements PullListView.PullListViewListener  {

	/**
	 * Bottom bar holding the use button; it stays hidden until CalculateTask shows a non-empty
	 * list, and toQuan hides it again.
	 */
	private View mBotton;
	private Button bt_use;
	// 店铺id
	private String shopId = "-1";  
	// 订单总金额
	private String paymoney;
	// 优惠券id
	private String quanId = "";   
	private String price;
	/**
	 * Number of coupons in the last non-empty response, reset to 0 by toQuan; it is returned under
	 * "name" on both the OK and the cancel path.
	 */
	private int size = 0;
	/**
	 * Currently checked coupon, or null when none is checked. It is set by CalculateTask and
	 * ChangeTask and read by the use button.
	 */
	private CouponNewModel mBean;

	@Override
	public int getLayoutResourceId() {
		return R.layout.layout_listview_usequan;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// "data" is the order amount and is mandatory; without it the activity finishes before any
		// view setup and sets no result.
		if (intent.hasExtra("data")) {
			paymoney = intent.getStringExtra("data");
		} else {
			finish();
			return;
		}

		// The shop id is optional; when absent the request sends the default "-1".
		if (intent.hasExtra("saveLOGIN")) {
			shopId = intent.getStringExtra("saveLOGIN");
		}

		// The record id of a coupon to preselect; an empty value means no coupon starts checked.
		if (intent.hasExtra("_city")) {
			quanId = intent.getStringExtra("_city");
		}

		titleBar.mTitleBar
				.setBackgroundResource(R.drawable.bg_title_addresslist);
		titleBar.setTitle("使用优惠券");
		titleBar.mTitleName.setTextColor(getResources().getColor(
				R.color.font_title));
		titleBar.mTitleMore.setTextSize(16);
		titleBar.mTitleMore.setTextColor(getResources().getColor(
				R.color.font_title_second));
		titleBar.setBackOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back(true);
			}
		});

		mBotton = findViewById(R.id.id_bottom_bar);
		bt_use = (Button) findViewById(R.id.bt_use);

		mBotton.setVisibility(View.GONE);
		bt_use.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null mBean means no row is checked, so the user gets a toast and the screen
				// stays open.
				if (mBean != null) {
					Intent intent = new Intent();
					intent.putExtra("_city", mBean);
					intent.putExtra("name", size);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					ToastUtil.showMessage("请选择优惠券");
				}
			}
		});
		// Pull-to-refresh reloads the whole list with the same amount; load-more is a no-op
		// because one response carries every coupon.
		mListView.setDividerHeight(DensityUtil.dip2px(this, 10));
		mListView.setPullListener(this);
		mListView.startOnRefresh();
	}

	@Override
	public void onPullRefresh() {
		this.loadData(paymoney);
	}

	@Override
	public void onPullLoadMore() {

	}

	@Override
	public void onBackPressed(){
		this.back(true);
	}

	// 网络请求
	private void loadData(String paymoney) {
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("token", ShareCookie.getToken());
		params.put("shopId", shopId);
		params.put("paymoney", paymoney);
		client.post(IpAddress.getUrl("/userShopCoupons.htm"), params,
				new HttpCallBack() {

					@Override
					public void onHttpStarted() {
					}

					@Override
					public void onHttpSuccess(Object obj) {
						CouponsEntity temp = (CouponsEntity) obj;
						// Each of the three empty cases (null entity, null data, null or empty
						// list) falls through to the same empty view.
						if (temp != null) {
							CouponsModel bean = temp.getData();
							if (bean != null) {
								if (bean.getCoupons() != null
										&& bean.getCoupons().size() > 0) {
									// size is set before the task runs, but the list only appears
									// in onPostExecute once the check flags are computed.
									size = bean.getCoupons().size();
									new CalculateTask(bean.getCoupons())
											.execute();
								} else {
									toQuan();
								}
							} else {
								toQuan();
							}
						} else {
							toQuan();
						}
						// The refresh and load indicators are stopped in every success branch,
						// even while CalculateTask is still running.
						mListView.onRefreshFinish();
						mListView.onLoadFinish();
					}

					@Override
					public void onHttpFailure(Exception e, String message) {
						// On failure the previous list, size and mBean are left as they were, and
						// only an error toast is shown.
						mListView.onRefreshFinish();
						mListView.onLoadFinish();
						ToastUtil.showError(message);
					}
				}, CouponsEntity.class);
	}

	/**
	 * mTag is true when leaving by the back key or the title back arrow, and false when leaving
	 * through the 不使用 title action, so the caller can tell the two apart.
	 */
	private void back(boolean mTag) {
		Intent data = new Intent();
		data.putExtra("action", shopId);
		data.putExtra("name", size);
		data.putExtra("back", mTag);
		setResult(RESULT_CANCELED, data);
		finish();
	}

	/**
	 * Switches to the empty state: size becomes 0, the list and bottom bar are hidden, and the
	 * title's 不使用 action is removed. The empty view's button opens ActQuanList under request code
	 * 1234.
	 */
	private void toQuan() {
		size = 0;
		mBotton.setVisibility(View.GONE);
		setEmptyViewMsg("暂无数据");
		mListView.setVisibility(View.GONE);
		mFileView.setVisibility(View.VISIBLE);
		mFileView.setbuttonMsg("去领券中心");
		mFileView.setErrorImage(R.drawable.wuquan);
		mFileView.setShowMsg("没有券哦~赶快去领取吧", new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ActUseQuan.this, ActQuanList.class);
				intent.putExtra("logid", "");
				startActivityForResult(intent, 1234);
			}
		});
		titleBar.setMoreText("");
		titleBar.setMoreOnClickListener(null);
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and sizing happen only for new rows; a recycled view reuses the holder stored
		// in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ActUseQuan.this).inflate(
					R.layout.item_usequan, null);
			holder.tv_privce = (TextView) convertView
					.findViewById(R.id.tv_privce);
			holder.tv_msg1 = (TextView) convertView.findViewById(R.id.tv_msg1);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_useshop = (TextView) convertView
					.findViewById(R.id.tv_useshop);
			holder.cb_check = (ImageView) convertView
					.findViewById(R.id.cb_check);
			holder.ll_bg = (LinearLayout) convertView.findViewById(R.id.ll_bg);
			ViewGroup.LayoutParams param = holder.ll_bg.getLayoutParams();
			// The card is the screen width minus 20dp and keeps a 600:170 ratio. For example, a
			// width of 1040px gives 1040*170/600 = 294px after integer division.
			int width = BaseApplication.mWidth
					- DensityUtil.dip2px(ActUseQuan.this, 20);
			param.width = width;
			param.height = width * 170 / 600;
			holder.ll_bg.setLayoutParams(param);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CouponNewModel bean = mAdapter.getItem(position);
		if (bean != null) {
			holder.tv_privce.setText(bean.getPrice() + "");
			holder.tv_msg1.setText(bean.getLimitTips());
			holder.tv_time.setText(bean.getStartDate() + "~"
					+ bean.getEndTime());
			holder.tv_useshop.setText(bean.getShopName());
			if (bean.isCheck()) {
				holder.cb_check.setImageResource(R.drawable.checkbox_pressed);
			} else {
				holder.cb_check.setImageResource(R.drawable.checkbox_norma1);
			}
			// Only state 0 gets a click listener. Every other branch sets the listener to null,
			// because a recycled view from a state-0 row would otherwise keep toggling a coupon
			// that cannot be used.
			switch (bean.getState()) {
			case -1:
				holder.ll_bg.setBackgroundResource(R.drawable.yellowbg_w);
				holder.cb_check.setVisibility(View.GONE);
				convertView.setOnClickListener(null);
				break;
			case 0:// 未使用
				holder.ll_bg.setBackgroundResource(R.drawable.yellowbg_w);
				holder.cb_check.setVisibility(View.VISIBLE);
				if (bean.isCheck()) {
					holder.cb_check
							.setImageResource(R.drawable.checkbox_pressed);
				} else {
					holder.cb_check
							.setImageResource(R.drawable.checkbox_norma1);
				}
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The task toggles the flags on the main thread before execute() returns,
						// so this refresh shows the new check state.
						new ChangeTask(bean).execute();
						mAdapter.notifyDataSetChanged();
					}
				});
				break;
			case 1:// 已使用
				holder.ll_bg.setBackgroundResource(R.drawable.b_quan_ysy);
				holder.cb_check.setVisibility(View.GONE);
				convertView.setOnClickListener(null);
				break;
			case 2:// 已过期
				holder.ll_bg.setBackgroundResource(R.drawable.b_quan_ygq);
				holder.cb_check.setVisibility(View.GONE);
				convertView.setOnClickListener(null);
				break;
			case 3:// 已领取
				holder.ll_bg.setBackgroundResource(R.drawable.b_quan_ylq);
				holder.cb_check.setVisibility(View.GONE);
				convertView.setOnClickListener(null);
				break;
			// An unknown state leaves the background as it was, so a recycled view shows whatever
			// background its previous row had.
			default:
				holder.cb_check.setVisibility(View.GONE);
				convertView.setOnClickListener(null);
				break;
			}
		}
		return convertView;
	}

	class ViewHolder {
		private LinearLayout ll_bg;
		private ImageView cb_check;
		private TextView tv_privce, tv_msg1, tv_time, tv_useshop;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list is reloaded only when ActQuanList returns RESULT_OK under request code 1234.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1234:
				mListView.startOnRefresh();
				break;
			}
		}
	}

	/**
	 * Preselects the coupon whose record id equals quanId. Check flags are set off the main
	 * thread; mBean is set in onPostExecute with the list. If several records match, mBean ends
	 * up as the last one.
	 */
	class CalculateTask extends AsyncTask<Void, Void, Void> {
		private ArrayList<CouponNewModel> list;
		private CouponNewModel found;

		public CalculateTask(ArrayList<CouponNewModel> list) {
			this.list = list;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			for (int i = 0; i < list.size(); i++) {
				CouponNewModel bean = list.get(i);
				if (bean != null) {
					if (!StringUtil.isEmpty(quanId)
							&& quanId.equals(bean.getCouponsRecordId())) {
						found = bean;
					}
					// Every other coupon is unchecked. An empty quanId therefore leaves nothing
					// checked, and mBean becomes null.
					bean.setCheck(!StringUtil.isEmpty(quanId)
							&& quanId.equals(bean.getCouponsRecordId()));
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// This overwrites any earlier selection, including one made before a pull-to-refresh,
			// with the preselected match or null.
			mBean = found;
			mAdapter.putData(list);
			mBotton.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.VISIBLE);
			mFileView.setVisibility(View.GONE);
			// The 不使用 action is offered only when coupons were found; toQuan removes it.
			titleBar.setMoreText("不使用");  
			titleBar.setMoreOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					back(false);
				}
			});
		}

	}

	/**
	 * All the work is done in onPreExecute on the main thread and doInBackground does nothing.
	 * onPostExecute only refreshes the adapter a second time.
	 */
	class ChangeTask extends AsyncTask<Void, Void, Void> {
		CouponNewModel bean;

		public ChangeTask(CouponNewModel bean) {
			this.bean = bean;
		}

		@Override
		protected void onPreExecute() {
			for (int i = 0; i < mListData.size(); i++) {
				CouponNewModel model = mListData.get(i);
				if (model != null) {
					// Rows are matched by record id. The tapped coupon is toggled and every other
					// row is unchecked, so tapping a checked coupon clears the selection.
					if (bean.getCouponsRecordId().equals(
							model.getCouponsRecordId())) {
						if (model.isCheck()) {
							model.setCheck(false);
							mBean = null;
						} else {
							model.setCheck(true);
							mBean = bean;
						}
					} else {
						model.setCheck(false);
					}
				}
			}
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mAdapter.notifyDataSetChanged();
		}

	}
}
