/*
 * Displays a countdown in hour, minute and second slots, each shown by two stacked TextViews of
 * which only one is visible at a time. setTime takes the remaining time as the bean's end time
 * minus BaseApplication's server time. It starts a CountDownTimer that ticks once a second. Each
 * tick splits the remaining milliseconds with TimeToUtil and writes the values into both TextViews
 * of a slot, flipping which one is visible when the value changed. On finish every slot shows 0
 * and message 0 is posted to the caller's Handler. Detaching cancels the timer, and reattaching
 * restarts it from the saved bean against the current server time.
 */
package com.android.kangqi.youping.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.kangqi.youping.BaseApplication;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.model.WishTreeDataBean;
import com.android.kangqi.youping.util.TimeToUtil;

/**
 * 倒计时显示控件
 */

public class TimerResView extends LinearLayout {
	/**
	 * Each tv_N / tv_N_N pair always gets the same text. The tv_4 pair is only written when the
	 * countdown ends.
	 */
	public TextView tv_1, tv_2, tv_3, tv_4, tv_1_1, tv_2_2, tv_3_3, tv_4_4;
	/**
	 * This is null whenever no countdown is running. setTime, onDetachedFromWindow and onFinish
	 * all reset it.
	 */
	public AppTimeCount mAppTimeCount;

	private WishTreeDataBean mBean;
	private Handler mHandler;
	/**
	 * Set only when a detach cancelled a running timer, so a reattach restarts just those
	 * countdowns and not ones that already finished.
	 */
	private boolean mStoppedOnDetach;

	private String hours;
	private String minutes;
	private String seconds;
	private String tx3;
	private String tx4;

	public TimerResView(Context context) {
		super(context);
		initView(context);
	}

	public TimerResView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		initView(context);
	}

	public TimerResView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		final int layoutId = R.layout.layout_view_timereverse;
		final String infService = Context.LAYOUT_INFLATER_SERVICE;
		final LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(infService);
		layoutInflater.inflate(layoutId, this, true);
		tv_1 = (TextView) this.findViewById(R.id.tv_1);
		tv_2 = (TextView) this.findViewById(R.id.tv_2);
		tv_3 = (TextView) this.findViewById(R.id.tv_3);
		tv_4 = (TextView) this.findViewById(R.id.tv_4);

		tv_1_1 = (TextView) this.findViewById(R.id.tv_1_1);
		tv_2_2 = (TextView) this.findViewById(R.id.tv_2_2);
		tv_3_3 = (TextView) this.findViewById(R.id.tv_3_3);
		tv_4_4 = (TextView) this.findViewById(R.id.tv_4_4);

	}

	/**
	 * Both branches start a new timer; the else branch cancels the old one first so this view
	 * never drives two timers. A null bean keeps the current timer and bean but still replaces the
	 * handler.
	 */
	public void setTime(Handler handler, WishTreeDataBean bean) {
		this.mHandler = handler;
		if (bean != null) {
			this.mBean = bean;
			if (this.mAppTimeCount == null) {
				// Both times must be in milliseconds, since CountDownTimer counts in ms. An end
				// time of 5,000,000 and a server time of 4,940,000 give 60,000, a one-minute
				// countdown. A value of zero or less makes start call onFinish at once. The field
				// is already assigned by then, so the handler is still notified.
				long index = mBean.getEndTime()
						- BaseApplication.getmServerTimeTree();
				this.mAppTimeCount = new AppTimeCount(index);
				this.mAppTimeCount.start();
			} else {
				this.mAppTimeCount.cancel();
				this.mAppTimeCount = null;
				// 重新创建切换
				long index = mBean.getEndTime()
						- BaseApplication.getmServerTimeTree();
				this.mAppTimeCount = new AppTimeCount(index);
				this.mAppTimeCount.start();
			}
		}

	}

	/**
	 * Cancelling stops ticks from updating a view that is off screen. The flag marks the countdown
	 * for a restart.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mAppTimeCount != null) {
			mAppTimeCount.cancel();
			mAppTimeCount = null;
			mStoppedOnDetach = true;
		}
	}

	/**
	 * mAppTimeCount is null after the detach, so setTime takes its first branch and builds a fresh
	 * timer.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mStoppedOnDetach && mBean != null) {
			mStoppedOnDetach = false;
			setTime(mHandler, mBean);
		}
	}

	public class AppTimeCount extends CountDownTimer {

		public AppTimeCount(long left) {
			// 参数1：传入总时长，以ms为单位
			// 参数2：每隔多久执行一次，传入的是1000ms，即每隔1秒会执行一次
			super(left, 1000);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			long[] hms = TimeToUtil.getCountDown(millisUntilFinished);
			showTime(hms);
		}

		/**
		 * All eight TextViews are set to 0, including the tv_4 pair that ticks never touch.
		 */
		@Override
		public void onFinish() {
			tv_1.setText(String.valueOf(0));
			tv_2.setText(String.valueOf(0));
			tv_3.setText(String.valueOf(0));
			tv_4.setText(String.valueOf(0));

			tv_1_1.setText(String.valueOf(0));
			tv_2_2.setText(String.valueOf(0));
			tv_3_3.setText(String.valueOf(0));
			tv_4_4.setText(String.valueOf(0));
			// 计时结束后通知 handler
			if (mAppTimeCount != null) {
				mAppTimeCount.cancel();
				mAppTimeCount = null;
				if (mHandler != null) {
					mHandler.removeMessages(0);
					mHandler.sendMessageDelayed(mHandler.obtainMessage(0), 1000);
					mHandler = null;
				}

				cancel();
			}
		}

		/**
		 * Each new value is compared with the displayed text before it is written, so only changed
		 * slots flip. Going from 1:05:00 to 1:04:59 flips minutes and seconds but not hours.
		 */
		private void showTime(long[] hms) {
			hours = String.valueOf(hms[0]);
			minutes = String.valueOf(hms[1]);
			seconds = String.valueOf(hms[2]);

			if (!tv_1.getText().toString().equals(hours)) {
				showAnnim(tv_1, tv_1_1);
			}
			if (!tv_2.getText().toString().equals(minutes)) {
				showAnnim(tv_2, tv_2_2);
			}
			if (!tv_3.getText().toString().equals(seconds)) {
				showAnnim(tv_3, tv_3_3);
			}

			tv_1.setText(hours);
			tv_2.setText(minutes);
			tv_3.setText(seconds);

			tv_1_1.setText(hours);
			tv_2_2.setText(minutes);
			tv_3_3.setText(seconds);
		}

	}

	@SuppressLint("NewApi")
	private void showAnnim1(final TextView final_x, final TextView final_xx) {
		final_x.setVisibility(View.VISIBLE);
		final_xx.setVisibility(View.INVISIBLE);
	}

	@SuppressLint("NewApi")
	private void showAnnim2(final TextView final_x, final TextView final_xx) {
		final_x.setVisibility(View.INVISIBLE);
		final_xx.setVisibility(View.VISIBLE);
	}

	/**
	 * Swaps which TextView of the pair is visible. showTime writes the same text to both
	 * afterwards, so the visible value is right whichever one shows.
	 */
	private void showAnnim(final TextView final_x, final TextView final_xx) {
		if (final_x.getVisibility() == View.INVISIBLE) {
			showAnnim1(final_x, final_xx);
		} else {
			showAnnim2(final_x, final_xx);
		}
	}
}
