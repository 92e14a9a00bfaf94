/*
 * ImageView holding an open flag and an int command value; setStatus is the only thing that
 * changes the flag, and it swaps the icon to match.
 */
package com.zalleno.ifs.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalleno.ifs.android.R;

/**
 * On/off switch image. A tap does not flip it: the owner calls setStatus once the server has
 * confirmed. cmdValue carries the device command code of the row it belongs to.
 */
public class SwitcherView extends ImageView {
	private boolean mOpen;
	/**
	 * Never read by the view itself; it is stored only for the owner.
	 */
	private int mCmdValue;

	public SwitcherView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setStatus(boolean open) {
		mOpen = open;
		setImageResource(open ? R.drawable.icon_kaiguan_open : R.drawable.icon_kaiguan_close);
	}

	public boolean isOpen() {
		return mOpen;
	}

	public void setCmdValue(int cmdValue) {
		mCmdValue = cmdValue;
	}

	public int getCmdValue() {
		return mCmdValue;
	}
}
