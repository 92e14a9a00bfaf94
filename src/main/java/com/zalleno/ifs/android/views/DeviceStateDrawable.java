/*
 * Draws a filled circle whose colour is chosen once from the state string, sized to the shorter
 * side of its bounds and reporting a 20-pixel intrinsic size.
 */
package com.zalleno.ifs.android.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Round state dot of one unit: green when working ("1"), red on a fault ("2"), grey otherwise.
 */
public class DeviceStateDrawable extends Drawable {
	private static final int SIZE = 20;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DeviceStateDrawable(String state) {
		// equals is called on the literal, so a null state is grey rather than an error.
		mPaint.setColor("1".equals(state) ? Color.rgb(0x1D, 0x92, 0x14) : "2".equals(state) ? Color.RED : Color.GRAY);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		// Centre and radius follow the bounds: a 20x30 rect draws radius 10 in its middle.
		canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), Math.min(b.width(), b.height()) / 2f, mPaint);
	}

	@Override
	public int getIntrinsicWidth() {
		return SIZE;
	}

	@Override
	public int getIntrinsicHeight() {
		return SIZE;
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		// TRANSLUCENT because the corners outside the circle stay see-through.
		return PixelFormat.TRANSLUCENT;
	}
}
