/*
 * Asks its parent to stop intercepting on every touch event it receives, so an enclosing pager or
 * scroll view never takes the gesture.
 */
package com.zalleno.ifs.android.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager nested in another pager: it keeps its parents from taking its swipes.
 */
public class DispatchViewPager extends ViewPager {

	public DispatchViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs before super so the request is in place ahead of this event, and is sent again on
		// each event because a parent clears the flag when a new gesture begins.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(ev);
	}
}
