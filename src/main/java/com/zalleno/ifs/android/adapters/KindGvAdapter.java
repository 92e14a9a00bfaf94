/*
 * Renders each diagnosis option in the list as a grid cell showing its name and coloured by its
 * selected flag. The colour is worked out again every time a cell is bound, so a change to the
 * selected flag shows on the next redraw.
 */
package com.zalleno.ifs.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.entity.Zhengduan;

import java.util.List;

/**
 * Grid of diagnosis options; a selected option shows in green.
 */
public class KindGvAdapter extends BaseAdapter {
	private List<Zhengduan> items;
	private Context mContext;

	public KindGvAdapter(List<Zhengduan> items, Context mContext) {
		this.items = items;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_kind_gv, null);
		}
		Zhengduan zd = items.get(position);
		TextView content_text = (TextView) convertView.findViewById(R.id.content_text);
		content_text.setText(zd.getOptionName());
		// Both branches set a colour, which matters because cells are recycled: without this, a
		// cell last used for a selected option would stay green.
		content_text.setTextColor(mContext.getResources().getColor(zd.isSelected() ? R.color.c18900f : R.color.black));
		return convertView;
	}
}
