/*
 * Maps plan type ids "0", "1" and "2" to their Chinese labels and text colors on a TextView, and
 * maps labels back to ids.
 */
package com.zalleno.ifs.android.utils;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

public class HealthAntiepidemicTypeUtil {
	
	public static final String BJ = "保健";
	public static final String FY = "防疫";
	public static final String JH = "日程计划";
	
	public static final String BJ_INT = "0";
	public static final String FY_INT = "1";
	public static final String JH_INT = "2";
	
	/**
	 * An unknown id leaves text and color untouched; an empty or null id clears the text but keeps
	 * the color.
	 */
	public static void setTypeTextById(TextView tv, String id) {
		if (!TextUtils.isEmpty(id)) {
			if (id.contentEquals(BJ_INT)) {
				tv.setText(BJ);
				tv.setTextColor(Color.parseColor("#1D9214"));
			} else if (id.contentEquals(FY_INT)) {
				tv.setText(FY);
				tv.setTextColor(Color.parseColor("#CAA530"));
			} else if (id.contentEquals(JH_INT)) {
				tv.setText(JH);
				tv.setTextColor(Color.parseColor("#CAA530"));
			}
		} else {
			tv.setText("");
		}
	}
	
	/**
	 * Returns an empty string for null, empty or unrecognised names.
	 */
	public static String getPlanIdByPlanName(String name) {
		String id = "";
		if (!TextUtils.isEmpty(name)) {
			if (name.contentEquals(BJ)) {
				id = BJ_INT;
			} else if (name.contentEquals(FY)) {
				id = FY_INT;
			} else if (name.contentEquals(JH)) {
				id = JH_INT;
			}
		}
		
		return id;
	}
	
}
