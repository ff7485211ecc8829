/*
 * Binds a list of coupons to rows that show the coupon's value, usage limit, validity range and
 * whether it applies store-wide or to one shop. The coupon's state picks the row background and
 * the action label. An unclaimed coupon offers a claim button, and a usable one offers a button
 * that opens the home screen or the shop. The other states hide the button. Claiming first checks
 * login, then getQuan sends a GET request and, on success, notifies the registered DelListener so
 * the host screen can react.
 */
package com.android.kangqi.youping.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.kangqi.youping.BaseApplication;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.act.ActHome;
import com.android.kangqi.youping.act.ActLogin;
import com.android.kangqi.youping.act.ActShopIndex;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.listener.DelListener;
import com.android.kangqi.youping.model.CouponNewModel;
import com.android.kangqi.youping.model.StringEntity;
import com.android.kangqi.youping.util.DensityUtil;
import com.android.kangqi.youping.util.ToastUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

public class LinQuanAdapter extends SuperAdapter<CouponNewModel> {
	/**
	 * Optional callback fired after a coupon is claimed successfully; it may stay null, which
	 * getQuan checks before calling it.
	 */
	private DelListener listener;

	public void setDelListener(DelListener listener) {
		this.listener = listener;
	}

	public LinQuanAdapter(Activity mContext) {
		super(mContext);
	}

	@Override
	public View getView(int position, View convertView,
			final ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();// 视图容器
			convertView = LayoutInflater.from(mConText).inflate(
					R.layout.item_quan, null);
			holder.tv_lin = (TextView) convertView.findViewById(R.id.tv_lin);
			holder.tv_privce = (TextView) convertView
					.findViewById(R.id.tv_privce);
			holder.tv_msg1 = (TextView) convertView.findViewById(R.id.tv_msg1);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.ll_bg = (LinearLayout) convertView.findViewById(R.id.ll_bg);
			holder.tv_shop = (TextView) convertView.findViewById(R.id.tv_shop);
			holder.tv_lin = (TextView) convertView.findViewById(R.id.tv_lin);

			// Sizing happens only when a row is first inflated, since recycled rows keep their
			// layout params. The background spans the screen width minus 20dp and keeps a 600:170
			// ratio with integer division. For example, if dip2px gives 60 on a 1080px screen,
			// width is 1020 and height is 1020 * 170 / 600 = 289.
			ViewGroup.LayoutParams param = holder.ll_bg.getLayoutParams();
			int width = BaseApplication.mWidth - DensityUtil.dip2px(mConText, 20);
			param.width = width;
			param.height = (width * 170 / 600);
			holder.ll_bg.setLayoutParams(param);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final CouponNewModel bean = getItem(position);
		if (bean != null) {
			holder.tv_privce.setText(bean.getPrice() + "");
			holder.tv_msg1.setText(bean.getLimitTips());
			holder.tv_time.setText(bean.getStartDate() + "至"
					+ bean.getEndTime());
			if (bean.isPlatform())
				holder.tv_shop.setText("全场通用");
			else
				holder.tv_shop.setText("仅限" + bean.getShopName() + "使用");
			// Every branch sets the action label's visibility and click listener because rows are
			// recycled. Leaving either untouched would carry over the button of whatever coupon
			// the view showed before.
			switch (bean.getState()) {
			case -1://未领取
				holder.ll_bg.setBackgroundResource(R.drawable.yellowbg_w);
				holder.tv_lin.setVisibility(View.VISIBLE);
				holder.tv_lin.setText("立即\n领取");
				holder.tv_lin.setTextColor(Color.parseColor("#f9994d"));
				holder.tv_lin.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Users without a login are sent to the login screen instead of claiming;
						// nothing here repeats the claim afterwards.
						if (ShareCookie.isLoginAuth()) {
							getQuan(bean.getId());
						} else {
							Intent intent = new Intent(mConText,
									ActLogin.class);
							mConText.startActivity(intent);
						}
					}
				});
				break;
			case 0://可使用
				holder.ll_bg.setBackgroundResource(R.drawable.b_quan_wl02);
				holder.tv_lin.setVisibility(View.VISIBLE);
				holder.tv_lin.setText("立即\n使用");
				holder.tv_lin.setTextColor(mConText.getResources().getColor(R.color.font_title));
				holder.tv_lin.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Store-wide coupons lead to the home screen; shop-only coupons open that
						// shop's page, passing the shop id under the "name" extra.
						if (bean.isPlatform()) {
							Intent intent = new Intent(mConText,
									ActHome.class);
							mConText.startActivity(intent);
						} else {
							Intent intent = new Intent(mConText,
									ActShopIndex.class);
							intent.putExtra("name", bean.getShopId());
							mConText.startActivity(intent);
						}
					}
				});
				break;

			case 1:
				holder.ll_bg.setBackgroundResource(R.drawable.b_quan_ysy);
				holder.tv_lin.setVisibility(View.GONE);
				holder.tv_lin.setOnClickListener(null);
				break;
			case 2:
				holder.ll_bg.setBackgroundResource(R.drawable.b_quan_ygq);
				holder.tv_lin.setVisibility(View.GONE);
				holder.tv_lin.setOnClickListener(null);
				break;
			case 3:
				holder.ll_bg.setBackgroundResource(R.drawable.b_quan_wl02);
				holder.tv_lin.setVisibility(View.GONE);
				holder.tv_lin.setOnClickListener(null);
				break;
			default:
				holder.tv_lin.setVisibility(View.GONE);
				holder.tv_lin.setOnClickListener(null);
				break;
			}

		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
		});

		return convertView;
	}

	class ViewHolder {// 容器类
		private TextView tv_privce;
		private TextView tv_msg1;
		private TextView tv_time;
		private TextView tv_lin;
		private TextView tv_shop;
		private LinearLayout ll_bg;
	}

	/**
	 * Sends the claim for one coupon id together with the saved login token. The response is
	 * parsed as a StringEntity, but only success or failure is used here. The waiting dialog
	 * opened on start is dismissed on both success and failure.
	 */
	private void getQuan(String couponsId) {
		HttpClientAsync httpClient = HttpClientAsync.getInstance();
        HttpParams params = new HttpParams();
        params.put("token", ShareCookie.getToken());
        params.put("couponsId", couponsId);
        String url=IpAddress.getUrl("/getCoupons.htm");
        httpClient.get(url, params, new HttpCallBack() {

            @Override
            public void onHttpStarted() {
                showWaitingDialog( "加载中...");
            }

            @Override
            public void onHttpSuccess(Object result) {
                StringEntity string = ((StringEntity) result);
        		ToastUtil.showMessage("领取成功");
        		dismissWaitingDialog();
        		// The listener receives an empty string, so the argument does not tell which
        		// coupon was claimed.
        		if (null != listener) {
					listener.delProduct("");
				}
            }

            @Override
            public void onHttpFailure(Exception e, String strMsg) {
            	dismissWaitingDialog();
                ToastUtil.showError(strMsg);
            }
        }, StringEntity.class);
	}
}
