/*
 * Date picker made of year, month and day wheels placed side by side, each backed by a
 * NumberAdapter. A change of the current year or month rebuilds the day adapter for that month.
 * When any wheel's turn ends, the date is reported to TimePickerListener as yyyy-MM-dd. The wheels
 * open on today's date.
 */
package com.android.kangqi.youping.ui.timeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.android.kangqi.youping.adapter.WheelProvinceAdapter;
import com.android.kangqi.youping.ui.OnWheelProvinceChangedListener;
import com.android.kangqi.youping.ui.OnWheelProvinceScrollListener;
import com.android.kangqi.youping.ui.WheelProvinceView;

import java.util.Calendar;
import java.util.Locale;

/**
 * 年、月、日三个滚轮组成的日期选择器。日的个数随年月变化；任一滚轮停下时把日期告诉 TimePickerListener。
 */
public class TimePicker extends LinearLayout {
	private static final int MIN_YEAR = 1900, MAX_YEAR = 2100;

	private final WheelProvinceView wv_year, wv_month, wv_day;
	private TimePickerListener listener;

	public TimePicker(Context context) {
		this(context, null);
	}

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		wv_year = addWheel(context, new NumberAdapter(MIN_YEAR, MAX_YEAR, "%d年"));
		wv_month = addWheel(context, new NumberAdapter(1, 12, "%d月"));
		wv_day = addWheel(context, new NumberAdapter(1, 31, "%d日"));
		OnWheelProvinceChangedListener changed = new OnWheelProvinceChangedListener() {
			@Override
			public void onChanged(WheelProvinceView wheel, int oldValue, int newValue) {
				if (wheel != wv_day) {
					// Only year and month affect the number of days. Skipping the day wheel also
					// stops updateDays, which changes the day wheel, from calling itself again.
					updateDays();
				}
			}
		};
		OnWheelProvinceScrollListener scrolled = new OnWheelProvinceScrollListener() {
			@Override
			public void onScrollingStarted(WheelProvinceView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelProvinceView wheel) {
				if (listener != null) {
					// The date is reported when a wheel stops turning, not on every item passed.
					// setStartDate turns nothing, so it reports nothing.
					listener.onTimePicked(getTime());
				}
			}
		};
		for (WheelProvinceView wv : new WheelProvinceView[] { wv_year, wv_month, wv_day }) {
			wv.addChangingListener(changed);
			wv.addScrollingListener(scrolled);
		}
		Calendar c = Calendar.getInstance();
		setStartDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
	}

	private WheelProvinceView addWheel(Context context, WheelProvinceAdapter adapter) {
		WheelProvinceView wv = new WheelProvinceView(context);
		wv.setAdapter(adapter);
		addView(wv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return wv;
	}

	public void setTimePickerListener(TimePickerListener listener) {
		this.listener = listener;
	}

	/**
	 * 显示的日期，如 (2015, 6, 3)。
	 */
	public void setStartDate(int year, int month, int day) {
		// Wheel indexes are offsets from each range's start. For example, (2015, 6, 3) gives year
		// index 115 and month index 5.
		wv_year.setCurrentItem(year - MIN_YEAR);
		wv_month.setCurrentItem(month - 1);
		// The day wheel must hold the right number of days before the day is set, because
		// setCurrentItem clamps to its count. For example, (2015, 2, 31) ends on index 27, which
		// is the 28th.
		updateDays();
		wv_day.setCurrentItem(day - 1);
	}

	/** The chosen date as yyyy-MM-dd. */
	private String getTime() {
		// For example, indexes 115, 5 and 2 give "2015-06-03".
		return String.format(Locale.CHINA, "%04d-%02d-%02d", wv_year.getCurrentItem() + MIN_YEAR,
				wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1);
	}

	/** The day wheel holds as many days as the chosen month has. */
	private void updateDays() {
		Calendar c = Calendar.getInstance();
		// Clearing the calendar first means the fields left over from today's time cannot affect
		// the date being built.
		c.clear();
		// Calendar months count from 0, like the month wheel's index, so that index is passed as
		// is.
		c.set(wv_year.getCurrentItem() + MIN_YEAR, wv_month.getCurrentItem(), 1);
		// For example, February 2016 gives 29 and April gives 30.
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		int day = wv_day.getCurrentItem();
		wv_day.setAdapter(new NumberAdapter(1, days, "%d日"));
		// The chosen day is kept when the new month has it, and otherwise moved to the month's
		// last day. For example, index 30 (the 31st) becomes 29 in April.
		wv_day.setCurrentItem(Math.min(day, days - 1));
	}

	private static class NumberAdapter implements WheelProvinceAdapter {
		private final int min, max;
		private final String format;

		NumberAdapter(int min, int max, String format) {
			this.min = min;
			this.max = max;
			this.format = format;
		}

		@Override
		public int getItemsCount() {
			// Both ends are included, so 1 to 12 gives 12 items.
			return max - min + 1;
		}

		@Override
		public String getItem(int index) {
			return String.format(Locale.CHINA, format, min + index);
		}

		@Override
		public int getMaximumLength() {
			// The last item's text length plus one. For example, the year wheel's "2100年" is 5
			// characters, giving 6.
			return getItem(getItemsCount() - 1).length() + 1;
		}
	}
}
