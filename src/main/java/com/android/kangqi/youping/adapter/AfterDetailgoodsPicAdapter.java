/*
 * Builds one row per returned product, reusing inflated rows through a ViewHolder stored in the
 * view's tag.
 */
package com.android.kangqi.youping.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.kangqi.youping.R;
import com.android.kangqi.youping.model.SimpleReturnProductModel;
import com.android.kangqi.youping.util.ImageLoader;

/**
 * The goods of one after-sale request: picture and name. ActAfterDetailCenter handles the taps.
 */
public class AfterDetailgoodsPicAdapter extends SuperAdapter<SimpleReturnProductModel> {

	public AfterDetailgoodsPicAdapter(Activity activity) {
		super(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates only for a new row; recycled rows keep their holder, so their views are not
		// looked up again.
		if (convertView == null) {
			convertView = LayoutInflater.from(mConText).inflate(
					R.layout.item_aftersale_goods, null);
			holder = new ViewHolder();
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SimpleReturnProductModel bean = getItem(position);
		// A null item leaves a recycled row unchanged.
		if (bean != null) {
			holder.tv_name.setText(bean.getProductName());
			// The picture is requested again on each bind, since a recycled row may still show
			// another product's image.
			ImageLoader.getInstance(mConText).loadNetImage(
					bean.getProductImage(), holder.iv_pic);
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView iv_pic;
		private TextView tv_name;
	}
}
