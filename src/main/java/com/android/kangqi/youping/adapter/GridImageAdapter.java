package com.android.kangqi.youping.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.kangqi.youping.R;
import com.android.kangqi.youping.util.ImageLoader;

import java.util.ArrayList;

/**
 * Grid of picked photo files (local paths). The entry CAMERA_DEFAULT is the add-photo tile; the
 * hosting activity handles the taps.
 */
public class GridImageAdapter extends SuperAdapter<String> {

	public static final String CAMERA_DEFAULT = "camera_default";

	public GridImageAdapter(Activity context, ArrayList<String> list) {
		super(context);
		putNewData(list);
	}

	/**
	 * Keeps the caller's list itself and redraws.
	 */
	public void resetData(ArrayList<String> list) {
		putNewData(list);
	}

	/**
	 * Returns the adapter's own list, not a copy; it may still hold CAMERA_DEFAULT.
	 */
	public ArrayList<String> getDataList() {
		return data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv_pic;
		if (convertView == null) {
			convertView = LayoutInflater.from(mConText).inflate(
					R.layout.item_glpic, null);
			iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			convertView.setTag(iv_pic);
		} else {
			iv_pic = (ImageView) convertView.getTag();
		}
		String path = getItem(position);
		if (CAMERA_DEFAULT.equals(path)) {
			iv_pic.setImageResource(R.drawable.bt_addphoto);
		} else {
			ImageLoader.getInstance(mConText).loadNetImage(path, iv_pic);
		}
		return convertView;
	}
}
