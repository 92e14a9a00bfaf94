/*
 * Horizontal AdapterView that creates rows only for the visible span. Every event goes to a
 * GestureDetector: drags call scroll, flings run a Scroller that computeScroll turns into more
 * scroll calls, and taps fire performItemClick. Each move shifts mFirstLeft and calls fill, which
 * lays out rows, adds and recycles them at both ends and clamps at both ends.
 */
package com.zalleno.ifs.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.zalleno.ifs.android.R;

import java.util.LinkedList;

/**
 * List laid out side by side that scrolls sideways. Only the rows on screen are children: they
 * are the adapter positions from mFirst on, the first starting at mFirstLeft, dividerWidth apart.
 * Rows that scroll off are handed back to the adapter as convertView.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	/**
	 * mFirst is the adapter position of child 0 and mFirstLeft its left edge, zero or negative
	 * after fill; mLastFlingX is the Scroller x already applied.
	 */
	private int mFirst, mFirstLeft, mLastFlingX;
	private int mDividerWidth;
	/**
	 * Set once the gesture turns into a scroll, which makes onInterceptTouchEvent take the rest of
	 * it from the rows; onDown clears it.
	 */
	private boolean mDragging;
	private Scroller mScroller;
	private GestureDetector mGesture;
	/**
	 * Rows taken out of the layout, reused oldest first as convertView by obtain.
	 */
	private LinkedList<View> mRecycled = new LinkedList<View>();
	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Rebinds the rows in place; the scroll position stays.
			recycleFrom(0);
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalListView);
		mDividerWidth = a.getDimensionPixelSize(R.styleable.HorizontalListView_dividerWidth, 0);
		a.recycle();
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				mScroller.forceFinished(true);
				mDragging = false;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				mDragging = true;
				// distanceX is positive when the finger moves left, and scroll subtracts it from
				// mFirstLeft, so the content follows the finger.
				scroll((int) distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				mLastFlingX = 0;
				// Starts at 0 with the velocity negated so the Scroller's x grows in the scroll
				// direction; computeScroll applies only the change since mLastFlingX.
				mScroller.fling(0, 0, (int) -velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// Child i is adapter position mFirst + i; a tap on a divider matches no child.
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						performItemClick(child, mFirst + i, mAdapter.getItemId(mFirst + i));
						break;
					}
				}
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		adapter.registerDataSetObserver(mObserver);
		// setSelection moves the old children into mRecycled, so the clear has to come after it.
		setSelection(0);
		// Another adapter's rows are no use as convertView.
		mRecycled.clear();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * Scrolls so that position is the first row shown.
	 */
	@Override
	public void setSelection(int position) {
		// Nothing checks position here; fill lowers mFirst to the adapter count if it lies past
		// the end.
		recycleFrom(0);
		mFirst = position;
		mFirstLeft = 0;
		requestLayout();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every event, including ones a row consumes, so a drag that starts on a
		// row still scrolls.
		mGesture.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Once the touch turns into a drag, the rows stop getting it.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// Each frame scrolls by the delta since the last: currX 120 after 80 scrolls 40
			// pixels.
			scroll(mScroller.getCurrX() - mLastFlingX);
			mLastFlingX = mScroller.getCurrX();
		}
	}

	private void scroll(int dx) {
		mFirstLeft -= dx;
		fill();
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		fill();
	}

	private void fill() {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		// Rows removed from the adapter: start from its end and let the pull-back below fill in.
		if (mFirst > count) {
			mFirst = count;
		}
		// Brings in rows on the left while there is room, never before the first one.
		while (mFirstLeft > 0 && mFirst > 0) {
			// Each row brought in on the left is inserted at index 0 and moves the start left by
			// its width plus a divider: mFirstLeft 50 with a 120-wide row and divider 10 gives
			// -80, ending the loop.
			mFirstLeft -= obtain(--mFirst, 0).getMeasuredWidth() + mDividerWidth;
		}
		if (mFirstLeft > 0) {
			// At position 0 the first row is pinned to the left edge, so no gap shows before it.
			mFirstLeft = 0;
		}
		int x = mFirstLeft, i = 0;
		while (mFirst + i < count && x < getWidth()) {
			View child = i < getChildCount() ? getChildAt(i) : obtain(mFirst + i, -1);
			int childRight = x + child.getMeasuredWidth();
			if (childRight < 0) {
				// Off the left edge: only ever the first child.
				removeViewInLayout(child);
				mRecycled.add(child);
				mFirst++;
				// The removed child shifts the rest down, so the same i now names the next row,
				// which starts one divider after the removed one.
				mFirstLeft = x = childRight + mDividerWidth;
				continue;
			}
			child.layout(x, 0, childRight, child.getMeasuredHeight());
			x = childRight + mDividerWidth;
			i++;
		}
		// Children from i on lie past the right edge or past the adapter's end.
		recycleFrom(i);
		// Past the last row: pull back so that it ends at the right edge.
		int gap = getWidth() - x + mDividerWidth;
		// gap is the empty space after the last row, with the trailing divider that x includes
		// added back: rows ending at 300 with divider 10 give x 310, so width 400 gives gap 100.
		// It pulls back only when hidden content on the left can fill it; the nested fill brings
		// those rows in and reclamps at 0.
		if (mFirst + i >= count && gap > 0 && (mFirst > 0 || mFirstLeft < 0)) {
			mScroller.forceFinished(true);
			mFirstLeft += gap;
			fill();
		}
	}

	private View obtain(int position, int index) {
		// poll gives null when nothing is recycled, so the adapter inflates a new row.
		View child = mAdapter.getView(position, mRecycled.poll(), this);
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		// Index -1 appends and 0 inserts at the front; addViewInLayout adds without requesting
		// another layout while fill runs.
		addViewInLayout(child, index, lp, true);
		// An UNSPECIFIED width lets a row take its natural width, and the EXACTLY height makes
		// MATCH_PARENT rows as tall as the list.
		child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.UNSPECIFIED), 0, lp.width),
				getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY), 0, lp.height));
		return child;
	}

	/**
	 * Removes the child at index and every child after it, keeping them for reuse.
	 */
	private void recycleFrom(int index) {
		// Each removal shifts later children down, so index always names the next one.
		while (getChildCount() > index) {
			View child = getChildAt(index);
			removeViewInLayout(child);
			mRecycled.add(child);
		}
	}
}
