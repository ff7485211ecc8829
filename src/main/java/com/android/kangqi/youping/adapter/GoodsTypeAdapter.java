/*
 * Feeds an ExpandableListView with two levels: each category in list is a group, and its
 * sub-category list gives that group's children. Group and child rows use different layouts and
 * show only a name. Ids are positions and are not stable, so they change whenever initData swaps
 * the list.
 */
package com.android.kangqi.youping.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.android.kangqi.youping.R;
import com.android.kangqi.youping.model.ShopCategoryMode;

import java.util.ArrayList;

/**
 * A shop's goods categories: each category is a group and its sub-categories are the children;
 * the list's own group indicator marks the groups that open. ActShopGoodsType handles the taps.
 */
public class GoodsTypeAdapter extends BaseExpandableListAdapter {

	private Activity context;
	/**
	 * Starts empty, so the list shows no groups before initData is called.
	 */
	private ArrayList<ShopCategoryMode> list = new ArrayList<ShopCategoryMode>();

	public GoodsTypeAdapter(Activity context) {
		this.context = context;
	}

	/**
	 * Replaces the categories. shopId is not needed here: ActShopGoodsType adds its own shop id to the
	 * goods screen it opens.
	 */
	public void initData(ArrayList<ShopCategoryMode> list, String shopId) {
		// The caller's list is kept as it is, not copied.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		ArrayList<ShopCategoryMode> subs = getGroup(groupPosition).getSubCategory();
		// A category whose sub-category list is null counts as having no children.
		return subs == null ? 0 : subs.size();
	}

	@Override
	public ShopCategoryMode getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public ShopCategoryMode getChild(int groupPosition, int childPosition) {
		return getGroup(groupPosition).getSubCategory().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are positions; hasStableIds returns false to match.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Inflates only when no view is recycled. The name view is looked up on every call, since
		// no holder is kept.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_shopgoodstype_group, null);
		}
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		tv_name.setText(getGroup(groupPosition).getName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_shopgoodstype_child, null);
		}
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		tv_name.setText(getChild(groupPosition, childPosition).getName());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets taps on sub-categories reach the list's child click listener.
		return true;
	}
}
