/*
 * Checks phone number format and reads a success flag from JSON responses.
 */
package com.zalleno.ifs.android.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class StringUtil {
	
	/**
	 * Exactly 11 digits, the first being 1.
	 */
	private static final Pattern PHONE_NUMBER = Pattern.compile("^[1]\\d{10}$");
	
	//检查手机号是否正确
	public static boolean isPhoneNumberValid(String phone) {
	   Matcher m = PHONE_NUMBER.matcher(phone);
	   return m.matches();
	}
	
	public static boolean isSuccess(JSONObject resultObject) {
		// A missing or non-numeric status reads as 0, so only status 1 counts as success.
		int status = resultObject.optInt("status");
		return status == 1 ? true : false;
	}
}
