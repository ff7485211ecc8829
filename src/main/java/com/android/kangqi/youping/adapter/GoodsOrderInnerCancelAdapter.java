/*
 * Binds a list of shop orders to rows of item_goodsorder_inner for cancelled orders. Each row
 * shows the shop name and a status text, then either one product's image, name and SKU, or a
 * horizontal strip of thumbnails when the order has several products. The row's getView builds a
 * PicAdapter for that strip, and PicAdapter inflates one fixed-size image cell per product. Taps
 * start ActGoodsDetail with a product id or ActOrderDetail with an order id, both passed in the
 * "name" extra. The receive button is hidden at inflation and nothing here shows it again.
 */
package com.android.kangqi.youping.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.kangqi.youping.R;
import com.android.kangqi.youping.act.ActGoodsDetail;
import com.android.kangqi.youping.act.ActOrderDetail;
import com.android.kangqi.youping.contant.Contant;
import com.android.kangqi.youping.model.OrderProductModel;
import com.android.kangqi.youping.model.SimpleProductModel;
import com.android.kangqi.youping.model.SimpleProductOrderModel;
import com.android.kangqi.youping.ui.HorizontalListView;
import com.android.kangqi.youping.util.DensityUtil;
import com.android.kangqi.youping.util.ImageLoader;

import java.util.ArrayList;

/**
 * Row adapter over SimpleProductOrderModel items. mConText is the Activity given to the
 * constructor, and it inflates views and starts activities.
 */
public class GoodsOrderInnerCancelAdapter extends SuperAdapter<SimpleProductOrderModel> {

	private PicAdapter picAdapter;
	
	public GoodsOrderInnerCancelAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated with a null parent and its views are cached in a ViewHolder. A
		// recycled row gets its holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mConText).inflate(R.layout.item_goodsorder_inner, null);
			holder = new ViewHolder();
			
			holder.tv_shopname = (TextView) convertView.findViewById(R.id.tv_shopname);
			holder.tv_paytype = (TextView) convertView.findViewById(R.id.tv_paytype);
			holder.gl_pic =  (HorizontalListView) convertView.findViewById(R.id.gl_pic);
			holder.tv_goodsname = (TextView) convertView.findViewById(R.id.tv_goodsname);
			holder.tv_goodstype = (TextView) convertView.findViewById(R.id.tv_goodstype);
			holder.tv_orderrecive = (TextView) convertView.findViewById(R.id.tv_orderrecive);
			holder.tv_orderdetail = (TextView) convertView.findViewById(R.id.tv_orderdetail);
			holder.ll_msg = (LinearLayout) convertView.findViewById(R.id.ll_msg);
			//已取消没有这个按钮
			holder.tv_orderrecive.setVisibility(View.GONE);
			// The receive button is hidden only here, at inflation, so every recycled row keeps it
			// hidden.
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			
			//已取消
			holder.tv_paytype.setText("已取消");
			// The "已取消" text set above is a placeholder; the status lookup below replaces it
			// whenever the item is non-null.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// If getItem returns null, the row is returned with whatever a recycled view last showed.
		final SimpleProductOrderModel bean = getItem(position);
		if (bean != null) {
			holder.tv_shopname.setText(bean.getShopName());
			// The status label comes from the order status code, not from this adapter's cancelled
			// state.
			holder.tv_paytype.setText(Contant.getStatusValue(bean.getOrderStatus()));
			ArrayList<OrderProductModel> orders = bean.getOrderProducts();
			
			// A fresh adapter is attached on every bind so a recycled strip never keeps thumbnails
			// from another order.
			PicAdapter picAdapter = new PicAdapter(mConText);
			
			holder.gl_pic.setAdapter(picAdapter);
			if(orders != null){
				picAdapter.putNewData(orders);
			
			// One product shows the single-item panel. Any other count, such as 3, fills the strip
			// with that many thumbnails, and 0 gives an empty strip.
			if(orders.size() == 1){
				//显示图片
				holder.ll_msg.setVisibility(View.VISIBLE);
				holder.gl_pic.setVisibility(View.GONE);
				
				OrderProductModel model = orders.get(0);
				if(model != null){
					final SimpleProductModel product = model.getSimpleProduct(); 
					if(product != null){
				    ImageLoader.getInstance(mConText).loadNetImage(product.getProductImage(), holder.iv_pic);
				    holder.tv_goodsname.setText(product.getProductName());
				    holder.tv_goodstype.setText(model.getSkuValue());
				    
				    // The listener captures this bind's product, so tapping the image opens the
				    // detail for that product's id.
				    holder.iv_pic.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mConText, ActGoodsDetail.class);
							intent.putExtra("name", product.getProductId());
							mConText.startActivity(intent);
						}
					});
					}
             }		
			} else {
				//显示图片列表
				holder.ll_msg.setVisibility(View.GONE);
				holder.gl_pic.setVisibility(View.VISIBLE);
				
				// The strip gets a new adapter filled with every product of the order.
				PicAdapter picAdapter1 = new PicAdapter(mConText);
				
				holder.gl_pic.setAdapter(picAdapter1);
				picAdapter1.putNewData(orders);
			}
			} else {
				// With no product list, the strip stays visible with the empty adapter attached
				// above.
				holder.ll_msg.setVisibility(View.GONE);
				holder.gl_pic.setVisibility(View.VISIBLE);
			}
			
			// The detail text is set again on every bind so it opens the order shown in this row.
			holder.tv_orderdetail.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mConText, ActOrderDetail.class);
					intent.putExtra("name", bean.getOrderId());
					mConText.startActivity(intent);
				}
			});
		}

		return convertView;
	}

	/**
	 * Caches one row's views so findViewById runs only when the row is inflated.
	 */
	class ViewHolder {
		private TextView tv_shopname, tv_paytype, tv_goodsname, tv_goodstype, tv_orderrecive, tv_orderdetail;
		private HorizontalListView gl_pic;
		private ImageView iv_pic;
		private LinearLayout ll_msg;
	}
	
	/**
	 * Thumbnail adapter for the horizontal strip, one OrderProductModel per cell.
	 */
	class PicAdapter extends SuperAdapter<OrderProductModel> {

		public PicAdapter(Activity context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder2 holder2;
			if (convertView == null) {
				convertView = LayoutInflater.from(mConText).inflate(R.layout.item_glpic, null);
				holder2 = new ViewHolder2();
				holder2.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
				
				//为了控件适配调整
				LayoutParams param = holder2.iv_pic.getLayoutParams();
				// Both sides are set to the pixel size for 70dp once at inflation, and recycled
				// cells keep that size.
				param.width = DensityUtil.dip2px(mConText, 70);
				param.height = DensityUtil.dip2px(mConText, 70); 
				holder2.iv_pic.setLayoutParams(param);
				
				convertView.setTag(holder2);
			} else {
				holder2 = (ViewHolder2) convertView.getTag();
			}
			
			final OrderProductModel bean = getItem(position);
			if (bean != null) {
				final SimpleProductModel model = bean.getSimpleProduct();
				if(model != null){
					ImageLoader.getInstance(mConText).loadNetImage(model.getProductImage(), holder2.iv_pic);
				
				// The whole cell opens the goods detail for its product id.
				convertView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mConText, ActGoodsDetail.class);
						intent.putExtra("name", model.getProductId());
						mConText.startActivity(intent);
					}
				});
				} else {
					// Clearing the listener stops a recycled cell from opening the product it
					// showed before.
					convertView.setOnClickListener(null);
				}
			}

			return convertView;
		}
		
		class ViewHolder2 {
			private ImageView iv_pic;
		}
	}
}
