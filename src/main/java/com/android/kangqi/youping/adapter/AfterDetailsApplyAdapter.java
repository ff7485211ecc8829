/*
 * Shows the products of an order as rows for an after-sale request, each with a checkbox that
 * marks the product as selected. The checked state lives on each OrderProductModel rather than on
 * the view. A click writes it to the model, notifyDataSetChanged rebinds every row, and getView
 * then shows or hides each row's bottom section from that stored state.
 */
package com.android.kangqi.youping.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.kangqi.youping.R;
import com.android.kangqi.youping.model.OrderProductModel;
import com.android.kangqi.youping.model.SimpleProductModel;
import com.android.kangqi.youping.ui.ShowGoodsNumView;
import com.android.kangqi.youping.util.ImageLoader;

/**
 * 售后详情--复选款
 * 
 */

public class AfterDetailsApplyAdapter extends
		SuperAdapter<OrderProductModel> {

	public AfterDetailsApplyAdapter(Activity activity) {
		super(activity);
	}

	class ViewHolder {
		private CheckBox cb_chose;
		private ImageView iv_goods;
		private TextView tv_name;
		private TextView tv_des;
		private TextView tv_price;
		private ShowGoodsNumView tv_addnum;
		private TextView tv_numtoast;
		private LinearLayout ll_buttom;
	}

	@Override
	public View getView(final int index, View view, ViewGroup arg2) {
		ViewHolder holder = new ViewHolder();
		if (view == null) {
			view = LayoutInflater.from(mConText).inflate(
					R.layout.item_returngoods_apply, null);
			holder = new ViewHolder();
			holder.cb_chose = (CheckBox) view.findViewById(R.id.cb_chose);
			holder.iv_goods = (ImageView) view.findViewById(R.id.iv_goods);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_des = (TextView) view.findViewById(R.id.tv_des);
			holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
			holder.tv_addnum = (ShowGoodsNumView) view
					.findViewById(R.id.tv_addnum);
			holder.tv_numtoast = (TextView) view.findViewById(R.id.tv_numtoast);
			holder.ll_buttom = (LinearLayout) view.findViewById(R.id.ll_buttom);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final OrderProductModel bean = getItem(index);
		if (bean != null) {
			SimpleProductModel good = bean.getSimpleProduct();
			if (good != null) {
				ImageLoader.getInstance(mConText).loadNetImage(
						good.getProductImage(), holder.iv_goods);
				holder.tv_name.setText(good.getProductName());
				holder.tv_des.setText(bean.getSkuValue());
				holder.tv_price.setText("￥" + bean.getRealPrice());
			}
			// The quantity control is capped at the number of this product in the order; for
			// example, 3 ordered allows at most 3.
			holder.tv_addnum.setMaxNum(bean.getNumber());
			// A click listener is used rather than a checked-change listener, so the setChecked
			// calls below do not write back into the model while a row is rebound.
			holder.cb_chose.setOnClickListener(new MyCheckedChangeListener(
					holder, bean));
			// Example: an unchecked product shows an empty box and a GONE bottom section; after a
			// tap the model becomes true and the refresh reveals that section.
			if (bean.isChecked()) {
				holder.cb_chose.setChecked(true);
				holder.ll_buttom.setVisibility(View.VISIBLE);
			} else {
				holder.cb_chose.setChecked(false);
				holder.ll_buttom.setVisibility(View.GONE);
			}
		}
		return view;
	}

	/**
	 * check改变监听器
	 */
	class MyCheckedChangeListener implements View.OnClickListener {
		private ViewHolder holder;
		private OrderProductModel bean;

		public MyCheckedChangeListener(ViewHolder holder,
				OrderProductModel model) {
			this.holder = holder;
			this.bean = model;
		}

		@Override
		public void onClick(View arg0) {
			// The CheckBox toggles itself before onClick runs, so isChecked already holds the new
			// state to store.
			CheckBox cb = (CheckBox) arg0;
			bean.setChecked(cb.isChecked());
			notifyDataSetChanged();
		}

	}
}
