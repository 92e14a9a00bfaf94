/*
 * Lists every saved Project with its number of records and how many of them are finished, and lets
 * the user swipe a row open to delete that project. Tapping a row opens MyFangAnDatasListActivity
 * with that Project and its 1-based row number. queryAndInit reloads allProjects from ProjectDao
 * on create and on every resume, creating the adapter once and only notifying it afterwards. Each
 * time a row is bound, queryAndSetProcess runs one HealthAntiepidemicDao query for that project,
 * so the counts reflect changes made in the detail screen.
 */
package com.zalleno.ifs.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.db.dao.HealthAntiepidemicDao;
import com.zalleno.ifs.android.db.dao.ProjectDao;
import com.zalleno.ifs.android.entity.HealthAntiepidemic;
import com.zalleno.ifs.android.entity.Project;
import com.zalleno.ifs.android.utils.DialogUtils;
import com.zalleno.ifs.android.utils.ViewHolder;

import java.io.Serializable;
import java.util.List;

/**
 * 展示我的详细方案
 */
public class MyFangansActivity extends BaseActivity implements View.OnClickListener {

	@SuppressWarnings("unused")
	private static final String TAG = "MyFangansActivity";

	/**
	 * Set in onCreate and used by the adapter, the delete dialog and the Intents, so it must be
	 * set before findViews and init.
	 */
	private Context mContext;
 
	private LinearLayout backLinearLayout;

	private TextView titileView;

	private ListView dataListView;
 
	private DataListAdapter dataListAdapter;
	
	private List<Project> allProjects;
	
	private HealthAntiepidemicDao healthAntiepidemicDao;
	
	private ProjectDao projectDao;
	
	/** 初始化代码 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_fangan);
		mContext = this;

		findViews();
		init();
		addListeners();

	}
 

	/** 界面重新显示时，重新初始化 */
	protected void onResume() {
		super.onResume();
		queryAndInit();
	}

	/**
	 * 查找组件
	 */
	@Override
	public void findViews() {
		backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);

		titileView = (TextView) findViewById(R.id.tv_title);
		
		// Hides the rl_buttons area and shows the delete tip, adjusting the activity_my_fangan
		// layout for this screen.
		findViewById(R.id.rl_buttons).setVisibility(View.GONE);
		findViewById(R.id.delte_fangan_tip).setVisibility(View.VISIBLE);
		
		dataListView = (ListView) findViewById(R.id.lv_data_list); 

	}

	/**
	 * 初始化各个组件的内容和显示
	 */
	@Override
	public void init() {
		titileView.setText("我的方案");

		queryAndInit();
	}

	private void queryAndInit() {
		if(projectDao==null){
			projectDao=new ProjectDao(this);
		}
		// Only the field is replaced; the adapter reads allProjects on each call, so notifying it
		// afterwards is enough.
		allProjects = projectDao.getAll();
		if(dataListAdapter==null){
			dataListAdapter = new DataListAdapter();
			dataListView.setAdapter(dataListAdapter);
			dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent=new Intent(mContext,MyFangAnDatasListActivity.class);
					// Sends position plus one to match the number shown in the row; row 0, shown
					// as "1# ...", sends 1.
					intent.putExtra("position", position+1);
					intent.putExtra("project", (Serializable) allProjects.get(position));
					startActivity(intent); 
				}
			});
		}else{
			dataListAdapter.notifyDataSetChanged();
		}
		
	}

	/**
	 * 注册监听器
	 */
	@Override
	public void addListeners() {

		backLinearLayout.setOnClickListener(this); 
	}

	/** 点击事件的处理方法：返回 */
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.ll_back_operate:
			finish();
			break;
		}
		
	}

	private class DataListAdapter extends BaseSwipeAdapter {

		@Override
		public int getSwipeLayoutResourceId(int arg0) {
			return R.id.swipe;
		}

		@Override
		public View generateView(int position, ViewGroup parent) {
			View v = LayoutInflater.from(mContext).inflate(R.layout.item_fangan_data_list_layout, null);
			return v;
		}

		@Override
		public void fillValues(final int position, final View convertView) {
			final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
			swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
			swipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);
			swipeLayout.setSwipeEnabled(true);
			swipeLayout.addSwipeListener(new SimpleSwipeListener() {
				@Override
				public void onOpen(SwipeLayout layout) {
					// Skips wiring when the list has shrunk below this bind-time position since
					// the row was bound.
					if(position<allProjects.size()){
						final Project h=allProjects.get(position);
						Button delete=(Button)layout.findViewById(R.id.delete);
						delete.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								 DialogUtils.showDeleteConfirmDialog(mContext,new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// On confirm, the row is removed from memory and the list
										// redrawn before the project is deleted through
										// ProjectDao.
										swipeLayout.close();
										allProjects.remove(position);
										dataListAdapter.notifyDataSetChanged();
										projectDao.delete(h);
									}
								}, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										swipeLayout.close();
									}
								});
							}
						}); 
					}
				}

			});

			setValuesToView(position, convertView);
		}

		@Override
		public int getCount() {
			// Gives 0 rows before the first load.
			return allProjects == null ? 0 : allProjects.size();
		}

		@Override
		public Object getItem(int position) {
			return allProjects.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	}

	private void setValuesToView(int position, final View convertView) {
		TextView projectName = ViewHolder.get(convertView, R.id.tv_name);
		TextView projectProcess = ViewHolder.get(convertView, R.id.tv_process); 
		Project p=allProjects.get(position);
		// Numbers rows from 1, so position 2 with project name "A" shows "3# A".
		String nameStr=(position+1)+"# "+p.getMyproject();
		projectName.setText(nameStr);
		queryAndSetProcess(projectProcess, p);
	}
	
	/**
	 * Counts a project's records and the finished ones among them; a record counts as finished
	 * when its flag is not 0. For example, 5 records with 2 flagged show "共5项 已完成2项", and a null
	 * list shows 0 and 0.
	 */
	private void queryAndSetProcess(TextView projectProcess,Project p){
		if(healthAntiepidemicDao==null){
			healthAntiepidemicDao=new HealthAntiepidemicDao(this);
		}
		List<HealthAntiepidemic> listByProjectid = healthAntiepidemicDao.getListByProjectid(p.getId());
		int allSize=0;
		int finished=0;
		if(listByProjectid!=null){
			allSize=listByProjectid.size();
			for(int i=0;i<allSize;i++){
				if(listByProjectid.get(i).getFinished()!=0){
					finished+=1;
				}
			}
		}
		projectProcess.setText("共"+allSize+"项 "+"已完成"+finished+"项");
	}
}
