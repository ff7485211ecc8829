/*
 * Binds one row per shop in an order being placed, showing the shop name, an inner list of that
 * shop's products, a coupon entry, and the shop's postage and total. Postage arrives separately
 * through putPostage, which replaces the list and redraws the rows. Each row finds its fee by
 * matching its shop id against each entry's store id. Tapping the coupon entry starts ActUseQuan
 * for a result with request code 3, which the hosting activity receives.
 */
package com.android.kangqi.youping.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.kangqi.youping.R;
import com.android.kangqi.youping.act.ActUseQuan;
import com.android.kangqi.youping.model.CouponNewModel;
import com.android.kangqi.youping.model.OrderTransFeeModel;
import com.android.kangqi.youping.model.ShoppingCartModel;
import com.android.kangqi.youping.ui.MeasureListView;

import datetime.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

public class OrderOutAdapter extends SuperAdapter<ShoppingCartModel> {

	/**
	 * Holds the inner adapter created for the most recently bound row, because each bind replaces
	 * it.
	 */
	private OrderInnerAdapter adapter;
	private ArrayList<OrderTransFeeModel> list = new ArrayList<OrderTransFeeModel>();
	public OrderOutAdapter(Activity mContext) {
		super(mContext);
	}
	
	/**
	 * A null list is ignored, keeping the previous postage entries.
	 */
	public void putPostage(ArrayList<OrderTransFeeModel> list) {
		if (null != list) {
			this.list = list;
			this.notifyDataSetChanged();
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mConText).inflate(R.layout.item_orderout, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			holder.tv_post = (TextView)convertView.findViewById(R.id.tv_post);
            holder.ml_goods = (MeasureListView)convertView.findViewById(R.id.ml_goods);
            holder.ll_quan = (LinearLayout)convertView.findViewById(R.id.ll_quan);
            holder.tv_priceadd = (TextView)convertView.findViewById(R.id.tv_priceadd);
            holder.tv_toatl = (TextView)convertView.findViewById(R.id.tv_toatl);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		
    	// A fresh inner adapter per bind keeps a recycled row from showing the products of the
    	// shop it held earlier.
    	adapter = new OrderInnerAdapter(mConText);
        holder.ml_goods.setAdapter(adapter);
		final ShoppingCartModel bean = getItem(position);
		if (bean != null) {
			final CouponNewModel couModel = bean.getQuanModel();
			// The coupon entry appears only when the model allows coupons. Both branches open the
			// picker with the shop total under "data" and the shop id under "saveLOGIN". When a
			// coupon is already applied, its record id is added under "_city".
			if (bean.isShowQuan()) {
				if (couModel == null) {
					holder.ll_quan.setVisibility(View.VISIBLE);
					holder.ll_quan.setOnClickListener(new View.OnClickListener() {
			 			@Override
			 			public void onClick(View v) {
			 				Intent intent = new Intent(mConText,
			 						ActUseQuan.class);
			 				intent.putExtra("data", bean.getTotalPrice());
			 				intent.putExtra("saveLOGIN", bean.getShopId());
			 				mConText.startActivityForResult(intent, 3);
			 			}
			 		});
					holder.tv_priceadd.setText("去使用优惠券");
				} else {
					holder.ll_quan.setVisibility(View.VISIBLE);
					holder.tv_priceadd.setText("已抵用" + couModel.getPrice()
							+ "元");
					holder.ll_quan.setOnClickListener(new View.OnClickListener() {
		 			@Override
		 			public void onClick(View v) {
		 				Intent intent = new Intent(mConText,
		 						ActUseQuan.class);
		 				intent.putExtra("data", bean.getTotalPrice());
		 				intent.putExtra("saveLOGIN", bean.getShopId());
						intent.putExtra("_city",
								couModel.getCouponsRecordId());
		 				mConText.startActivityForResult(intent, 3);
		 			}
		 		});
				}
		}else {
			holder.ll_quan.setVisibility(View.GONE);
			holder.ll_quan.setOnClickListener(null);
		}
			adapter.putNewData(bean.getOrderProduct());
			holder.tv_name.setText(bean.getShopName());
			// Free shipping and the plain total are written first, so a shop with no matching
			// postage entry keeps these defaults; the loop stops at the first matching entry.
			if (list != null && list.size() > 0) {
				holder.tv_post.setText("包邮"); 
				holder.tv_toatl.setText("￥"+bean.getTotalPrice());  
				for (int i = 0; i < list.size(); i++) {
					OrderTransFeeModel model = list.get(i);
					if (model != null) {
						if (bean.getShopId().equals(model.getStoreId())) {
							holder.tv_post.setText(showPost(model.getTransFee())); 
							  
							// The coupon value is deducted only when coupons are shown and one is
							// chosen; for example, total "59", fee "8" and no coupon give "67".
							int quanPrice = 0;
							CouponNewModel quanModel = bean.getQuanModel();
							if (bean.isShowQuan() && null != quanModel) {
								quanPrice = quanModel.getPrice();
							}
							holder.tv_toatl.setText("￥"+getPrice(bean.getTotalPrice(),model.getTransFee(),quanPrice));   
							break;
						}
					}else {
						holder.tv_post.setText("包邮"); 
						holder.tv_toatl.setText("￥"+bean.getTotalPrice());   
					} 
				}
			}else {
				holder.tv_post.setText("包邮"); 
				holder.tv_toatl.setText("￥"+bean.getTotalPrice());  
			}
		}
		return convertView;
	}
    
	/**
	 * Goods price plus postage minus coupon, as a decimal string: "100.5", "10", 20 gives "90.5".
	 * The price must parse as a number; null/empty postage counts as 0.
	 */
	private String getPrice(String price,String post,int quan) {
		BigDecimal prices = new BigDecimal(price.trim());
		BigDecimal posts = StringUtil.isEmpty(post) ? BigDecimal.ZERO : new BigDecimal(post.trim());
		String st = posts.add(prices).subtract(BigDecimal.valueOf(quan)).toPlainString();
		return st;
	}
	
	/**
	 * Turns a postage string into its label. An empty value, or any value that parses to zero such
	 * as "0.00", shows free shipping; otherwise the original string follows the fee prefix. A
	 * non-numeric value makes Float.parseFloat throw.
	 */
	private String showPost(String post) {
		String st = "";
		if (StringUtil.isEmpty(post)) {
			st = "包邮";
		}else {
			float price = Float.parseFloat(post);
			if (price != 0) {
				st = "运费: ￥"+post;
			}else {
				st = "包邮";
			}
		}
		return st;
	}
	
	class ViewHolder{//容器类
		private TextView tv_name;
		private TextView tv_post;
		private MeasureListView ml_goods;
        private LinearLayout ll_quan;
        private TextView tv_priceadd;
        private TextView tv_toatl;
	}
}
