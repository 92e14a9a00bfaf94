/*
 * Captures the display height in pixels once, when the object is constructed, so a later rotation
 * does not update it.
 */
package com.zalleno.ifs.android.entity;

import android.app.Activity;

public class ScreenInfo {
	private int height;

	public ScreenInfo(Activity activity) {
		height = activity.getResources().getDisplayMetrics().heightPixels;
	}

	public int getHeight() {
		return height;
	}
}
