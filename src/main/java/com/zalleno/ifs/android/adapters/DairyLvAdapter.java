/*
 * Shows diary log entries one per row, in list order, with each row being the entry's date string
 * followed directly by its action string.
 */
package com.zalleno.ifs.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.entity.MLogger;

import java.util.List;

/**
 * Diary rows, in the order written: the entry's time followed by its action (stored with a
 * leading space).
 */
public class DairyLvAdapter extends BaseAdapter {
	private List<MLogger> datas;
	private Context mContext;

	public DairyLvAdapter(List<MLogger> datas, Context mContext) {
		this.datas = datas;
		this.mContext = mContext;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, and only its text gets overwritten.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_my_diary_item, null);
		}
		// The cast always holds, because getItem returns the list entry itself.
		MLogger logger = (MLogger) getItem(position);
		((TextView) convertView.findViewById(R.id.text)).setText(logger.getDate() + logger.getAction());
		return convertView;
	}
}
