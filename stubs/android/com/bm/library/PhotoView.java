// Stand-in for PhotoView (com.bm.library): an ImageView that pinch-zooms while enabled and opens from or closes onto another view's place (the moves end at once).
package com.bm.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {
	private static final float MAX_SCALE = 3f;
	private final ScaleGestureDetector detector;
	private boolean zoomable;

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				// Scales the whole view about its centre, kept between 1 and 3, with no drag or
				// double tap, unlike PhotoView, which zooms the image inside the view's bounds.
				float scale = Math.max(1f, Math.min(MAX_SCALE, getScaleX() * d.getScaleFactor()));
				setScaleX(scale);
				setScaleY(scale);
				return true;
			}
		});
	}

	public void enable() {
		zoomable = true;
	}

	public void disenable() {
		zoomable = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (zoomable)
			detector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	public Info getInfo() {
		int[] p = new int[2];
		getLocationOnScreen(p);
		return new Info(p[0], p[1]);
	}

	/** Shows the image in full, unzoomed, in this view's own place. */
	public void animaFrom(Info from) {
		setScaleX(1f);
		setScaleY(1f);
		setTranslationX(0);
		setTranslationY(0);
	}

	/** Moves this view onto the place recorded in info, then runs done. */
	public void animaTo(Info info, Runnable done) {
		Info own = getInfo();
		setTranslationX(getTranslationX() + info.left - own.left);
		setTranslationY(getTranslationY() + info.top - own.top);
		done.run();
	}
}
