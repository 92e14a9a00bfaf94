/*
 * Lists Drug and Feed items grouped by the first character of their pinyinShort, and shows that
 * character as a header on the first row of each group. The header test scans the list for the
 * first row with the same initial. Because of this, the list must already be sorted by pinyinShort
 * so that each group is contiguous.
 */
package com.zalleno.ifs.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.entity.Drug;
import com.zalleno.ifs.android.entity.Feed;
import com.zalleno.ifs.android.entity.SortAble;

import java.util.List;

/**
 * Drugs or feeds sorted by initial. The first row of each initial carries the letter header.
 */
public class SortAdapter extends BaseAdapter {
	private Context mContext;
	private List<SortAble> list;

	public SortAdapter(Context mContext, List<SortAble> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sort_list, null);
			viewHolder.catalog = (TextView) convertView.findViewById(R.id.catalog);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SortAble sortAble = list.get(position);
		// A row heads its group when it is the first row with its initial. For example, with the
		// initials A, A, B, rows 0 and 2 show a header and row 1 hides its header.
		if (position == getPositionForSection(getSectionForPosition(position))) {
			viewHolder.catalog.setVisibility(View.VISIBLE);
			viewHolder.catalog.setText(sortAble.getPinyinShort());
		} else {
			viewHolder.catalog.setVisibility(View.GONE);
		}
		// Any item that is not a Drug is treated as a Feed.
		viewHolder.title.setText(sortAble instanceof Drug ? ((Drug) sortAble).getDrugName()
				: ((Feed) sortAble).getFeedName());
		return convertView;
	}

	/**
	 * The initial (as a char) of the row at position.
	 */
	public int getSectionForPosition(int position) {
		// Returns the character code of the initial, so 'A' gives 65, and it needs pinyinShort to
		// be non-empty.
		return list.get(position).getPinyinShort().charAt(0);
	}

	/**
	 * The first row whose initial is section, or -1 if there is none.
	 */
	public int getPositionForSection(int section) {
		// This is a linear scan, so every getView call can cost up to one full pass over the list.
		for (int i = 0; i < getCount(); i++) {
			if (getSectionForPosition(i) == section) {
				return i;
			}
		}
		return -1;
	}

	private static class ViewHolder {
		private TextView catalog;
		private TextView title;
	}
}
