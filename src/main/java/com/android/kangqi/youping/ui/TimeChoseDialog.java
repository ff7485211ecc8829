/*
 * A title-less dialog holding a TimePicker, anchored to the right with the full app width and a
 * third of the app height. setTimePickerListener stores the listener and hands it straight to the
 * picker, which reports the chosen time.
 */
package com.android.kangqi.youping.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.android.kangqi.youping.BaseApplication;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.ui.timeview.TimePicker;
import com.android.kangqi.youping.ui.timeview.TimePickerListener;

/**
 * 选择时间
 * 
 */
public class TimeChoseDialog extends Dialog {
	private Context context;
	private TimePicker time_picker;
	private TimePickerListener pickListener;
	
	
	public TimeChoseDialog(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_time_chose, null);
		time_picker = (TimePicker) view.findViewById(R.id.time_picker);
		// This has to run before setContentView, or Android rejects the feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
		Window window = this.getWindow();
		window.setGravity(Gravity.RIGHT);
		window.setWindowAnimations(R.style.PopupAnimation);
		window.setBackgroundDrawable(new ColorDrawable(0));

		WindowManager.LayoutParams lp = window.getAttributes();
		// The sizes come from the app-wide values in BaseApplication; a height of 1920 gives a
		// 640-pixel dialog.
		lp.width = BaseApplication.mWidth;
		lp.height = BaseApplication.mHeight/3;
	}
	
	public void setTimePickerListener(TimePickerListener pickListener){
		this.pickListener=pickListener;
		// time_picker is null only if the layout has no view with that id; then the listener is
		// stored but never reaches a picker.
		if (null!=time_picker) {
			time_picker.setTimePickerListener(pickListener);
		}
		
	}
}
