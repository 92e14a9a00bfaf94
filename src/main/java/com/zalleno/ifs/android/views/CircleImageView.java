/*
 * Reads border width and colour from the CircleImageView styleable once at construction. Every
 * draw then clips the image to the largest circle centred in the view and strokes the ring just
 * inside that circle.
 */
package com.zalleno.ifs.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalleno.ifs.android.R;

/**
 * ImageView cropped to a circle, with an optional ring of border_width in border_color.
 */
public class CircleImageView extends ImageView {
	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path clipPath = new Path();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		borderPaint.setStrokeWidth(a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0));
		borderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK));
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is half the shorter side: a 100x60 view gets radius 30 centred at (50, 30).
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
		clipPath.reset();
		clipPath.addCircle(cx, cy, r, Path.Direction.CW);
		// save and restore keep the clip to the image alone; the ring is drawn after restore.
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
		float border = borderPaint.getStrokeWidth();
		// A stroke width of 0 would draw a hairline, so no ring at all without a border width.
		if (border > 0) {
			// A stroke is centred on its path, so the radius shrinks by half the width to keep the
			// ring inside the image circle: width 4 with r 30 draws at 28, covering 26 to 30.
			canvas.drawCircle(cx, cy, r - border / 2, borderPaint);
		}
	}
}
