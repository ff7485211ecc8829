/*
 * Shows each product as a single network-loaded image fixed at 120dp square, with views recycled
 * through a one-field holder.
 */
package com.android.kangqi.youping.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.kangqi.youping.R;
import com.android.kangqi.youping.model.SimpleProductModel;
import com.android.kangqi.youping.util.DensityUtil;
import com.android.kangqi.youping.util.ImageLoader;

public class ShopIndexGalleryAdapter extends SuperAdapter<SimpleProductModel> {

	public ShopIndexGalleryAdapter(Activity activity) {
		super(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mConText).inflate(
					R.layout.item_shopindex_gallery, null);
			holder = new ViewHolder();
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			// The size is set only when a cell is first inflated; recycled cells keep it.
			ViewGroup.LayoutParams param = holder.iv_pic.getLayoutParams();
			param.width = DensityUtil.dip2px(mConText, 120);
			param.height = DensityUtil.dip2px(mConText, 120);
			holder.iv_pic.setLayoutParams(param);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SimpleProductModel bean = getItem(position);

		// A null item skips loading, so a recycled image view keeps the picture it already had.
		if (bean != null) {
			ImageLoader.getInstance(mConText).loadNetImage(
					bean.getProductImage(), holder.iv_pic);
		}

		return convertView;
	}

	class ViewHolder {
		private ImageView iv_pic;
	}

}
