/*
 * Binds shop orders to rows of item_goodsorder_inner for finished orders. Each row shows the shop
 * name, a status text, and either one product's image, name and SKU or a thumbnail strip from
 * PicAdapter. The second button opens ActApplyReturned, and it is shown only when the order's
 * getIsReturns() is 1. Tapping the whole row opens ActOrderDetail. Both screens are started with
 * startActivityForResult and request code 1234, so the hosting Activity gets their results.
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
import com.android.kangqi.youping.act.ActApplyReturned;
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
 * Row adapter over SimpleProductOrderModel items. mConText is the Activity used for inflation and
 * for starting screens that return a result.
 */
public class GoodsOrderInnerOverAdapter extends SuperAdapter<SimpleProductOrderModel> {

	public GoodsOrderInnerOverAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows are inflated and their views cached in a ViewHolder; recycled rows read the
		// holder back from the tag.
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
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);

			// Hidden at first; the returns check below sets visibility and listener on every bind.
			holder.tv_orderrecive.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A null item leaves a recycled row showing its old contents and click handlers.
		final SimpleProductOrderModel bean = getItem(position);
		if (bean != null) {
			holder.tv_shopname.setText(bean.getShopName());
			holder.tv_paytype.setText(Contant.getStatusValue(bean.getOrderStatus()));
			ArrayList<OrderProductModel> orders = bean.getOrderProducts();
			
			// A new adapter per bind keeps a recycled strip from showing another order's
			// thumbnails.
			PicAdapter picAdapter = new PicAdapter(mConText);
			
			holder.gl_pic.setAdapter(picAdapter);
			if(orders != null){
				picAdapter.putNewData(orders);
			
			// Exactly one product uses the single panel. Two or more fill the strip, and an empty
			// list gives an empty strip.
			if(orders.size() == 1){
				//显示图片
				holder.ll_msg.setVisibility(View.VISIBLE);
				holder.gl_pic.setVisibility(View.GONE);
				
				OrderProductModel model = orders.get(0);
				if(model != null){
					SimpleProductModel product = model.getSimpleProduct(); 
					if(product != null){
				    // In this variant, the single product image has no click handler.
				    ImageLoader.getInstance(mConText).loadNetImage(product.getProductImage(), holder.iv_pic);
				    holder.tv_goodsname.setText(product.getProductName());
				    holder.tv_goodstype.setText(model.getSkuValue());
					}
             }		
			} else {
				//显示图片列表
				holder.ll_msg.setVisibility(View.GONE);
				holder.gl_pic.setVisibility(View.VISIBLE);
				
				// The strip's adapter is replaced with one that holds all the order's products.
				PicAdapter picAdapter1 = new PicAdapter(mConText);
				
				holder.gl_pic.setAdapter(picAdapter1);
				picAdapter1.putNewData(orders);
			}
			} else {
				// With no product list, the strip stays visible with the empty adapter set above.
				holder.ll_msg.setVisibility(View.GONE);
				holder.gl_pic.setVisibility(View.VISIBLE);
			}
			
			// Only the value 1 offers a return. Any other value hides the button and removes its
			// listener, so a recycled row can't start a return for the order it showed before.
			if(1 == bean.getIsReturns()){
				holder.tv_orderrecive.setVisibility(View.VISIBLE);
				holder.tv_orderrecive.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//退货退款
						Intent intent = new Intent(mConText, ActApplyReturned.class);
						intent.putExtra("name", bean.getOrderId());
						// Request code 1234 is shared with the order detail launch, so the
						// caller's result handler can't tell the two apart by code.
						mConText.startActivityForResult(intent,1234);
					}
				});
			} else {
				holder.tv_orderrecive.setVisibility(View.GONE);
				holder.tv_orderrecive.setOnClickListener(null);
			}
			// The row listener is replaced on every non-null bind, so a tap always uses this row's
			// order id.
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mConText, ActOrderDetail.class);
					intent.putExtra("name", bean.getOrderId());
					mConText.startActivityForResult(intent,1234);
				}
			});
		}

		return convertView;
	}

	/**
	 * Caches one row's views, filled once at inflation.
	 */
	class ViewHolder {
		private TextView tv_shopname, tv_paytype, tv_goodsname, tv_goodstype, tv_orderrecive, tv_orderdetail;
		private HorizontalListView gl_pic;
		private ImageView iv_pic;
		private LinearLayout ll_msg;
	}

	/**
	 * Thumbnail adapter for the strip, one product image per cell and no click handling.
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
				// The image is sized to 70dp once, when the cell is inflated.
				param.width = DensityUtil.dip2px(mConText, 70);
				param.height = DensityUtil.dip2px(mConText, 70); 
				holder2.iv_pic.setLayoutParams(param);
				
				convertView.setTag(holder2);
			} else {
				holder2 = (ViewHolder2) convertView.getTag();
			}
			
			// A null item or null product leaves the recycled cell's previous image in place.
			OrderProductModel bean = getItem(position);
			if (bean != null) {
				SimpleProductModel model = bean.getSimpleProduct();
				if(model != null){
					ImageLoader.getInstance(mConText).loadNetImage(model.getProductImage(), holder2.iv_pic);
				}
			}

			return convertView;
		}
		
		class ViewHolder2 {
			private ImageView iv_pic;
		}
	}
}
