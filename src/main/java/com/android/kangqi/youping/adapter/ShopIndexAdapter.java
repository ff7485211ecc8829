/*
 * Presents a product grid as a single list row: getCount is always 1, and that row inflates a grid
 * and attaches one shared inner HotAdapter. putData and putRefushData both hand the list to
 * HotAdapter.putNewData. changeType flips exchang, which HotAdapter reads to show or hide each
 * cell's check box, and then refreshes only the inner adapter. Each cell sizes its image as a
 * square of half the screen width minus 30dp, runs a fly-to-cart animation toward endView from the
 * cart icon, and opens the product detail screen when tapped.
 */
package com.android.kangqi.youping.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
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

public class ShopIndexAdapter extends BaseAdapter {

	/**
	 * Holds the product list for the grid and survives every re-inflation of the single row.
	 */
	private HotAdapter adapter;

	private Context context;

	public ShopIndexAdapter(Activity context, View endView) {
		this.context = context;
		// endView is the animation target handed to every cell's add-to-cart click.
		adapter = new HotAdapter(context, endView);
	}

	public void putData(ArrayList<SimpleProductModel> list) {
		adapter.putNewData(list);
	}

	public void putRefushData(ArrayList<SimpleProductModel> list) {
		adapter.putNewData(list);
	}

	/**
	 * Read by HotAdapter on each cell bind; only changeType changes it in this code.
	 */
	public boolean exchang = false;

	public void changeType(boolean exchang) {
		this.exchang = exchang;
		adapter.notifyDataSetChanged();
	}

	public int getCount() {
		return 1;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Inflates a new row on every call and attaches the same HotAdapter, so grid contents always
	 * come from the shared adapter's data.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_shophot, null);
		MeasureGridView mg_pic = (MeasureGridView) view
				.findViewById(R.id.mg_pic);
		mg_pic.setAdapter(adapter);
		return view;
	}
	class HotAdapter extends SuperAdapter<SimpleProductModel> {
		private View endView;
		public HotAdapter(Activity context,View endView) {
			super(context);
			this.endView=endView;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_collectdetail, null);
				holder = new ViewHolder();
				holder.iv_bg = (ImageView) convertView.findViewById(R.id.iv_bg);
				holder.ll_goods = (LinearLayout) convertView
						.findViewById(R.id.ll_goods);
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
				holder.cb_check = (CheckBox) convertView
						.findViewById(R.id.cb_check);
				// The strike-through flag is set once per inflated cell, so recycled cells keep
				// it.
				holder.tv_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				
				ViewGroup.LayoutParams param = holder.iv_pic.getLayoutParams();
				// The width is half of the screen width less 30dp. For example, if mWidth is 1080
				// and dip2px returns 90, each image becomes 495 by 495.
				int width = (BaseApplication.mWidth - DensityUtil.dip2px(
						mConText, 30)) / 2;
				param.width = width;
				param.height = width;
				holder.iv_pic.setLayoutParams(param);
				ViewGroup.LayoutParams ll_param = holder.ll_goods
						.getLayoutParams();

				// The background image is given the same LayoutParams object as ll_goods, so it
				// takes the goods block's size.
				holder.iv_bg.setLayoutParams(ll_param);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (exchang) {
				holder.cb_check.setVisibility(View.VISIBLE);
			} else {
				holder.cb_check.setVisibility(View.GONE);
			}
			final SimpleProductModel bean = getItem(position);
			if (bean != null) {
				holder.tv_name.setText(bean.getProductName());
				holder.tv_oldprice.setText("￥"+bean.getMarketPrice());
				holder.tv_price.setText("￥"+bean.getSalePrice());
				ImageLoader.getInstance(mConText).loadNetImage(
						bean.getProductImage(), holder.iv_pic);
			}
			
			// A final copy is kept so the click listener can reach this cell's cart icon.
			final ViewHolder holder1=holder;
			
			holder.iv_addshoppingcard.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					AddShopCardAnim anim=new AddShopCardAnim(context);
					anim.startAnim(holder1.iv_addshoppingcard, endView, 1, 17);
				}
			});
			
			convertView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(context, ActGoodsDetail.class);
					// Passes the product id under the extra key "name", the same key the cart
					// adapter uses for ActGoodsDetail.
					intent.putExtra("name", bean.getProductId());
					context.startActivity(intent);
				}
			});
			return convertView;
		}
	}
	class  ViewHolder{
		private ImageView iv_bg;
		private LinearLayout ll_goods;
		private ImageView iv_pic;
		private TextView tv_name;
		private TextView tv_oldprice;
		private TextView tv_price;
		private CheckBox cb_check;
		private ImageView iv_addshoppingcard;
	}
	
}
