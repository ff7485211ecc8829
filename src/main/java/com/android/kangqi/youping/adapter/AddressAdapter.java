/*
 * Builds one list row per region and reuses inflated rows through a ViewHolder kept in the view's
 * tag.
 */
package com.android.kangqi.youping.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.kangqi.youping.R;
import com.android.kangqi.youping.model.SyncAddressModel;

/**
 * Region rows of the address picker; a region with sub-regions shows an arrow. ActNewListChose handles
 * the taps.
 */
public class AddressAdapter extends SuperAdapter<SyncAddressModel> {

	public AddressAdapter(Activity activity) {
		super(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when there is none to recycle; otherwise its holder comes
		// back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mConText).inflate(
					R.layout.item_address_region, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SyncAddressModel bean = getItem(position);
		// A null item leaves the recycled row showing its previous content.
		if (bean != null) {
			holder.tv_name.setText(bean.getName());
			// INVISIBLE rather than GONE keeps the arrow's space, so names line up whether or not
			// a region has sub-regions.
			holder.iv_arrow.setVisibility(bean.isHasChild() ? View.VISIBLE
					: View.INVISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		private TextView tv_name;
		private ImageView iv_arrow;
	}
}
