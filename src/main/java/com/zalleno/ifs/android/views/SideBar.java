/*
 * Draws the letters in equal-height cells and turns touch y into a cell index. A new index fires
 * the listener and updates the overlay, and lifting or cancel clears the highlight. The listener
 * and the overlay must be set before the first touch, since onTouchEvent uses both directly.
 */
package com.zalleno.ifs.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical letter index. Touching or sliding over a letter reports it to the listener and shows
 * it in the overlay TextView until the finger lifts.
 */
public class SideBar extends View {
	protected String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
	/**
	 * Index of the highlighted letter, -1 while no finger is down.
	 */
	private int choose = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TextView mTextDialog;
	private OnTouchingLetterChangedListener listener;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextView(TextView textDialog) {
		mTextDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Text size is 70% of the smaller of cell height and view width, so letters fit both wide
		// and narrow bars.
		float cell = (float) getHeight() / letters.length;
		paint.setTextSize(Math.min(cell, getWidth()) * 0.7f);
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == choose ? Color.rgb(0x18, 0x90, 0x0F) : Color.DKGRAY);
			// The baseline is the cell bottom less half the spare height: cell 30 and text 21 give
			// 30 * (i + 1) - 4.5.
			canvas.drawText(letters[i], (getWidth() - paint.measureText(letters[i])) / 2,
					cell * (i + 1) - (cell - paint.getTextSize()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			mTextDialog.setVisibility(INVISIBLE);
		} else {
			// y maps linearly to a cell: height 540 with 27 letters gives 20 per cell, so y 95 is
			// cell 4, "E". Only a change of cell reports, and y outside the view is ignored.
			int c = (int) (event.getY() / getHeight() * letters.length);
			if (c != choose && c >= 0 && c < letters.length) {
				choose = c;
				listener.onTouchingLetterChanged(letters[c]);
				mTextDialog.setText(letters[c]);
				mTextDialog.setVisibility(VISIBLE);
			}
		}
		invalidate();
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
