/*
 * Shows a product list as one outer row that holds a grid. The outer adapter always reports a
 * single row, inflates item_shophot and sets the shared inner HotAdapter on its MeasureGridView.
 * Callers load data and the cart-animation target through the outer put methods. These forward to
 * that one HotAdapter, so every outer row shows the same data set. HotAdapter binds each product
 * cell, opens ActGoodsDetail when a cell is tapped, and runs the add-to-cart animation toward the
 * end view once putEndView has supplied one.
 */
package com.android.kangqi.youping.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.kangqi.youping.BaseApplication;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.act.ActGoodsDetail;
import com.android.kangqi.youping.contant.AddShopCardAnim;
import com.android.kangqi.youping.model.SimpleProductModel;
import com.android.kangqi.youping.ui.MeasureGridView;
import com.android.kangqi.youping.util.DensityUtil;
import com.android.kangqi.youping.util.ImageLoader;

import java.util.ArrayList;

public class ShopSaleDetailAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Created once in the constructor and reused by every outer row, so data pushed before or
	 * after the grid is shown reaches the same adapter.
	 */
	private HotAdapter adapter;

	public ShopSaleDetailAdapter(Activity context) {
		this.context = context;
		adapter = new HotAdapter(context);

	}

	/**
	 * Stores the target view for the add-to-cart animation; until this is called, tapping the cart
	 * icon does nothing.
	 */
	public void putEndView(View endView) {
		adapter.putEndView(endView);
	}

	public void putMoreData(ArrayList<SimpleProductModel> list) {
		adapter.putMoreData(list);
	}

	/**
	 * Forwards to putNewData on the inner adapter, while putMoreData forwards under its own name.
	 */
	public void putRefushData(ArrayList<SimpleProductModel> list) {
		adapter.putNewData(list);
	}

	@Override
	public int getCount() {
		// The whole grid sits in one row, so the outer list has exactly that one row.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SuperViewHolder superHolder;
		if (convertView == null) {
			superHolder = new SuperViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_shophot, null);
			superHolder.mg_pic = (MeasureGridView) convertView
					.findViewById(R.id.mg_pic);
			convertView.setTag(superHolder);
		} else {
			superHolder = (SuperViewHolder) convertView.getTag();
		}
		// Set on every call, including on a recycled row, so the grid always shows the shared
		// inner adapter.
		superHolder.mg_pic.setAdapter(adapter);

		return convertView;
	}

	class SuperViewHolder {
		private MeasureGridView mg_pic;
	}

	/**
	 * @describe： describe 子Adapter
	 */
	class HotAdapter extends SuperAdapter<SimpleProductModel> {
		private View endView;

		public HotAdapter(Activity activity) {
			super(activity);
		}

		public void putEndView(View endView) {
			this.endView = endView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mConText).inflate(
						R.layout.item_shophotdetail, null);
				holder = new ViewHolder();
				holder.iv_pic = (ImageView) convertView
						.findViewById(R.id.iv_pic);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_oldprice = (TextView) convertView
						.findViewById(R.id.tv_oldprice);
				holder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				holder.iv_addshoppingcard = (ImageView) convertView
						.findViewById(R.id.iv_addshoppingcard);
				holder.ll_goods = (LinearLayout) convertView
						.findViewById(R.id.ll_goods);
				holder.iv_quan = (ImageView) convertView
						.findViewById(R.id.iv_quan);
				holder.iv_fan = (ImageView) convertView
						.findViewById(R.id.iv_fan);
				holder.iv_bg = (ImageView) convertView.findViewById(R.id.iv_bg);
				// Hands ll_goods's own LayoutParams object to iv_bg, so the two views share one
				// params instance and iv_bg takes the size ll_goods has from its layout.
				ViewGroup.LayoutParams ll_param = holder.ll_goods.getLayoutParams();
				holder.iv_bg.setLayoutParams(ll_param);

				ViewGroup.LayoutParams param = holder.iv_pic.getLayoutParams();
				// The picture is made square at half of mWidth less 30dp; with mWidth at 1080 and
				// dip2px returning 90, each side is (1080 - 90) / 2 = 495px.
				param.width = (BaseApplication.mWidth - DensityUtil.dip2px(
						mConText, 30)) / 2;
				param.height = (BaseApplication.mWidth - DensityUtil.dip2px(
						mConText, 30)) / 2;
				holder.iv_pic.setLayoutParams(param);

				// Draws the market price with a line through it; this is done once at creation
				// because the flag stays on a recycled view.
				holder.tv_oldprice.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// When getItem returns null, the image, texts and badges are left as the recycled view
			// last had them.
			final SimpleProductModel bean = getItem(position);

			if (bean != null) {
				ImageLoader.getInstance(mConText).loadNetImage(
						bean.getProductImage(), holder.iv_pic);

				holder.tv_name.setText(bean.getProductName());
				holder.tv_oldprice.setText("￥" + bean.getMarketPrice());
				holder.tv_price.setText("￥" + bean.getSalePrice());
				// Each branch sets the badge, so a recycled cell never keeps a badge from the
				// product it showed before.
				if (bean.isHasCoupon()) {
					holder.iv_quan.setVisibility(View.VISIBLE);
				} else {
					holder.iv_quan.setVisibility(View.GONE);
				}
				if (bean.isHasPecifyGoods()) {
					holder.iv_fan.setVisibility(View.VISIBLE);
				} else {
					holder.iv_fan.setVisibility(View.GONE);
				}

			}
			// A new listener replaces the old one on each bind, so a recycled cell opens the
			// product it now shows; the product id travels in the "name" extra.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, ActGoodsDetail.class);

					intent.putExtra("name", bean.getProductId());
					context.startActivity(intent);

				}
			});

			// A final copy, so the anonymous listener below can capture the holder.
			final ViewHolder holder1 = holder;
			holder.iv_addshoppingcard.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Without an end view from putEndView the animation has no target, so the tap
					// is ignored.
					if (endView != null) {
						AddShopCardAnim anim = new AddShopCardAnim(context);
						anim.startAnim(holder1.iv_addshoppingcard, endView, 1,
								0x11);
					}

				}
			});

			return convertView;
		}

		class ViewHolder {
			private ImageView iv_pic, iv_addshoppingcard, iv_quan, iv_fan,
					iv_bg;
			private TextView tv_name, tv_oldprice, tv_price;
			private LinearLayout ll_goods;
		}
	}
}
