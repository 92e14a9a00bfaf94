/*
 * Shows a grid of app entries loaded from AppDao under a 应用 title bar with an 编辑 button. Views are
 * looked up and the title bar is set once in onViewCreated. The list is reloaded on every
 * onResume, so the grid shows the DAO's current data each time the fragment comes back to the
 * foreground. The inner adapter reads the shared apps field directly, so replacing that list and
 * notifying the adapter is enough to redraw. A tap looks up the App at that position and picks the
 * screen to open by matching its name.
 */
package com.zalleno.ifs.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.activity.AddAppActivity;
import com.zalleno.ifs.android.activity.BaseFragment;
import com.zalleno.ifs.android.activity.DrugsActivity;
import com.zalleno.ifs.android.activity.EditAppActivity;
import com.zalleno.ifs.android.activity.IndsNewsActivity;
import com.zalleno.ifs.android.db.dao.AppDao;
import com.zalleno.ifs.android.entity.App;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @description 应用
 */
public class AppFragment extends BaseFragment {
	
	/**
	 * Right-hand title bar text, shown here as the 编辑 button that opens EditAppActivity.
	 */
	private TextView tv_right;
	/**
	 * 应用列表
	 */
	private GridView appsGridView;
	/**
	 * 应用列表集合
	 */
	private List<App> apps = new ArrayList<App>();
	/**
	 * 应用Dao
	 */
	private AppDao appDao;
	/**
	 * 应用列表展示Adapter
	 */
	private GridAdapter appsGridAdapter;
	LinearLayout backOperateLayout;
	TextView titleView;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View appsLayout = inflater.inflate(R.layout.fragment_app, container, false);
		return appsLayout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Order matters: findViews must run first because init and addListeners dereference the
		// fields it assigns.
		findViews(view);
		init();
		addListeners();
	}
	/**
	 * 初始化View控件
	 * @param view
	 */
	private void findViews(View view) {
		
		backOperateLayout = (LinearLayout) view.findViewById(R.id.ll_back_operate);
		titleView = (TextView) view.findViewById(R.id.tv_title);
		tv_right = (TextView) view.findViewById(R.id.tv_right);
		appsGridView = (GridView) view.findViewById(R.id.gv_apps);
	}
	/**
	 * 初始化设置值
	 */
	private void init() {
		backOperateLayout.setVisibility(View.GONE);
		titleView.setText("应用");
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("编辑");
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reloading here rather than in onViewCreated refreshes the grid on every resume, such as
		// after returning from EditAppActivity or AddAppActivity.
		initAndBindGrid();
	}
	/**
	 * 初始化网格列表并绑定数据
	 */
	private void initAndBindGrid() {
		if(appDao == null) {
			appDao = new AppDao(mContext);
		}
		
		// Replaces the list instance; the existing adapter still sees the new list because
		// getCount and getView read the apps field rather than a captured copy.
		apps = appDao.getAllAdded(); 
		// The adapter is created and attached only on the first resume; later resumes just notify
		// it that the data changed.
		if(appsGridAdapter == null) {
			appsGridAdapter = new GridAdapter();
			appsGridView.setAdapter(appsGridAdapter);
		} else {
			appsGridAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 添加监听器
	 */
	private void addListeners() {
		
		// 编辑按钮单击事件
		tv_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,EditAppActivity.class);
				startActivity(intent);
			}
		});
		
		appsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the same apps list the adapter drew from, so the tapped cell
				// and the App match.
				App app = apps.get(position);
				// Routing is by display name: 药品大全 and 饲料大全 both open DrugsActivity and are told
				// apart by the title extra; a name that matches no branch does nothing.
				if(app.getAppName().equals("药品大全")) {
					// 进入药品大全模块
					Intent intent = new Intent(mContext,DrugsActivity.class);
					intent.putExtra("title", "药品大全");
					startActivity(intent);
				} else if(app.getAppName().equals("饲料大全")) {
					// 进入饲料大全模块
					Intent intent = new Intent(mContext,DrugsActivity.class);
					intent.putExtra("title", "饲料大全");
					startActivity(intent);
				} else if(app.getAppName().equals("养殖百科")) {
					// 进入养殖百科模块
					Intent intent = new Intent(mContext,IndsNewsActivity.class);
					intent.putExtra("columnName", "养殖百科");
					startActivity(intent);
				} else if(app.getAppName().equals("添加应用")) {
					// 进入添加应用模块
					Intent intent = new Intent(mContext,AddAppActivity.class);
					startActivity(intent);
				}
			}
		});
	}
	/**
	 * 应用列表展示Adapter
	 */
	private class GridAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return apps.size();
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
			ItemViewTag viewTag;
			// A recycled cell keeps its ItemViewTag, so the child views are looked up only once
			// per inflated cell.
			if(convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_app_layout, null);
				viewTag = new ItemViewTag(
						(ImageView) convertView.findViewById(R.id.iv_icon), 
						(TextView) convertView.findViewById(R.id.tv_name));
				convertView.setTag(viewTag);
			} else {
				viewTag = (ItemViewTag) convertView.getTag();
			}
			// Name and icon are set on every call because a reused cell may still show another
			// App.
			viewTag.nameView.setText(apps.get(position).getAppName());
			viewTag.iconView.setImageResource(apps.get(position).getIconId());
			return convertView;
		}
		
		/**
		 * Holds the icon and name views of one grid cell and is stored as that cell's tag.
		 */
		class ItemViewTag {
			protected ImageView iconView;
			protected TextView nameView;

			public ItemViewTag(ImageView iconView, TextView nameView) {
				this.iconView = iconView;
				this.nameView = nameView;
			}
		}
	}
}
