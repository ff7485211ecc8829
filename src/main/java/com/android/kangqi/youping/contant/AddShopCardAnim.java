/*
 * Animates a small red dot from the centre of a tapped view to an end point in window coordinates,
 * then removes it. startAnim turns an end view into its centre point and passes that to fly, which
 * subclasses also call with their own point. fly adds the dot to the start view's root view, moves
 * it with two translations and posts its removal once the set ends.
 */
package com.android.kangqi.youping.contant;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.kangqi.youping.util.DensityUtil;

/**
 * 加入购物车动画：一个红色小圆点从点击的按钮沿弧线飞到购物车，到达后消失。
 */
public class AddShopCardAnim {
	private static final long DURATION = 600;
	protected final Context mContext;

	public AddShopCardAnim(Context context) {
		this.mContext = context;
	}

	/**
	 * @param startView 起点（点击的加入购物车按钮）
	 * @param endView 终点（购物车图标）
	 * @param num 圆点上显示的件数
	 * @param sizeDp 圆点直径（dp）
	 */
	public void startAnim(View startView, View endView, int num, int sizeDp) {
		int[] end = new int[2];
		endView.getLocationInWindow(end);
		// Adding half the width and height aims at the view's centre; a 60x40 view at (300, 20)
		// gives the end point (330, 40).
		end[0] += endView.getWidth() / 2;
		end[1] += endView.getHeight() / 2;
		fly(startView, end, String.valueOf(num), sizeDp);
	}

	/**
	 * Flies a dot from the centre of startView to the window point end, over the whole window.
	 */
	protected void fly(View startView, int[] end, String text, int sizeDp) {
		final ViewGroup root = (ViewGroup) startView.getRootView();
		int size = DensityUtil.dip2px(mContext, sizeDp);
		int[] start = new int[2];
		startView.getLocationInWindow(start);
		// This top-left puts the dot's centre on the start view's centre; for a 40x40 view at
		// (100, 200) and a 20 px dot it is (110, 210).
		int left = start[0] + startView.getWidth() / 2 - size / 2;
		int top = start[1] + startView.getHeight() / 2 - size / 2;

		final TextView dot = new TextView(mContext);
		GradientDrawable bg = new GradientDrawable();
		bg.setShape(GradientDrawable.OVAL);
		bg.setColor(Color.RED);
		dot.setBackgroundDrawable(bg);
		dot.setGravity(Gravity.CENTER);
		dot.setTextColor(Color.WHITE);
		dot.setTextSize(10);
		dot.setText(text);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		lp.leftMargin = left;
		lp.topMargin = top;
		root.addView(dot, lp);

		// Steady across and speeding up along y: the dot flies in an arc.
		TranslateAnimation moveX = new TranslateAnimation(0, end[0] - size / 2 - left, 0, 0);
		moveX.setInterpolator(new LinearInterpolator());
		TranslateAnimation moveY = new TranslateAnimation(0, 0, 0, end[1] - size / 2 - top);
		moveY.setInterpolator(new AccelerateInterpolator());
		// Passing false keeps each child's own interpolator instead of one shared by the whole
		// set.
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(moveX);
		set.addAnimation(moveY);
		set.setDuration(DURATION);
		// The dot stays at the end point until it is removed, instead of jumping back to its
		// start.
		set.setFillAfter(true);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Removed after this frame, not while the animation is still being drawn.
				root.post(new Runnable() {
					@Override
					public void run() {
						root.removeView(dot);
					}
				});
			}
		});
		dot.startAnimation(set);
	}
}
