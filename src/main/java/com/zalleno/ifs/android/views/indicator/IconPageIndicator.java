/*
 * Rebuilds one ImageView per adapter page on each setViewPager call and marks the current page's
 * icon selected. It takes over the pager's page-listener slot, so a client needing page events
 * registers through setOnPageChangeListener here and gets every event passed on after the
 * selection update.
 */
package com.zalleno.ifs.android.views.indicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * One icon per page of a pager whose adapter is an IconPagerAdapter; the current page's icon is
 * in the selected state. It takes the pager's page events and hands them on to its own listener.
 */
public class IconPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
	private ViewPager.OnPageChangeListener mListener;

	public IconPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager viewPager) {
		// Replaces any listener already on the pager; the adapter must be set and implement
		// IconPagerAdapter, or the cast throws.
		viewPager.setOnPageChangeListener(this);
		IconPagerAdapter adapter = (IconPagerAdapter) viewPager.getAdapter();
		// Old icons go first, so calling this again does not add to them.
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			ImageView icon = new ImageView(getContext());
			icon.setImageResource(adapter.getIconResId(i));
			icon.setPadding(4, 0, 4, 0);
			addView(icon);
		}
		// Selects the starting page at once, since the pager reports only later changes; a
		// listener already set hears it too.
		onPageSelected(viewPager.getCurrentItem());
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == position);
		}
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
