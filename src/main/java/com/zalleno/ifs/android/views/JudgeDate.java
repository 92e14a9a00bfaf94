/*
 * Strict check that a date string fits a SimpleDateFormat pattern, using a new format on each
 * call.
 */
package com.zalleno.ifs.android.views;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class JudgeDate {

	/**
	 * True when date is a real date in the given pattern; false for null.
	 */
	public static boolean isDate(String date, String pattern) {
		if (date == null) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// Non-lenient parsing rejects fields out of range, such as month 13 or February 30,
		// instead of rolling them over.
		format.setLenient(false);
		try {
			format.parse(date);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
