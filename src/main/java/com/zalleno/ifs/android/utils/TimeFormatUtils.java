/*
 * Date helpers that format and reformat strings with SimpleDateFormat in the default locale and
 * time zone, taking offsets from now through Calendar. Each call makes a new format, so the
 * methods share no state. getAlarmLong joins a stored date with the reminder positions kept in
 * SPUtils to give an epoch time in milliseconds.
 */
package com.zalleno.ifs.android.utils;

import android.content.Context;

import com.zalleno.ifs.android.entity.RemindType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Dates are kept as "yyyy-MM-dd" text and months as "yyyy-MM", so they compare and sort as
 * strings.
 */
public class TimeFormatUtils {

	private static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * Rewrites a date string from one pattern to another; text that does not parse is returned
	 * as it is.
	 */
	private static String reformat(String date, String from, String to) {
		try {
			// parse reads only as much text as the pattern matches, so a "yyyy-MM-dd HH:mm:ss"
			// string parsed as "yyyy-MM-dd" still yields its date; lenient parsing also rolls over
			// out-of-range fields.
			return format(new SimpleDateFormat(from).parse(date), to);
		} catch (ParseException e) {
			return date;
		}
	}

	public static String getCurrentDateYearMonthHourMinuteSecondeStr() {
		return format(new Date(), "yyyy-MM-dd HH:mm:ss");
	}

	public static String getCurrentDateYearMonthStr() {
		return getLastMonth(0);
	}

	/**
	 * The month offset by the given number of months from the current one.
	 */
	public static String getLastMonth(int offset) {
		Calendar calendar = Calendar.getInstance();
		// Calendar.add carries into the year, so an offset of -1 in January gives December of the
		// previous year.
		calendar.add(Calendar.MONTH, offset);
		return format(calendar.getTime(), "yyyy-MM");
	}

	public static String getCurrentYearDateMonthdayStr() {
		return getAddDateLong(0);
	}

	/**
	 * The date the given number of days from today.
	 */
	public static String getAddDateLong(int days) {
		Calendar calendar = Calendar.getInstance();
		// Days carry into the month the same way: 1 from the last day of a month gives the first
		// of the next.
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return format(calendar.getTime(), "yyyy-MM-dd");
	}

	public static String getAddDateLong(String days) {
		// Integer.parseInt throws NumberFormatException on text that is not a whole number, such
		// as "" or "1.5".
		return getAddDateLong(Integer.parseInt(days));
	}

	/**
	 * "yyyy-MM-dd" to "MM-dd".
	 */
	public static String getDateMonthDayStrFromDateLongStr(String date) {
		return reformat(date, "yyyy-MM-dd", "MM-dd");
	}

	/**
	 * A date or date-time text to "MM-dd".
	 */
	public static String getMonthDayFromDateStr(String date) {
		return getDateMonthDayStrFromDateLongStr(date);
	}

	/**
	 * The first day of a "yyyy-MM" month.
	 */
	public static String getDateYearMonthDayStrFromDateStr(String month) {
		return month + "-01";
	}

	/**
	 * An upper bound for the dates of a "yyyy-MM" month, compared as text.
	 */
	public static String getDateYearMonthDayHighStrFromDateStr(String month) {
		// Day 31 is used for every month; it is not a real day in shorter months, but as text it
		// sorts after every day of the month, which is all a string bound needs.
		return month + "-31";
	}

	/**
	 * When the reminder for a "yyyy-MM-dd" date goes off: the days ahead and the time of day
	 * chosen in the reminder settings (SP "remind_day" and "remind_time", positions in
	 * GetRemindSettingsDataUtil.getDatas(), by default 当天 at 08:00). A date that does not parse
	 * gives 0, so the alarm goes off at once.
	 */
	public static long getAlarmLong(Context context, String date) {
		List<RemindType> datas = GetRemindSettingsDataUtil.getDatas();
		// The stored position (default 4) indexes the settings list, and that entry's value is
		// parsed as the number of days ahead; an index out of range or a non-integer value throws.
		int days = Integer.parseInt(datas.get((Integer) SPUtils.get(context, "remind_day", 4)).getValue());
		// The stored position (default 10) picks a value that must fit the "HH:mm" part of the
		// pattern below once joined to the date.
		String time = datas.get((Integer) SPUtils.get(context, "remind_time", 10)).getValue();
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date + " " + time));
			// Steps back by the chosen days: date D with time 08:00 and days 1 gives 08:00 on the
			// day before D.
			calendar.add(Calendar.DAY_OF_MONTH, -days);
			return calendar.getTimeInMillis();
		} catch (ParseException e) {
			return 0;
		}
	}
}
