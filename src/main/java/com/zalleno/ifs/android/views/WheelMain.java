/*
 * Each wheel gets a NumericAdapter over its range and its item set to value minus the range
 * minimum, so items convert back by adding it. Changing year or month rebuilds the day wheel for
 * that month's length. initDateTimePicker must run before getTime, since the wheels have no
 * adapters until then.
 */
package com.zalleno.ifs.android.views;

import android.view.View;

import com.zalleno.ifs.android.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

import cn.org.octopus.wheelview.widget.OnWheelChangedListener;
import cn.org.octopus.wheelview.widget.WheelAdapter;
import cn.org.octopus.wheelview.widget.WheelView;

/**
 * Drives the year, month, day, hour and min wheels of a time picker view. Without time the hour
 * and minute wheels are hidden and getTime gives only the date.
 */
public class WheelMain {
	private static final int START_YEAR = 1900, END_YEAR = 2100;
	/**
	 * Screen height set by the callers.
	 */
	public int screenheight;
	private boolean hasSelectTime;
	private WheelView wv_year, wv_month, wv_day, wv_hours, wv_mins;

	public WheelMain(View view, boolean hasSelectTime) {
		this.hasSelectTime = hasSelectTime;
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_hours = (WheelView) view.findViewById(R.id.hour);
		wv_mins = (WheelView) view.findViewById(R.id.min);
	}

	public void initDateTimePicker(int year, int month, int day) {
		initDateTimePicker(year, month, day, 0, 0);
	}

	/**
	 * month is 0-based, as Calendar.MONTH.
	 */
	public void initDateTimePicker(int year, int month, int day, int h, int m) {
		init(wv_year, START_YEAR, END_YEAR, year);
		// Shown as 1 to 12, so the item index equals the 0-based month again.
		init(wv_month, 1, 12, month + 1);
		init(wv_hours, 0, 23, h);
		init(wv_mins, 0, 59, m);
		// Days come after year and month because setDays reads both wheels to size the day range.
		setDays(day - 1);
		// The day wheel follows the length of the chosen month.
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Keeps the day index and clamps it to the new month: day 31 becomes 30 when a
				// 30-day month is chosen.
				setDays(wv_day.getCurrentItem());
			}
		};
		wv_year.addChangingListener(listener);
		wv_month.addChangingListener(listener);
		if (!hasSelectTime) {
			wv_hours.setVisibility(View.GONE);
			wv_mins.setVisibility(View.GONE);
		}
	}

	private void setDays(int item) {
		// getActualMaximum counts leap years: February gives 29 in 2000 and 28 in 1900.
		int days = new GregorianCalendar(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1)
				.getActualMaximum(Calendar.DAY_OF_MONTH);
		wv_day.setAdapter(new NumericAdapter(1, days));
		wv_day.setCurrentItem(Math.min(item, days - 1));
	}

	private static void init(WheelView wheel, int min, int max, int value) {
		wheel.setAdapter(new NumericAdapter(min, max));
		// Year 2015 becomes item 115, since the minimum is 1900.
		wheel.setCurrentItem(value - min);
	}

	/**
	 * "yyyy-M-d", or "yyyy-M-d-H-m" with time, without leading zeros.
	 */
	public String getTime() {
		// Year adds START_YEAR, month and day add 1; hours and minutes start at 0, so their item
		// is the value.
		String date = (START_YEAR + wv_year.getCurrentItem()) + "-" + (wv_month.getCurrentItem() + 1) + "-"
				+ (wv_day.getCurrentItem() + 1);
		return hasSelectTime ? date + "-" + wv_hours.getCurrentItem() + "-" + wv_mins.getCurrentItem() : date;
	}

	private static class NumericAdapter implements WheelAdapter {
		private int min, max;

		NumericAdapter(int min, int max) {
			this.min = min;
			this.max = max;
		}

		@Override
		public int getItemsCount() {
			// An inclusive range: 1 to 31 gives 31 items.
			return max - min + 1;
		}

		@Override
		public String getItem(int index) {
			return String.valueOf(min + index);
		}

		@Override
		public int getMaximumLength() {
			return String.valueOf(max).length();
		}
	}
}
