package com.android.kangqi.youping.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 手势帮助类：把触摸事件交给 onTouchEvent，横向甩动时通知 OnFlingLeft / OnFlingRight，单击时通知 OnSignlieClick。
 * 只有认出甩动时 onTouchEvent 才返回 true，其余事件仍由控件自己处理（列表照常滚动和点击）。
 */
public class GestureHelper {
	private final GestureDetector detector;
	private final int minDistance;
	private OnFlingListener listener;

	public interface OnFlingListener {
		void OnFlingLeft();

		void OnFlingRight();

		void OnSignlieClick();
	}

	public GestureHelper(Context context) {
		minDistance = DensityUtil.dip2px(context, 50);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (listener != null) {
					listener.OnSignlieClick();
				}
				return false;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (e1 == null || listener == null) {
					return false;
				}
				float dx = e2.getX() - e1.getX();
				float dy = e2.getY() - e1.getY();
				// Only a mostly horizontal move of at least 50 dp counts.
				if (Math.abs(dx) < minDistance || Math.abs(dx) < Math.abs(dy)) {
					return false;
				}
				if (dx > 0) {
					listener.OnFlingRight();
				} else {
					listener.OnFlingLeft();
				}
				return true;
			}
		});
	}

	public void setOnFlingListener(OnFlingListener listener) {
		this.listener = listener;
	}

	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}
}
