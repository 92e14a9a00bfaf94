/*
 * Shows the user's health and epidemic-prevention schedule entries in a filterable, swipeable list
 * and routes to the screens that create, edit or explain them. Four filters (project, type,
 * overdue date, and month or all dates) are kept in fields. Each change to them re-queries
 * HealthAntiepidemicDao into healthAntiepidemicList and refreshes the single swipe adapter. The
 * three filter bars open a full-width chooser popup whose item click updates one filter.
 * Dismissing that popup restores the bar's colour and flips its arrow back. Swiping an entry
 * reveals buttons that delete it (also cancelling its alarm) or toggle its finished flag, writing
 * each change back to the database.
 */
package com.zalleno.ifs.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.db.dao.HealthAntiepidemicDao;
import com.zalleno.ifs.android.db.dao.ProjectDao;
import com.zalleno.ifs.android.entity.HealthAntiepidemic;
import com.zalleno.ifs.android.entity.Project;
import com.zalleno.ifs.android.utils.AppUtil;
import com.zalleno.ifs.android.utils.DialogUtils;
import com.zalleno.ifs.android.utils.HealthAntiepidemicTypeUtil;
import com.zalleno.ifs.android.utils.SPUtils;
import com.zalleno.ifs.android.utils.TimeFormatUtils;
import com.zalleno.ifs.android.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener, and onClick dispatches on view id for every clickable
 * header and filter view.
 */
