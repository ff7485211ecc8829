package com.android.kangqi.youping.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.kangqi.youping.R;
import com.android.kangqi.youping.act.ActCompanyGoods;
import com.android.kangqi.youping.model.ProductCategoryModel;
import com.android.kangqi.youping.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Brands sorted A-Z. The first brand of each letter shows the letter above it; a tap opens the
 * brand's goods.
 */
public class SortAdapter extends BaseAdapter {

	private Context context;
	private List<ProductCategoryModel> list = new ArrayList<ProductCategoryModel>();

	public SortAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Shows the list, already given its sort letters and sorted by the caller.
	 */
	public void updateListView(List<ProductCategoryModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ProductCategoryModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The position of the first brand whose sort letter is section, or -1 when there is none.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_brand_sort, null);
			holder = new ViewHolder();
			holder.tv_letter = (TextView) convertView.findViewById(R.id.tv_letter);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ProductCategoryModel bean = getItem(position);
		String letter = bean.getSortLetters();
		// The letter heads only the first brand of its section.
		if (position == getPositionForSection(letter.toUpperCase().charAt(0))) {
			holder.tv_letter.setVisibility(View.VISIBLE);
			holder.tv_letter.setText(letter);
		} else {
			holder.tv_letter.setVisibility(View.GONE);
		}
		holder.tv_name.setText(bean.getCategoryTitle());
		ImageLoader.getInstance(context).loadNetImage(bean.getCategoryIcon(),
				holder.iv_pic);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ActCompanyGoods.class);
				intent.putExtra("name", bean.getCategoryTitle());
				intent.putExtra("shopId", bean.getCategoryId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		private TextView tv_letter, tv_name;
		private ImageView iv_pic;
	}
}
