/*
 * Measures with a very large AT_MOST height (Integer.MAX_VALUE >> 2, which fits the spec's size
 * bits), so GridView sizes itself to all its rows instead of one screenful.
 */
package com.android.kangqi.youping.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 展开全部条目的 GridView：量出所有行的总高度，用于嵌在 ScrollView 或列表的行里。
 */
public class MeasureGridView extends GridView {

	public MeasureGridView(Context context) {
		super(context);
	}

	public MeasureGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
