/*
 * Checks StringUtil: a phone number is valid only as eleven digits starting with 1, and isSuccess
 * is true only when status is 1, a missing status counting as failure.
 */
package com.zalleno.ifs.android.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

	@Test
	public void aPhoneIsElevenDigitsStartingWithOne() {
		assertTrue(StringUtil.isPhoneNumberValid("13800138000"));
		// Each rejected number breaks one rule: a leading 2, a letter in the last place, and
		// twelve digits.
		assertFalse(StringUtil.isPhoneNumberValid("23800138000"));
		assertFalse(StringUtil.isPhoneNumberValid("1380013800a"));
		assertFalse(StringUtil.isPhoneNumberValid("138001380001"));
	}

	@Test
	public void onlyStatusOneIsSuccess() throws Exception {
		assertTrue(StringUtil.isSuccess(new JSONObject("{\"status\":1,\"data\":{}}")));
		assertFalse(StringUtil.isSuccess(new JSONObject("{\"status\":0,\"data\":\"密码错误\"}")));
		assertFalse(StringUtil.isSuccess(new JSONObject("{\"data\":\"\"}")));
	}
}
