/*
 * Shows group-buying products as one outer row holding a grid. The outer adapter always reports a
 * single row, inflates item_tuan_gride and sets its one ItemAdapter on the MeasureGridView.
 * putNewData and putMoreData forward to that ItemAdapter. It binds each product cell, marks
 * sold-out items from remainCount, and on a tap opens ActGroupByGoodsDetail with the product id,
 * discount and group description as extras.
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
import android.widget.TextView;

import com.android.kangqi.youping.R;
import com.android.kangqi.youping.act.ActGroupByGoodsDetail;
import com.android.kangqi.youping.model.GroupBuyingProductModel;
import com.android.kangqi.youping.ui.MeasureGridView;
import com.android.kangqi.youping.util.ImageLoader;
import com.android.kangqi.youping.util.StringUtils;

import java.util.ArrayList;

//团购adapter，
public class TuanAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Made once in the constructor; every outer row and every data call use this same instance.
	 */
	private ItemAdapter adapter;

	public TuanAdapter(Activity context) {
		this.context = context;
		adapter = new ItemAdapter(context);

	}

	public void putNewData(ArrayList<GroupBuyingProductModel> list) {
		adapter.putNewData(list);
	}

	public void putMoreData(ArrayList<GroupBuyingProductModel> list) {
		adapter.putMoreData(list);
	}

	@Override
	public int getCount() {
		// The grid lives inside a single row, so the outer list shows just that one.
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
		SuperViewHolder holder;
		if (convertView == null) {
			holder = new SuperViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_tuan_gride, null);
			holder.ml_goods = (MeasureGridView) convertView
					.findViewById(R.id.ml_goods);

			convertView.setTag(holder);
		} else {
			holder = (SuperViewHolder) convertView.getTag();
		}

		// Set again on each call, so a recycled row still points at the shared item adapter.
		holder.ml_goods.setAdapter(adapter);
		return convertView;
	}

	class SuperViewHolder {
		private MeasureGridView ml_goods;
	}

	/**
	 * @describe： describe 团购类表子项
	 */
	class ItemAdapter extends SuperAdapter<GroupBuyingProductModel> {

		public ItemAdapter(Activity context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// Inflating with the parent and false applies the grid's layout params without
				// attaching the cell; the grid attaches it itself.
				convertView = LayoutInflater.from(TuanAdapter.this.context).inflate(
						R.layout.item_tuan, parent, false);
				holder = new ViewHolder();
				holder.iv_pic = (ImageView) convertView
						.findViewById(R.id.iv_pic);
				holder.tv_buypeople = (TextView) convertView
						.findViewById(R.id.tv_buypeople);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_oldprice = (TextView) convertView
						.findViewById(R.id.tv_oldprice);
				// The market price is struck through but hidden at creation, and no code here
				// shows it again, so the text set below stays invisible.
				holder.tv_oldprice.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
				holder.tv_oldprice.setVisibility(View.GONE);
				holder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				holder.tv_sale = (TextView) convertView
						.findViewById(R.id.tv_sale);
				holder.tv_bg_over = (ImageView) convertView
						.findViewById(R.id.tv_bg_over);
				holder.tv_text_over = (TextView) convertView
						.findViewById(R.id.tv_text_over);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Both overlays are cleared before binding, so a recycled cell that showed a sold-out
			// item starts hidden for the next one.
			holder.tv_bg_over.setVisibility(View.GONE);
			holder.tv_text_over.setVisibility(View.GONE);
			final GroupBuyingProductModel bean = getItem(position);

			if (bean != null) {
				ImageLoader.getInstance(mConText).loadNetImage(
						StringUtils.getDefaultString(bean.getProductImage()),
						holder.iv_pic);

				// Builds text such as "120人购买" from the buy count.
				holder.tv_buypeople.setText(StringUtils.getDefaultString(bean
						.getBuyNumber()) + "人购买");// 出售信息获取
				holder.tv_name.setText(StringUtils.getDefaultString(bean
						.getProductName()));
				holder.tv_oldprice.setText("￥"
						+ StringUtils.getDefaultString(bean.getMarketPrice())
						+ "");
				holder.tv_price.setText("￥"
						+ StringUtils.getDefaultString(bean.getGg_price()));
				// The discount is shown as its value followed by 折, for example "8.5折".
				holder.tv_sale.setText(bean.getDiscount() + "折");
				// remainCount is parsed as an int; a missing or non-numeric value leaves the
				// overlay hidden. Zero or less shows the sold-out overlay.
				try {
				if (Integer.parseInt(bean.getRemainCount()) > 0) {// 判断商品是否卖完了
					holder.tv_bg_over.setVisibility(View.GONE);
					holder.tv_text_over.setVisibility(View.GONE);
				} else {
					holder.tv_bg_over.setVisibility(View.VISIBLE);
					holder.tv_text_over.setVisibility(View.VISIBLE);
				}
				} catch (NumberFormatException e) {
					// The overlay stays hidden, as cleared above.
				}

			}

			// Replaced on every bind, so a recycled cell opens the product it currently shows
			// rather than an earlier one.
			convertView.setOnClickListener(new View.OnClickListener() {// 单个商品的点击事件

				@Override
				public void onClick(View v) {

					Intent intent = new Intent();
					intent.setClass(mConText, ActGroupByGoodsDetail.class);
					intent.putExtra("name", bean.getProductId());// 商品
					intent.putExtra("data", bean.getDiscount());// 折扣
					intent.putExtra("shopId", bean.getGroupDescription());// 商店
					mConText.startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHolder {
			private ImageView iv_pic, tv_bg_over;
			private TextView tv_name, tv_buypeople, tv_oldprice, tv_price,
					tv_sale, tv_text_over;

		}

	}

}
