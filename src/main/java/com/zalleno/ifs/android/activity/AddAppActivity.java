/*
 * Lists every stored app so the user can mark some as added. init loads all rows through AppDao
 * into apps, drops the entry named with the add-app label, and binds the inner adapter. Each row
 * shows the app's icon, name and introduction. Tapping the add label on a row that is not yet
 * added sets its flag, writes it back through AppDao and refreshes the list, so the row redraws as
 * added.
 */
package com.zalleno.ifs.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.db.dao.AppDao;
import com.zalleno.ifs.android.entity.App;

import java.util.ArrayList;
import java.util.List;

public class AddAppActivity extends BaseActivity  implements View.OnClickListener {

	private List<App> apps = new ArrayList<>();
	private ListView lv;
	private AddAppListAdapter appsListAdapter;
	private AppDao appDao;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addapp);
		findViews();
		init();
		addListeners();
	}


	/**
	 * ------------------------ 业务功能实现代码区 ----------------------------
	 */

	LinearLayout backOperateLayout;
	TextView titleView;
	@Override
	public void findViews() {
		backOperateLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
		titleView = (TextView) findViewById(R.id.tv_title);
		lv = (ListView) findViewById(R.id.lv);
	}

	@Override
	public void init() {
		backOperateLayout.setOnClickListener(this);

		titleView.setText("添加应用");

		if (apps != null) {
			apps.clear();
		}
		if (appDao == null) {
			appDao = new AppDao(mContext);
		}

		// This replaces apps with the list from the DAO, so the earlier clear only empties the
		// previous list object.
		apps = appDao.getAll();
		// This must run before the adapter binds, or the add-app entry would appear as a row.
		removeAddIco();

		// The adapter reads the apps field on every call, so a repeat init only needs a notify to
		// pick up the new list.
		if (appsListAdapter == null) {
			appsListAdapter = new AddAppListAdapter();
			lv.setAdapter(appsListAdapter);
		}else {
			appsListAdapter.notifyDataSetChanged();
		}



	}

	/**
	 * Scans from the end and removes only the first match it meets, so if several entries carry
	 * the label, the others stay. Does nothing on a null or empty list.
	 */
	private void removeAddIco() {
		if (apps != null){
			int size = apps.size();
			if (size > 0) {
				for (int i = size-1; i >= 0; i--) {
					App app = apps.get(i);
					if (app.getAppName().contentEquals("添加应用")){
						apps.remove(i);
						break;
					}
				}
			}
		}

	}

	@Override
	public void addListeners() {
		backOperateLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_back_operate:
				finish();
				break;
			default:
				break;
		}

	}


	private class AddAppListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return apps == null ? 0 : apps.size();
		}

		@Override
		public Object getItem(int position) {
			return apps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflates a row only when no recycled view is given, and caches its child views in a
			// ViewHolder tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(mContext,
						R.layout.item_addapps_list, null);
				viewHolder.icon_img =  (ImageView) convertView.findViewById(R.id.icon_img);
				viewHolder.app_name_text = (TextView) convertView
						.findViewById(R.id.app_name_text);
				viewHolder.app_desc_text = (TextView) convertView
						.findViewById(R.id.app_desc_text);
				viewHolder.added_text = (TextView) convertView.findViewById(R.id.added_text);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			initView(viewHolder, position);

			return convertView;
		}
		private void initView(ViewHolder viewHolder, int position) {
			final App app = apps.get(position);
			viewHolder.icon_img.setImageResource(app.getIconId());
			viewHolder.app_name_text.setText(app.getAppName());
			viewHolder.app_desc_text.setText(app.getAppIntroduction());

			if (app.isAdded()) {
				viewHolder.added_text.setText("已添加");
				// a recycled row may still carry the listener of another app
				viewHolder.added_text.setOnClickListener(null);

			}else {
				viewHolder.added_text.setText("添加");
				// The click persists the captured app's flag, and notifyDataSetChanged rebinds the
				// row, which then takes the added branch.
				viewHolder.added_text.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						app.setAdded(true);
						appDao.update(app);
						notifyDataSetChanged();
					}
				});
			}
		}

	}

	/**
	 * Holds one row's child views, stored as that row view's tag.
	 */
	public static class ViewHolder {
		public TextView added_text;
		public TextView app_desc_text;
		public TextView app_name_text;
		public ImageView icon_img;
	}
}
