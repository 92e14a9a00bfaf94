/*
 * SideBar whose letters are swapped for the caller's tags, reporting each touched tag with its
 * index in that list. init must run before the first touch, because it wires the overlay TextView
 * that SideBar shows and hides.
 */
package com.zalleno.ifs.android.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zalleno.ifs.android.R;

import java.util.Arrays;
import java.util.List;

/**
 * SideBar over the city list's own group tags ("热", then initials). The touched tag shows in the
 * activity's letter_dialog overlay.
 */
public class CityIndexBar extends SideBar {

	public CityIndexBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces the tags with indexList; calling it again does not add to them.
	 */
	public void init(Activity activity, List<String> indexList) {
		letters = indexList.toArray(new String[indexList.size()]);
		setTextView((TextView) activity.findViewById(R.id.letter_dialog));
		invalidate();
	}

	public void setSideBarListener(final OnSideBarSetListener listener) {
		setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// indexOf gives the tag's place in the current letters, which is the touched cell;
				// if a tag repeats, the first match is reported.
				listener.onSideBarSet(s, Arrays.asList(letters).indexOf(s));
			}
		});
	}

	public interface OnSideBarSetListener {
		void onSideBarSet(String tag, int pos);
	}
}
