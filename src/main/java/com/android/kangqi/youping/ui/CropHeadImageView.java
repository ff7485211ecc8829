/*
 * Displays an image that fills the view. It is center-cropped unless the view is relatively wider
 * than the image; then it is scaled to the view's width and aligned to the top.
 */
package com.android.kangqi.youping.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropHeadImageView extends ImageView {

	public CropHeadImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CropHeadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CropHeadImageView(Context context) {
		super(context);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Each new drawable starts from center-crop again, undoing any matrix mode set earlier by
		// onDraw.
		setScaleType(ScaleType.CENTER_CROP);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		if (getDrawable() != null && getHeight() > 0 && getWidth() > 0) {
			// Compares the two width-to-height ratios without division; a 300x100 view with a
			// 100x100 image gives 30000 > 10000, so a scale of 3 makes the image 300x300 and only
			// its top 100 rows show.
			if (getWidth() * getDrawable().getIntrinsicHeight() > getHeight()
					* getDrawable().getIntrinsicWidth()) {
				Matrix m = new Matrix();
				float scale = (float) getWidth() / getDrawable().getIntrinsicWidth();
				m.postScale(scale, scale);
				setScaleType(ScaleType.MATRIX);
				setImageMatrix(m);
			}
		}
		super.onDraw(canvas);
	}

}
