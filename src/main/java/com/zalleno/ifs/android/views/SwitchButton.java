/*
 * CompoundButton whose button image is a StateListDrawable built in code: the open icon when
 * checked, the close icon otherwise; CompoundButton does the toggling and the listener call.
 */
package com.zalleno.ifs.android.views;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.zalleno.ifs.android.R;

/**
 * Checkable on/off switch: a tap toggles it and tells the OnCheckedChangeListener.
 */
public class SwitchButton extends CompoundButton {

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		StateListDrawable button = new StateListDrawable();
		button.addState(new int[]{android.R.attr.state_checked},
				getResources().getDrawable(R.drawable.icon_kaiguan_open));
		// The empty state set matches every state, so it has to follow the checked entry, because
		// StateListDrawable uses the first entry that matches.
		button.addState(new int[0], getResources().getDrawable(R.drawable.icon_kaiguan_close));
		setButtonDrawable(button);
	}
}
