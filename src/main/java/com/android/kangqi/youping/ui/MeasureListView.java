/*
 * Measures with a very large AT_MOST height (Integer.MAX_VALUE >> 2, which fits the spec's size
 * bits), so ListView sizes itself to all its rows instead of one screenful.
 */
package com.android.kangqi.youping.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 展开全部条目的 ListView：量出所有行的总高度，用于嵌在 ScrollView 或另一个列表的行里。
 */
public class MeasureListView extends ListView {

	public MeasureListView(Context context) {
		super(context);
	}

	public MeasureListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
