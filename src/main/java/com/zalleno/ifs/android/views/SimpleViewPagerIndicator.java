/*
 * Builds title tabs as equally weighted TextViews and draws the bar in dispatchDraw over them. It
 * registers itself as the pager's page listener, and onPageScrolled stores the position and offset
 * that place the bar. setViewPager must run before any tab is clicked, since the clicks use
 * mViewPager.
 */
package com.zalleno.ifs.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalleno.ifs.android.R;

/**
 * Row of equal-width title tabs with a bar under the current page that follows the swipe. A tab
 * click turns the pager to its page.
 */
public class SimpleViewPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
	private static final int BAR_HEIGHT = 4;
	private ViewPager mViewPager;
	private int mPosition;
	private float mOffset;
	private Paint mPaint = new Paint();

	public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(getResources().getColor(R.color.main_green));
	}

	public void setTitles(String[] titles) {
		for (int i = 0; i < titles.length; i++) {
			TextView tab = new TextView(getContext());
			tab.setText(titles[i]);
			tab.setGravity(Gravity.CENTER);
			final int page = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(page);
				}
			});
			// Width 0 with weight 1 gives every tab an equal share of the row.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
	}

	public void setViewPager(ViewPager viewPager, int position) {
		mViewPager = viewPager;
		// This replaces any page listener already set on the pager.
		viewPager.setOnPageChangeListener(this);
		viewPager.setCurrentItem(position);
		// Places the bar on the given page at once instead of waiting for the pager's own scroll
		// callback.
		onPageScrolled(position, 0, 0);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float tabWidth = (float) getWidth() / getChildCount();
		// The offset slides the bar between tabs: position 1 with offset 0.5 and 120-pixel tabs
		// puts its left at 180.
		float left = (mPosition + mOffset) * tabWidth;
		// Drawn after the children, so the bar lies over the tabs along the bottom edge.
		canvas.drawRect(left, getHeight() - BAR_HEIGHT, left + tabWidth, getHeight(), mPaint);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		mPosition = position;
		mOffset = positionOffset;
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
