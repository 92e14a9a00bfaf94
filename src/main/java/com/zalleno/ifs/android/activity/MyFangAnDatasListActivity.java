/*
 * Lists the HealthAntiepidemic records of the one Project passed in the launching Intent, and lets
 * the user swipe a row open to delete it or to toggle its finished flag. onCreate reads the
 * extras, then runs findViews, init and addListeners in that order, because init writes the title
 * and fills the list through views that findViews looked up. queryAndInit reloads the list from
 * HealthAntiepidemicDao on create and on every resume, creates the adapter only once, and later
 * only notifies it. The adapter, the row click handler and the swipe actions all read the shared
 * healthAntiepidemicList field, so each reload changes what they see.
 */
package com.zalleno.ifs.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.db.dao.HealthAntiepidemicDao;
import com.zalleno.ifs.android.entity.HealthAntiepidemic;
import com.zalleno.ifs.android.entity.Project;
import com.zalleno.ifs.android.utils.AppUtil;
import com.zalleno.ifs.android.utils.DialogUtils;
import com.zalleno.ifs.android.utils.HealthAntiepidemicTypeUtil;
import com.zalleno.ifs.android.utils.TimeFormatUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 展示我的方案详细方案数据 
 */
public class MyFangAnDatasListActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout backLinearLayout;

	private TextView titileView;

	private ListView dataListView;
 
	private HealthAntiepidemicSwipeAdapter dataListAdapter;
	
	private List<HealthAntiepidemic> healthAntiepidemicList;
	
	private HealthAntiepidemicDao healthAntiepidemicDao;
	
	private Project project;
	/**
	 * MyFangansActivity sends the clicked row index plus one, so its first project arrives as 1; 0
	 * is the default when the extra is absent.
	 */
	private int position;
	
	/** 初始化代码 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_fangan_data_list);
		
		// Sets the inherited mContext that the adapter, dialogs, toasts and Intents use, so it
		// must be set before findViews and init run.
		mContext = this;
		
		position=getIntent().getIntExtra("position", 0);
		// queryAndInit skips all loading when this is null, but init reads the title from it
		// before that check.
		project=(Project) getIntent().getSerializableExtra("project");
		
		findViews();
		init();
		addListeners();

	}
 

	/** 界面重新显示时，重新初始化 */
	protected void onResume() {
		super.onResume();
		// Reloads after returning from EditFanganActivity so edits appear; on first launch this
		// runs right after init, so the DAO is queried twice.
		queryAndInit();
	}

	/**
	 * 查找组件
	 */
	@Override
	public void findViews() {
		backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);

		titileView = (TextView) findViewById(R.id.tv_title); 
		
		dataListView = (ListView) findViewById(R.id.lv_data_list); 

	}

	/**
	 * 初始化各个组件的内容和显示
	 */
	@Override
	public void init() {
		titileView.setText(project.getMyproject());

		queryAndInit();
	}

	private void queryAndInit() {
		if (project != null) {
			// The DAO is created once and kept, because the delete and mark-done handlers reuse
			// this same instance.
			if (healthAntiepidemicDao == null) {
				healthAntiepidemicDao = new HealthAntiepidemicDao(this);
			}
			// Only the field is replaced; the adapter reads the field on each call, so
			// notifyDataSetChanged in the else branch is enough to show the new list.
			healthAntiepidemicList = healthAntiepidemicDao.getListByProjectid(project.getId());
			if (dataListAdapter == null) {
				dataListAdapter = new HealthAntiepidemicSwipeAdapter();
				dataListView.setAdapter(dataListAdapter);
				dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent(mContext, EditFanganActivity.class);
						// Reads the record at the clicked index from the list as it is when the
						// click happens.
						intent.putExtra("healthAntiepidemic", (Serializable) healthAntiepidemicList.get(position));
						startActivity(intent);
					}
				});
			} else {
				dataListAdapter.notifyDataSetChanged();
			}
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

		switch (v.getId()) {
		case R.id.ll_back_operate:
			finish();
			break;
		default:
			break;
		}

	}

	private class HealthAntiepidemicSwipeAdapter extends BaseSwipeAdapter {
		@Override
		public int getSwipeLayoutResourceId(int arg0) {
			// Every row layout has its SwipeLayout under this id; fillValues looks it up with this
			// value.
			return R.id.swipe;
		}

		@Override
		public View generateView(int position, ViewGroup parent) {
			// The row is inflated with no parent, so generateView returns it unattached.
			View v = LayoutInflater.from(mContext).inflate(R.layout.item_fangyi_data_list_layout, null);
			return v;
		}

		@Override
		public void fillValues(final int position, final View convertView) {
			// fillValues runs on each bind, so the swipe setup below is applied to whichever row
			// view is being reused.
			final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
			swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
			swipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);
			swipeLayout.setSwipeEnabled(true);
			// The delete and done buttons are wired only when the row opens, and they use the
			// position captured at bind time.
			swipeLayout.addSwipeListener(new SimpleSwipeListener() {

				@Override
				public void onOpen(SwipeLayout layout) {
					// Guards against a stale position, for example a row bound as index 3 after a
					// delete has shrunk the list to 3 items.
					if(position<healthAntiepidemicList.size()){
						final HealthAntiepidemic h=healthAntiepidemicList.get(position);
						Button delete=(Button)layout.findViewById(R.id.delete);
						Button done=(Button)layout.findViewById(R.id.done);
						// The flag is read once when the row opens; 0 means not finished, and any
						// other value counts as finished.
						final int finished=h.getFinished();
						if(finished==0){
							done.setText("标为完成");
						}else{
							done.setText("取消标记");
						}
						delete.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								 DialogUtils.showDeleteConfirmDialog(mContext,new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// On confirm, the row is closed and removed from memory
										// and the list is redrawn first; then the database row is
										// deleted and the reminder alarm for its request code is
										// cancelled.
										swipeLayout.close();
										healthAntiepidemicList.remove(position);
										dataListAdapter.notifyDataSetChanged();
										healthAntiepidemicDao.deleteById(h.getId());
										AppUtil.cancelAlarm(mContext, h.getRequestCode());
									}
								}, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										swipeLayout.close();
									}
								});
							}
						});
						done.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) { 
								// Toggles from the value read at open time: 0 becomes 1, and any
								// other value becomes 0.
								if(finished==0){
									h.setFinished(1);
									showToast("标记完成");
								}else{
									h.setFinished(0);
									showToast("取消完成");
								}
								// Redraws so the finished mark changes at once, then saves the
								// changed record with the DAO.
								dataListAdapter.notifyDataSetChanged();
								swipeLayout.close();
								healthAntiepidemicDao.update(h);
							}
						});
						
					}
				}

			});
			setValuesToView(position, convertView);
		}

		@Override
		public int getCount() {
			// Gives 0 rows while the list has not been loaded yet.
			return healthAntiepidemicList == null ? 0 : healthAntiepidemicList.size();
		}

		@Override
		public Object getItem(int position) {
			return healthAntiepidemicList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position, so it changes when earlier rows are deleted.
			return position;
		}

	}
	
	/**
	 * Binds one record to a row; if the entry is null, every view keeps the text of the last
	 * record the reused row showed.
	 */
	private void setValuesToView(int position,View convertView){
		TextView date=(TextView) convertView.findViewById(R.id.tv_date);
		TextView type=(TextView) convertView.findViewById(R.id.tv_plan_name); 
		TextView fanganName=(TextView) convertView.findViewById(R.id.tv_fangan_name); 
		TextView typeName=(TextView) convertView.findViewById(R.id.tv_type_name); 
		TextView medicine=(TextView) convertView.findViewById(R.id.tv_medicine); 
		TextView vender=(TextView) convertView.findViewById(R.id.tv_vender); 
		TextView useMethod=(TextView) convertView.findViewById(R.id.tv_usemethod); 
		ImageView finishedMark=(ImageView) convertView.findViewById(R.id.fybj_finished_mark_img); 
		HealthAntiepidemic h=healthAntiepidemicList.get(position);
		if(h!=null){
			// Shows only the month and day, taken from the stored reminder date string.
			date.setText(TimeFormatUtils.getDateMonthDayStrFromDateLongStr(h.getReminderdate()));
			HealthAntiepidemicTypeUtil.setTypeTextById(type, h.getPlanId());
			fanganName.setText(h.getProject());
			typeName.setText(h.getTypeName());
			medicine.setText(h.getMedicine());
			vender.setText(h.getVender());
			useMethod.setText(h.getUseMethod());
			int finished=h.getFinished();
			// INVISIBLE hides the mark but keeps its space, so the row layout does not shift when
			// the flag changes.
			if(finished==0){
				finishedMark.setVisibility(View.INVISIBLE);
			}else{
				finishedMark.setVisibility(View.VISIBLE);
			}
		}
	} 
	
}
