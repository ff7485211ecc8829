/*
 * Vertical index bar that draws A–Z and # in equal bands. The letter under the finger is drawn red
 * and bold. dispatchTouchEvent maps the touch y to a band. On each change of band it tells the
 * listener and shows the letter in the optional TextView from setTextView. Lifting or cancelling
 * clears the highlight and hides that TextView.
 */
package com.android.kangqi.youping.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引条：手指按住或滑过一个字母时，通知监听器并在 setTextView 给的浮框里显示该字母。
 */
public class SideBar extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener listener;
	private TextView mTextDialog;
	/**
	 * The index of the highlighted letter, or −1 when nothing is touched.
	 */
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		int single = height / LETTERS.length;
		// Text size is 70% of a band's height, capped at 80% of the bar's width and at least 1.
		// For example, a 540 px bar has 20 px bands and 14 px text, if the bar is wide enough.
		paint.setTextSize(Math.max(1, Math.min(single * 0.7f, width * 0.8f)));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.RED : Color.DKGRAY);
			paint.setFakeBoldText(i == choose);
			float x = width / 2f - paint.measureText(LETTERS[i]) / 2f;
			// The baseline sits at the bottom of band i, so letter i is drawn inside its own band.
			float y = single * i + single;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The bar is cut into 27 equal bands, from "A" at the top to "#" at the bottom.
		int c = (int) (event.getY() / getHeight() * LETTERS.length);
		// Touches dragged above or below the bar are clamped to "A" or "#" instead of going out of
		// range.
		c = Math.max(0, Math.min(LETTERS.length - 1, c));
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			// Resetting to −1 makes the next touch report a letter again, even if it is the same
			// band as before.
			choose = -1;
			invalidate();
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			setBackgroundColor(0x22000000);
			// The listener and the TextView are updated only when the band changes, not on every
			// move inside the same band.
			if (c != choose) {
				choose = c;
				if (listener != null) {
					listener.onTouchingLetterChanged(LETTERS[c]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(LETTERS[c]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				invalidate();
			}
			break;
		}
		return true;
	}
}
