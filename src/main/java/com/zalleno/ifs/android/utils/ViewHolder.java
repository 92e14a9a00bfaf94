/*
 * A single static lookup caches findViewById results per row in a SparseArray kept as the row's
 * tag, keyed by view id. The row's tag belongs to this cache, since any other tag object fails the
 * cast.
 */
package com.zalleno.ifs.android.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * Keeps the child views found in a list row in the row's tag, so a recycled row looks each id up
 * only once.
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View convertView, int id) {
		SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			convertView.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = convertView.findViewById(id);
			// An id that is not found stores null and is searched again on the next call.
			holder.put(id, child);
		}
		return (T) child;
	}
}
