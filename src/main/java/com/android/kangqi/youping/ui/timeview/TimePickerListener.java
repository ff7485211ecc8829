package com.android.kangqi.youping.ui.timeview;

/**
 * 日期选择回调：滚轮停下时收到选中的日期。
 */
public interface TimePickerListener {
	/**
	 * @param time 选中的日期，格式 yyyy-MM-dd（与 TimeChosePopWindow.setDefaultValue 读的格式相同）
	 */
	void onTimePicked(String time);
}
