/*
 * Adapts a list of strings for a list view, where each position inflates or reuses one row layout
 * and writes its string into tv_text.
 */
package com.zalleno.ifs.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalleno.ifs.android.R;

import java.util.Arrays;
import java.util.List;

/**
 * One text row per choice of a drop-down choice list.
 */
public class ChooseListAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> datas;

	public ChooseListAdapter(Context mContext, String[] datas) {
		// Arrays.asList wraps the array without copying it, so the list has a fixed size and later
		// writes to the array show up on the next redraw.
		this(mContext, Arrays.asList(datas));
	}

	public ChooseListAdapter(Context mContext, List<String> datas) {
		this.mContext = mContext;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the row id because plain strings carry no id of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_data_choose_list_layout, null);
		}
		((TextView) convertView.findViewById(R.id.tv_text)).setText(datas.get(position));
		return convertView;
	}
}
