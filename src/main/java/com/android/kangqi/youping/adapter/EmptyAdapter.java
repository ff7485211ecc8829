/*
 * Adapter over String items whose getView returns null for every position.
 */
package com.android.kangqi.youping.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class EmptyAdapter extends SuperAdapter<String> {

	public EmptyAdapter(Activity activity) {
		super(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		return null;
	}

}
