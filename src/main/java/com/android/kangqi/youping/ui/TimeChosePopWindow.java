/*
 * Shows a date picker in a popup a third of the screen tall, with a focusable window that closes
 * on an outside touch. The constructor builds the window and finds the TimePicker right away, so
 * setDefaultValue and setTimePickerListener can be called before show. A hyphen-separated
 * year-month-day string seeds the picker's start date. The listener is handed straight to the
 * picker, which reports the choice.
 */
package com.android.kangqi.youping.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.android.kangqi.youping.BaseApplication;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.ui.timeview.TimePicker;
import com.android.kangqi.youping.ui.timeview.TimePickerListener;
import com.android.kangqi.youping.util.StringUtils;

public class TimeChosePopWindow {

	private PopupWindow popupWindow;
	private Context context;
	private TimePicker time_picker;
	private TimePickerListener pickListener;
	public TimeChosePopWindow(Context context) {
		this.context = context;
		initView();
	}

	/**
	 * The text is split on hyphens and the first three parts are parsed as ints, so "1-2-3" gives
	 * setStartDate(1, 2, 3). Fewer than three parts, or a part that is not a number, throws inside
	 * the try. The error is only printed and the picker keeps its old start date.
	 */
	public void setDefaultValue(String time) {
		if (!StringUtils.isEmpty(time)) {
			String[] val = time.split("-");
			try {
				time_picker.setStartDate(Integer.parseInt(val[0]),
						Integer.parseInt(val[1]), Integer.parseInt(val[2]));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	private void initView() {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_time_chose, null);
		time_picker = (TimePicker) view.findViewById(R.id.time_picker);
		// The width fills the parent and the height is BaseApplication.mHeight / 3.
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				BaseApplication.mHeight / 3);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// On older Android versions a PopupWindow only closes on an outside touch or the back key
		// when it has a background, so an empty BitmapDrawable is set.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * The y value puts the window's bottom edge at the anchor's top edge on screen. An anchor at
	 * y=800 with a window height of 400 gives y=400.
	 */
	public void show(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		popupWindow.showAtLocation(view, 0, location[0], location[1]
				- popupWindow.getHeight());
		popupWindow.showAtLocation(view,Gravity.BOTTOM, 0, 0);
	}

	/**
	 * The null and isShowing checks make extra calls do nothing.
	 */
	public void disMiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * The listener is passed to the picker at once. The picker already exists after construction,
	 * so the call order against show does not matter.
	 */
	public void setTimePickerListener(TimePickerListener pickListener1){
		this.pickListener = pickListener1;
		if(time_picker!=null){
			time_picker.setTimePickerListener(pickListener);
		}
	}
}
