package com.android.kangqi.youping.util;

import android.os.CountDownTimer;
import android.widget.TextView;

public class TimeDelUtil {
	private TextView textView;
	private AppTimeCount appTimeCount;

	public TimeDelUtil(TextView textView,long countDown){
		this.textView=textView;
		// Ticks once per second and starts right away. The timer is kept so cancel() can stop it.
		appTimeCount=new AppTimeCount(countDown, 1000);
		appTimeCount.start();
	}

	/**
	 * 停止倒计时，在页面销毁时调用
	 */
	public void cancel(){
		appTimeCount.cancel();
	}
	
	
	/**
	 * 倒计时，把剩余时间显示在textView上
	 * 
	 */
	public class AppTimeCount extends CountDownTimer {

		public AppTimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}
		/**
		 * 计时过程显示
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			String time = TimeToUtil.getTime(millisUntilFinished);
			textView.setText(time);
		}

		/**
		 * 计时完毕时触发
		 */
		@Override
		public void onFinish() {
			// Replaces the last remaining-time text once the countdown reaches zero.
			textView.setText("活动结束");
		}
	}
	
	
	
}
