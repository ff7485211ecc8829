package com.mivanex.android.widget.StaggeredGridViewDemo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the staggered grid's image view (not served as a jar): an ImageView that measures
 * to mWidth x mHeight once the caller has set them, and as a plain ImageView before.
 */
public class STGVImageView extends ImageView {
	public int mWidth;
	public int mHeight;

	public STGVImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mWidth > 0 && mHeight > 0) {
			setMeasuredDimension(mWidth, mHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