public class FangyiManageActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "FangyiManageActivity";

	private LinearLayout backLinearLayout;

	private TextView titileView;
	private TextView rightView;

	private LinearLayout choseFanganLayout;
	private LinearLayout choseTypeLayout;
	private LinearLayout choseDateLayout;

	private ListView dataListView;

	private ImageView leftArrowView;
	private TextView monthView;
	private ImageView rightArrowView;

	private TextView fangAnTextView;
	private TextView typeTextView;
	private TextView dateTextView;

	private ImageView fangan_arrow, type_arrow, date_arrow;

	private View content_rel;
	private View empty_layout;

	private ImageView date_all;
	private ImageView date_month;

	/**
	 * Created lazily in initHealAntiepidemicList; queryByConditionsAndNotify uses it unchecked, so
	 * init must run before any filter change.
	 */
	private HealthAntiepidemicDao healthAntiepidemicDao;

	private Button create_now_btn;

	private ListView manageMenuListView;
	private PopupWindow manageMenuWindow;

	/**
	 * Holds only the most recently opened chooser; popChoseFanganWindow replaces it on every open,
	 * and its item click dismisses it by this reference.
	 */
	private PopupWindow choseFanganWindow;
	private ListView choseFanganListView;

	/**
	 * Created once on the first query and then only notified, so the list view keeps one adapter
	 * reading healthAntiepidemicList live.
	 */
	private HealthAntiepidemicSwipeAdapter dataListAdapter;

	/**
	 * 管理菜单列表项小图标列表
	 */
	private int[] manageMenuIcons = { R.drawable.icon_set01,
			R.drawable.icon_set02, R.drawable.icon_set03, R.drawable.icon_set04,
			R.drawable.icon_set05 };

	/**
	 * 管理菜单列表项标题
	 */
	private String[] manageMenuTitles = { "添加生成方案", "添加日程计划", "我的方案", "提醒设置",
			"使用帮助" };

	/**
	 * 方案列表集合
	 */
	private List<String> fangans = new ArrayList<String>();

	/**
	 * 类型列表集合
	 */
	private List<String> types = new ArrayList<String>();

	/**
	 * 时间日期列表集合
	 */
	private List<String> dates = new ArrayList<String>();

	/**
	 * 月份标记
	 */
	private int monthMark = 0;

	/**
	 * 数据库查询出来的数据
	 */
	private List<HealthAntiepidemic> healthAntiepidemicList = null;

	/**
	 * 所有的projects
	 */
	private List<Project> allProjects;

	/**
	 * 上下文对象
	 */
	private Context mContext;

	/**
	 * 项目ID
	 */
	private String projectId = "";

	/**
	 * 类型ID
	 */
	private String planId = "";

	/**
	 * 选择日期
	 */
	private String dateChoosed = "";

	/**
	 * Start and end angles for each arrow's next rotation, advanced by 180 after every animation
	 * so calls alternate between 0→180 and 180→360.
	 */
	private int fanganFromDegrses = 0;
	private int fanganToDgress = 180;
	private int typeFromDegrses = 0;
	private int typeToDgress = 180;
	private int dateFromDegrses = 0;
	private int dateToDgress = 180;

	/**
	 * 只根据月份过滤的字符串
	 */
	private String monthFilterStr = "";

	/**
	 * 是否显示全部
	 */
	private boolean all = false;

	/**
	 * Views are looked up before init fills them and before listeners are attached, because both
	 * steps dereference the view fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fangyi_manage);
		mContext = this;
		findViews();
		init();
		addListeners();

		// 判断是否是第一次进入该界面
		boolean learned = (Boolean) SPUtils.get(mContext, "learned", false);

		// 如果没有学习过，则跳到学习防疫宝鉴界面
		if (!learned) {
			// The preference "learned" defaults to false, so on a first run the tutorial opens on
			// top of this screen, which stays underneath.
			Intent intent = new Intent(mContext, LearnFybjActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void findViews() {
		backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
		titileView = (TextView) findViewById(R.id.tv_title);
		rightView = (TextView) findViewById(R.id.tv_right);

		choseFanganLayout = (LinearLayout) findViewById(R.id.ll_chose_fangan);
		choseTypeLayout = (LinearLayout) findViewById(R.id.ll_chose_type);
		choseDateLayout = (LinearLayout) findViewById(R.id.ll_chose_date);

		dataListView = (ListView) findViewById(R.id.lv_data_list);

		leftArrowView = (ImageView) findViewById(R.id.iv_left);
		monthView = (TextView) findViewById(R.id.tv_month);
		rightArrowView = (ImageView) findViewById(R.id.iv_right);

		fangAnTextView = (TextView) findViewById(R.id.tv_chose_fangan);
		typeTextView = (TextView) findViewById(R.id.tv_chose_type);
		dateTextView = (TextView) findViewById(R.id.tv_chose_date);

		fangan_arrow = (ImageView) findViewById(R.id.fangan_arrow);
		type_arrow = (ImageView) findViewById(R.id.type_arrow);
		date_arrow = (ImageView) findViewById(R.id.date_arrow);

		create_now_btn = (Button) findViewById(R.id.create_now_btn);

		content_rel = findViewById(R.id.content_rel);
		empty_layout = findViewById(R.id.empty_layout);

		date_all = (ImageView) findViewById(R.id.date_all);
		date_month = (ImageView) findViewById(R.id.date_month);
	}

	/**
	 * Re-querying here refreshes projects and entries after returning from the create, edit, menu
	 * or tutorial screens.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		queryAndInit(); // 查询所有的方安，刷新ListView
	}

	/**
	 * Runs once from onCreate, so the type and date lists are appended only once; the month label
	 * is set before queryAndInit because the month query reads it.
	 */
	@Override
	public void init() {
		titileView.setText("保健防疫管理");
		rightView.setVisibility(View.VISIBLE);

		// 先初始化月份
		String currentDateYearMonthStr = TimeFormatUtils
				.getCurrentDateYearMonthStr();
		monthView.setText(currentDateYearMonthStr);
		monthFilterStr = currentDateYearMonthStr;
		leftArrowView.setVisibility(View.VISIBLE);
		rightArrowView.setVisibility(View.VISIBLE);

		// Together with onResume, which follows onCreate, this query runs twice on the first
		// launch.
		queryAndInit(); // 查询所有的方安，刷新ListView

		// 设置数据
		types.add("全部");
		// Order matters: typeChoosed treats index 0 as no type filter and maps the other labels to
		// plan ids by name.
		types.add("防疫");
		types.add("保健");
		types.add("日程计划");

		// dateChoosed treats index 0 as no date filter and index 1 as the overdue filter keyed on
		// today's date.
		dates.add("全部");
		dates.add("逾期");
	}

	/**
	 * 查询方案及日期，并初始化日期列表适配器
	 */
	private void queryAndInit() {
		// Projects are loaded first so the empty-state layout is chosen before the entry list is
		// queried.
		queryFangAns(fangans); // 初始化方案
		initHealAntiepidemicList();
	}

	/**
	 * 初始化日期列表适配器
	 */
	private void initHealAntiepidemicList() {
		// Created here rather than in onCreate so any caller of this method gets a DAO.
		if (healthAntiepidemicDao == null)
			healthAntiepidemicDao = new HealthAntiepidemicDao(this);

		// In all-dates mode the month condition is empty, because monthView then shows the "全部日期"
		// label rather than a month.
		if (all) {
			healthAntiepidemicList = healthAntiepidemicDao.getByConditions(
					projectId, planId, dateChoosed, "");
		} else {
			String monthBetween = monthView.getText().toString();
			healthAntiepidemicList = healthAntiepidemicDao.getByConditions(
					projectId, planId, dateChoosed, monthBetween);
		}

		// The empty view is attached only once, with the adapter, so the list shows it whenever
		// the query returns no rows.
		if (dataListAdapter == null) {
			dataListAdapter = new HealthAntiepidemicSwipeAdapter();
			dataListView.setAdapter(dataListAdapter);
			dataListView.setEmptyView(findViewById(R.id.empty_view));
		} else {
			dataListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 查询所有的方案
	 * 
	 * @param fangans
	 */
	private void queryFangAns(List<String> fangans) {
		// 初始化方案
		ProjectDao dao = new ProjectDao(this);
		// allProjects is also read by fangAnChoosed, whose chooser index minus one must match this
		// list's order.
		allProjects = dao.getAll();

		if (allProjects != null) {
			int size = allProjects.size();
			if (size > 0) {
				// The list is rebuilt only when projects exist, always with "全部方案" at index 0;
				// e.g. projects A, B give [全部方案, A, B].
				fangans.clear();
				fangans.add("全部方案");
				for (int i = 0; i < size; i++) {
					Project temp = allProjects.get(i);
					String p = temp.getMyproject();

					fangans.add(p);
				}
			}
		}

		// With no projects at all, the whole content area is hidden and the empty layout with the
		// create button shown instead.
		if (allProjects != null && allProjects.size() > 0) {
			content_rel.setVisibility(View.VISIBLE);
			empty_layout.setVisibility(View.INVISIBLE);
		} else {
			content_rel.setVisibility(View.INVISIBLE);
			empty_layout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void addListeners() {
		// 添加监听器
		backLinearLayout.setOnClickListener(this);
		rightView.setOnClickListener(this);

		choseFanganLayout.setOnClickListener(this);
		choseTypeLayout.setOnClickListener(this);
		choseDateLayout.setOnClickListener(this);

		leftArrowView.setOnClickListener(this);
		rightArrowView.setOnClickListener(this);

		// The clicked row's entry is passed to EditFanganActivity; changes made there show up
		// through the onResume re-query.
		dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext, EditFanganActivity.class);

				// 把健康防疫对象传递到EditFanganActivity中
				intent.putExtra("healthAntiepidemic",
						healthAntiepidemicList.get(position));

				startActivity(intent);
			}
		});

		create_now_btn.setOnClickListener(this);

		date_all.setOnClickListener(this);
		date_month.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The grey background and arrow flip here are undone by resetBackground when the chooser
		// is dismissed, so each open is paired with one dismiss.
		case R.id.ll_chose_fangan:
			choseFanganLayout.setBackgroundColor(Color.parseColor("#E6E6E6"));
			popChoseFanganWindow(choseFanganLayout, 1);
			rotateFangan(); // 旋转箭头
			break;
		case R.id.ll_chose_type:
			choseTypeLayout.setBackgroundColor(Color.parseColor("#E6E6E6"));
			popChoseFanganWindow(choseTypeLayout, 2);
			rotateType(); // 旋转箭头
			break;
		case R.id.ll_chose_date:
			choseDateLayout.setBackgroundColor(Color.parseColor("#E6E6E6"));
			popChoseFanganWindow(choseDateLayout, 3);
			rotateDate(); // 旋转箭头
			break;
		case R.id.date_all:
			dateMontOrAllClicked(R.id.date_all);
			break;
		case R.id.iv_left:

			// monthMark is an offset from the current month (−1 after one left click), converted
			// to a month string by TimeFormatUtils.getLastMonth.
			monthMark--;
			String leftMonth = TimeFormatUtils.getLastMonth(monthMark);
			monthFilterStr = leftMonth;
			monthView.setText(leftMonth);
			queryByConditionsAndNotify();

			break;
		case R.id.iv_right:

			// Clicking right moves the offset back up; from −1 to 0 it returns to the current
			// month.
			monthMark++;
			String rightMonth = TimeFormatUtils.getLastMonth(monthMark);
			monthView.setText(rightMonth);
			monthFilterStr = rightMonth;
			queryByConditionsAndNotify();

			break;
		case R.id.date_month:
			dateMontOrAllClicked(R.id.date_month);
			break;
		case R.id.create_now_btn:
			Intent intent = new Intent(mContext, CreateFanganActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_back_operate:
			finish();
			break;
		case R.id.tv_right:
			popManageMenuWindow(rightView);
			break;
		}
	}

	/**
	 * 全部时间、日历 点击
	 */
	private void dateMontOrAllClicked(int id) {
		// Each branch acts only on a real mode change, so repeated clicks on the active button do
		// nothing.
		if (id == R.id.date_all) {
			if (!all) {
				// 由日历变成全部，右箭头商标，以及中间标题全部变为全部
				all = true;
				monthView.setText("全部日期");
				leftArrowView.setVisibility(View.INVISIBLE);
				rightArrowView.setVisibility(View.INVISIBLE);
				queryByConditionsAndNotify(); // 查询日历变成全部
			}
		} else if (id == R.id.date_month) {
			if (all) {
				// 由全部变成日历，右箭头商标，以及中间标题改为按月份显示数据
				all = false;
				leftArrowView.setVisibility(View.VISIBLE);
				rightArrowView.setVisibility(View.VISIBLE);

				// monthFilterStr holds the last month browsed, so switching back from all dates
				// returns to it rather than to today's month.
				if (!TextUtils.isEmpty(monthFilterStr)) {
					monthView.setText(monthFilterStr); // 按月份查询展示
				} else {
					String currentDateYearMonthStr = TimeFormatUtils
							.getCurrentDateYearMonthStr();
					monthView.setText(currentDateYearMonthStr); // 按月份查询展示
				}

				queryByConditionsAndNotify(); // 并回到当前查询
			}
		}
	}

	/**
	 * 恢复选择列表停止显示后，界面取消阴影效果恢复白色
	 * 
	 * @param whichWindow
	 */
	private void resetBackground(int whichWindow) {
		// Called from each chooser's dismiss listener; the second rotate call returns the arrow to
		// where it was before the popup opened.
		switch (whichWindow) {
		case 1:
			choseFanganLayout.setBackgroundColor(Color.parseColor("#ffffff"));
			rotateFangan(); // 旋转箭头
			break;
		case 2:
			choseTypeLayout.setBackgroundColor(Color.parseColor("#ffffff"));
			rotateType(); // 旋转箭头
			break;
		case 3:
			choseDateLayout.setBackgroundColor(Color.parseColor("#ffffff"));
			rotateDate(); // 旋转箭头
			break;
		}
	}

	/**
	 * 管理菜单弹出框
	 */
	private void popManageMenuWindow(View parent) {
		// Built once and reused, so the measured sizes are computed only on the first click.
		if (manageMenuWindow == null) {
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.popupwindow, null);
			DisplayMetrics outMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

			manageMenuListView = (ListView) v.findViewById(R.id.lv_menu_list);
			ManageMenuListAdapter adapter = new ManageMenuListAdapter();
			manageMenuListView.setAdapter(adapter);

			// 计算listview中条目总高度，以及宽度
			int totalHeight = 0;
			int len = adapter.getCount();
			for (int index = 0; index < len; index++) {
				View listViewItem = adapter.getView(index, null,
						manageMenuListView); // 获取listView单个item
				listViewItem.measure(0, 0);
				totalHeight += listViewItem.getMeasuredHeight(); // 获取单个item高度，并累加至总高度
			}
			ViewGroup.LayoutParams params = manageMenuListView.getLayoutParams();
			// The list gets 0.6 × 0.7 of the screen width; on a 1080-pixel screen that is
			// (int)453.6 = 453 pixels inside a 648-pixel window.
			params.width = (int) (outMetrics.widthPixels * 0.6 * 0.7);
			// Height is the measured rows plus dividers between them, e.g. five 100-pixel rows and
			// 2-pixel dividers give 500 + 2×4 = 508.
			params.height = manageMenuListView.getDividerHeight()
					* (adapter.getCount() - 1) + totalHeight;
			manageMenuListView.setLayoutParams(params);

			manageMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (manageMenuWindow != null) {
						manageMenuWindow.dismiss();
					}

					// Positions follow manageMenuIcons and manageMenuTitles, so a reordered title
					// array must be matched here.
					switch (position) {
					case 0:
						Intent intent = new Intent(mContext,
								CreateFanganActivity.class);
						startActivity(intent);
						break;
					case 1:
						Intent intent2 = new Intent(mContext,
								CreatePlanActivity.class);
						startActivity(intent2);
						break;
					case 2:
						Intent intent3 = new Intent(mContext,
								MyFangansActivity.class);
						startActivity(intent3);
						break;
					case 3:
						Intent intent4 = new Intent(mContext,
								RemindSettingActivity.class);
						startActivity(intent4);
						break;
					case 4:
						Intent intent5 = new Intent(mContext,
								LearnFybjActivity.class);
						startActivity(intent5);
						break;
					}
				}
			});

			// The window is 5/4 of the list height with integer division first, e.g. 508 / 4 =
			// 127, times 5 = 635, leaving room for the background drawable.
			manageMenuWindow = new PopupWindow(v,
					(int) (outMetrics.widthPixels * 0.6), params.height / 4 * 5);
		}

		manageMenuWindow.setBackgroundDrawable(this.getResources()
				.getDrawable(R.drawable.pic_popwindow_bg));
		manageMenuWindow.setFocusable(true);
		manageMenuWindow.update();
		manageMenuWindow.showAsDropDown(parent);
	}

	/**
	 * 方案、类型、日期弹出框
	 */
	private void popChoseFanganWindow(View parent, final int whichWindow) {
		// A new view, adapter and window are built on every open, so the project chooser always
		// reflects the latest fangans list.
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.chose_window, null);
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

		choseFanganListView = (ListView) v.findViewById(R.id.lv_chose_list);

		ChoseListAdapter adapter = null;

		switch (whichWindow) {
		case 1:
			adapter = new ChoseListAdapter(fangans);
			break;
		case 2:
			adapter = new ChoseListAdapter(types);
			break;
		case 3:
			adapter = new ChoseListAdapter(dates);
			break;
		}

		choseFanganListView.setAdapter(adapter);

		// 计算listview中条目总高度，以及宽度
		int totalHeight = 0;
		int len = adapter.getCount();
		for (int index = 0; index < len; index++) {
			View listViewItem = adapter.getView(index, null,
					choseFanganListView); // 获取listView单个item
			listViewItem.measure(0, 0);
			totalHeight += listViewItem.getMeasuredHeight(); // 获取单个item高度，并累加至总高度
		}
		// Unlike the manage menu, a divider is counted for every row; e.g. four 90-pixel type rows
		// with 1-pixel dividers give 360 + 4 = 364.
		totalHeight += choseFanganListView.getDividerHeight()
				* adapter.getCount();

		choseFanganListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Dismissing first triggers the dismiss listener, which resets the bar background
				// and arrow before the filter is applied.
				choseFanganWindow.dismiss();

				switch (whichWindow) {
				case 1:
					fangAnChoosed(position);
					break;
				case 2:
					typeChoosed(position);
					break;
				case 3:
					dateChoosed(position);
					break;
				}
			}
		});

		// Full screen width, and exactly the measured content height, so the chooser drops down
		// under its bar without scrolling.
		choseFanganWindow = new PopupWindow(v, outMetrics.widthPixels,
				totalHeight);
		choseFanganWindow.setBackgroundDrawable(this.getResources()
				.getDrawable(R.drawable.indicator_bg_bottom));
		choseFanganWindow.setFocusable(true);
		choseFanganWindow
				.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						// Runs for every dismissal, whether caused by an item click or by touching
						// outside the focusable popup.
						resetBackground(whichWindow);
					}
				});

		choseFanganWindow.update();
		choseFanganWindow.showAsDropDown(parent);
	}

	/**
	 * 选择方案之后的操作
	 */
	private void fangAnChoosed(int position) {
		String fanganChoosed = fangans.get(position);
		fangAnTextView.setText(fanganChoosed);

		showToast(fanganChoosed);

		// 如果选择的是全部，就显示全部方案的防疫保健数据
		if (position == 0) {
			projectId = ""; // 清空projectId查询全部
		} else {
			// Index 0 is the "全部方案" entry, so chooser position 2 maps to allProjects.get(1).
			projectId = allProjects.get(position - 1).getId();
		}

		queryByConditionsAndNotify();
	}

	/**
	 * 选择类型之后的操作
	 */
	private void typeChoosed(int position) {
		String typeChoosed = types.get(position);
		typeTextView.setText(typeChoosed);

		showToast(typeChoosed);

		// 如果选择的是全部，就显示全部类型的防疫保健数据
		if (position == 0) {
			planId = ""; // 清空planId查询全部
		} else {
			// The plan id comes from the Chinese type label, so labels in types must match what
			// HealthAntiepidemicTypeUtil recognises.
			planId = HealthAntiepidemicTypeUtil
					.getPlanIdByPlanName(typeChoosed);
		}

		queryByConditionsAndNotify();
	}

	/**
	 * 选择日期之后的操作 - 逾期
	 */
	private void dateChoosed(int position) {
		// The field first holds the label for display, then is overwritten with the query value
		// below.
		dateChoosed = dates.get(position);
		dateTextView.setText(dateChoosed);

		showToast(dateChoosed);

		// 如果选择的是全部，就显示全部日期的防疫保健数据
		if (position == 0) {
			dateChoosed = "";
		} else {
			// For "逾期" the query gets today's date string, and the DAO compares entries against
			// it.
			dateChoosed = TimeFormatUtils.getCurrentYearDateMonthdayStr();
		}

		queryByConditionsAndNotify();
	}

	/**
	 * 根据条件查询,并通知数据适配器刷新数据
	 */
	private void queryByConditionsAndNotify() {
		// Same condition logic as initHealAntiepidemicList, but assumes the DAO and adapter
		// already exist.
		if (all) {
			healthAntiepidemicList = healthAntiepidemicDao.getByConditions(
					projectId, planId, dateChoosed, "");
		} else {
			String monthBetween = monthView.getText().toString();
			healthAntiepidemicList = healthAntiepidemicDao.getByConditions(
					projectId, planId, dateChoosed, monthBetween);
		}

		// The adapter reads healthAntiepidemicList on each call, so replacing the list reference
		// followed by this notify is enough to redraw.
		dataListAdapter.notifyDataSetChanged();
	}

	/**
	 * 为数据列表项设置值
	 * 
	 * @param position
	 * @param convertView
	 */
	private void setValuesToView(int position, View convertView) {
		TextView date = (TextView) convertView.findViewById(R.id.tv_date);
		TextView type = (TextView) convertView.findViewById(R.id.tv_plan_name);
		TextView fanganName = (TextView) convertView
				.findViewById(R.id.tv_fangan_name);
		TextView typeName = (TextView) convertView
				.findViewById(R.id.tv_type_name);
		TextView medicine = (TextView) convertView
				.findViewById(R.id.tv_medicine);
		TextView vender = (TextView) convertView.findViewById(R.id.tv_vender);
		TextView useMethod = (TextView) convertView
				.findViewById(R.id.tv_usemethod);
		ImageView finishedMark = (ImageView) convertView
				.findViewById(R.id.fybj_finished_mark_img);

		// 为上面的view赋值
		HealthAntiepidemic h = healthAntiepidemicList.get(position);
		// A null entry leaves the recycled row's previous texts in place.
		if (h != null) {
			// 把long类型的reminderdate转换为string类型的“月-日”
			date.setText(TimeFormatUtils.getDateMonthDayStrFromDateLongStr(h
					.getReminderdate()));
			HealthAntiepidemicTypeUtil.setTypeTextById(type, h.getPlanId());

			fanganName.setText(h.getProject());
			typeName.setText(h.getTypeName());
			medicine.setText(h.getMedicine());
			vender.setText(h.getVender());
			useMethod.setText(h.getUseMethod());
			// 0未完成，1完成
			int finished = h.getFinished();
			// Any non-zero value shows the finished mark; 0 keeps its space but hides it.
			if (finished == 0) {
				finishedMark.setVisibility(View.INVISIBLE);
			} else {
				finishedMark.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 箭头旋转
	 */
	private void rotateFangan() {

		// After two calls the start is 360 and the end 540, so both are reset here to 0→180 and
		// the arrow keeps alternating between pointing down and up.
		if (fanganFromDegrses > 180) {
			fanganFromDegrses = 0;
		}

		if (fanganToDgress > 360) {
			fanganToDgress = 180;
		}

		// 动画对象实例化
		RotateAnimation rotateAnimation = new RotateAnimation(
				fanganFromDegrses, fanganToDgress, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

		rotateAnimation.setDuration(300);// 持续时间
		rotateAnimation.setFillAfter(true);// 动画完成后保持结束状态
		rotateAnimation.setInterpolator(new AccelerateInterpolator());// 控制动画的变化速率

		fangan_arrow.startAnimation(rotateAnimation);// 运行动画

		// fillAfter keeps the rotated pose, so the next animation must start from the angle this
		// one ended at.
		fanganFromDegrses += 180;
		fanganToDgress += 180;
	}

	/**
	 * 箭头旋转
	 */
	private void rotateType() {

		if (typeFromDegrses > 180) {
			typeFromDegrses = 0;
		}

		if (typeToDgress > 360) {
			typeToDgress = 180;
		}

		// 动画对象实例化
		RotateAnimation rotateAnimation = new RotateAnimation(typeFromDegrses,
				typeToDgress, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);

		rotateAnimation.setDuration(300);// 持续时间
		rotateAnimation.setFillAfter(true);// 动画完成后保持结束状态
		rotateAnimation.setInterpolator(new AccelerateInterpolator());// 控制动画的变化速率

		type_arrow.startAnimation(rotateAnimation);// 运行动画

		typeFromDegrses += 180;
		typeToDgress += 180;
	}

	/**
	 * 箭头旋转
	 */
	private void rotateDate() {

		if (dateFromDegrses > 180) {
			dateFromDegrses = 0;
		}

		if (dateToDgress > 360) {
			dateToDgress = 180;
		}

		// 动画对象实例化
		RotateAnimation rotateAnimation = new RotateAnimation(dateFromDegrses,
				dateToDgress, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);

		// Same sequence as rotateFangan, but the date arrow turns over 500 ms instead of 300.
		rotateAnimation.setDuration(500);// 持续时间
		rotateAnimation.setFillAfter(true);// 动画完成后保持结束状态
		rotateAnimation.setInterpolator(new AccelerateInterpolator());// 控制动画的变化速率

		date_arrow.startAnimation(rotateAnimation);// 运行动画

		dateFromDegrses += 180;
		dateToDgress += 180;
	}

	/**
	 * Rows come from healthAntiepidemicList by position, so every position-based lookup here
	 * depends on the list not having been replaced since the row was bound.
	 */
	private class HealthAntiepidemicSwipeAdapter extends BaseSwipeAdapter {

		@Override
		public int getCount() {
			// A null list counts as empty, so the adapter can be attached before the first query
			// returns data.
			return healthAntiepidemicList == null ? 0 : healthAntiepidemicList
					.size();
		}

		@Override
		public Object getItem(int position) {
			return healthAntiepidemicList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public void fillValues(final int position, View convertView) {
			final SwipeLayout swipeLayout = (SwipeLayout) convertView
					.findViewById(getSwipeLayoutResourceId(position));
			// Buttons slide in from the right edge alongside the row.
			swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
			// 设置方向
			swipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);
			swipeLayout.setSwipeEnabled(true);

			// The entry is looked up when the row opens, not when it is bound, so its buttons act
			// on the current list contents.
			swipeLayout.addSwipeListener(new SimpleSwipeListener() {
				@Override
				public void onOpen(SwipeLayout layout) {
					// Guards against a row kept open after a delete or re-query shortened the
					// list.
					if (position >= healthAntiepidemicList.size())
						return;
					final HealthAntiepidemic h = healthAntiepidemicList
							.get(position);
					Button delete = (Button) layout.findViewById(R.id.delete);
					Button done = (Button) layout.findViewById(R.id.done);

					// 0未完成，1完成
					final int finished = h.getFinished();
					// The done button label reflects the state at opening: 0 offers marking
					// finished, anything else offers clearing it.
					if (finished == 0)
						done.setText("标为完成");
					else
						done.setText("取消标记");

					// 删除该日程项目
					delete.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Deletion happens only after confirmation; cancelling just closes the
							// row.
							DialogUtils.showDeleteConfirmDialog(mContext,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// 删除该日程项目
											healthAntiepidemicDao.deleteById(h
													.getId());
											// The row is removed from the in-memory list as well
											// as the database, so the refresh takes effect without
											// re-querying.
											healthAntiepidemicList
													.remove(position);

											dataListAdapter
													.notifyDataSetChanged();
											// The alarm is cancelled using the entry's stored
											// request code, so no reminder fires for a deleted
											// entry.
											swipeLayout.close();

											// 取消alarm
											AppUtil.cancelAlarm(mContext,
													h.getRequestCode());
										}
									}, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											swipeLayout.close();
										}
									});
						}
					});

					// 完成或者取消完成
					done.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Uses the value captured when the row opened, so it toggles relative
							// to that state.
							if (finished == 0) {
								h.setFinished(1);
								showToast("标记完成");
							} else {
								h.setFinished(0);
								showToast("取消完成");
							}
							dataListAdapter.notifyDataSetChanged();
							swipeLayout.close();
							// The change is written back to the database after the list is
							// refreshed.
							healthAntiepidemicDao.update(h);
						}
					});
				}
			});

			setValuesToView(position, convertView);
		}

		@Override
		public View generateView(int position, ViewGroup parent) {
			// Inflated without a parent; BaseSwipeAdapter then passes the view to fillValues for
			// binding.
			View v = LayoutInflater.from(mContext).inflate(
					R.layout.item_fangyi_data_list_layout, null);
			return v;
		}

		@Override
		public int getSwipeLayoutResourceId(int arg0) {
			return R.id.swipe;
		}
	}

	/**
	 * 管理菜单数据列表适配器
	 */
	private class ManageMenuListAdapter extends BaseAdapter {

		public ManageMenuListAdapter() {
		}

		@Override
		public int getCount() {
			// The number of menu rows comes from the icon array, so manageMenuTitles needs at
			// least as many entries.
			return manageMenuIcons.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.item_menu_manage_list_layout, null);
			}
			ImageView iconImageView = ViewHolder.get(convertView, R.id.iv_icon);
			TextView titleTextView = ViewHolder.get(convertView, R.id.tv_title);

			iconImageView.setImageResource(manageMenuIcons[position]);
			titleTextView.setText(manageMenuTitles[position]);
			return convertView;
		}
	}

	/**
	 * 方案/类型/日期选择列表适配器
	 */
	private class ChoseListAdapter extends BaseAdapter {

		private List<String> datas;

		public List<String> getDatas() {
			return datas;
		}

		public void setDatas(List<String> datas) {
			this.datas = datas;
		}

		public ChoseListAdapter(List<String> datas) {
			this.datas = datas;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Only a freshly inflated view picks its layout by position, with row 0 getting
				// its own layout.
				if (position == 0) {
					convertView = View.inflate(mContext,
							R.layout.item1_chose_list_layout, null);
				} else {
					convertView = View.inflate(mContext,
							R.layout.item_chose_list_layout, null);
				}
			}

			TextView contentView = ViewHolder.get(convertView, R.id.tv_text);
			contentView.setText(datas.get(position));

			return convertView;
		}
	}
}
