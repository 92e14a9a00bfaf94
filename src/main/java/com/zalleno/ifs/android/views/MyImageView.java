/*
 * Stores its measured size after every measure pass and hands that single Point to callers.
 */
package com.zalleno.ifs.android.views;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that keeps its measured size, which LocalImageLoader uses to scale the bitmap it
 * decodes. The point stays (0, 0) until the first measure.
 */
public class MyImageView extends ImageView {
	private Point mPoint = new Point();

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mPoint.set(getMeasuredWidth(), getMeasuredHeight());
	}

	/**
	 * x is the measured width, y the measured height.
	 */
	public Point getPoint() {
		// Returns the held object itself, so a caller keeping it sees the size change at the next
		// measure.
		return mPoint;
	}
}
