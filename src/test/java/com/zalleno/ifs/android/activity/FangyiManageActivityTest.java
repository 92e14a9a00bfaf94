/*
 * Checks the health schedule screens reached from FangyiManageActivity: the first-visit tutorial,
 * creating a plan from the server's schedule, month and filter views of the entries, marking,
 * editing and deleting an entry, adding a one-off entry, the plan list, and reminder times. Each
 * test starts signed in with empty HealthAntiepidemic and Project tables. seed fills them with two
 * plans and four entries spread over three months, each with an alarm whose request code is the
 * hash of its type name. Small helpers open popup menus and pick rows, lay out rows so they can be
 * swiped, and read scheduled alarms from the shadow AlarmManager.
 */
package com.zalleno.ifs.android.activity;

import static com.zalleno.ifs.android.Screens.text;
import static com.zalleno.ifs.android.Screens.waitUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.Screens;
import com.zalleno.ifs.android.db.DatabaseHelper;
import com.zalleno.ifs.android.db.dao.HealthAntiepidemicDao;
import com.zalleno.ifs.android.db.dao.ProjectDao;
import com.zalleno.ifs.android.entity.HealthAntiepidemic;
import com.zalleno.ifs.android.entity.Project;
import com.zalleno.ifs.android.utils.AppUtil;
import com.zalleno.ifs.android.utils.SPUtils;
import com.zalleno.ifs.android.utils.TimeFormatUtils;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FangyiManageActivityTest {
	/**
	 * The Robolectric application, which is rebuilt for each test and serves as the context for
	 * every helper.
	 */
	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Today's date as yyyy-MM-dd, the format the entries store and LocalDate.parse reads.
	 */
	static final String TODAY = LocalDate.now().toString();
	private HealthAntiepidemicDao dao;

	@Before
	public void setUp() throws Exception {
		Screens.server();
		Screens.signIn(app());
		clearTables();
		dao = new HealthAntiepidemicDao(app());
	}

	/** The helper keeps one database for the whole run, so each test starts from empty tables. */
	public static void clearTables() throws Exception {
		// Only rows are cleared; the tables stay, so DAOs made afterwards work unchanged.
		ConnectionSource db = DatabaseHelper.getHelper(app()).getConnectionSource();
		TableUtils.clearTable(db, HealthAntiepidemic.class);
		TableUtils.clearTable(db, Project.class);
	}

	/**
	 * Stores one entry and sets its alarm under the same request code, typeName.hashCode(), so a
	 * test can later find that alarm. A projectId such as 猪 gives the project 猪舍1号, and a null
	 * projectId leaves the project null.
	 */
	private static void entry(String date, String projectId, String planId, String typeName) {
		HealthAntiepidemic h = new HealthAntiepidemic();
		h.setReminderdate(date);
		h.setProjectid(projectId);
		h.setProject(projectId == null ? null : projectId + "舍1号");
		h.setPlanId(planId);
		h.setTypeName(typeName);
		h.setRequestCode(typeName.hashCode());
		new HealthAntiepidemicDao(app()).create(h);
		AppUtil.setAlarm(app(), h.getRequestCode(), "IFS养殖", typeName, "", date);
	}

	/** Plans 猪舍1号 (id 猪) and 鸡舍1号 (id 鸡); entries last month, today and next month. */
	public static void seed() {
		new ProjectDao(app()).create(new Project("猪", "猪舍1号"));
		new ProjectDao(app()).create(new Project("鸡", "鸡舍1号"));
		// YearMonth prints as yyyy-MM, so appending -10 gives a full date: last month's entry
		// falls on the 10th and next month's on the 5th, and each month view shows a known subset.
		entry(YearMonth.now().minusMonths(1) + "-10", "猪", "1", "猪瘟疫苗");
		entry(TODAY, "猪", "1", "伪狂犬疫苗");
		entry(YearMonth.now().plusMonths(1) + "-05", "鸡", "0", "驱虫");
		// An entry with no project under plan id 2, which the list shows as 日程计划.
		entry(TODAY, null, "2", "打扫");
	}

	private static ActivityController<FangyiManageActivity> manage() {
		// Marks the tutorial as seen, so the screen opens without starting LearnFybjActivity
		// first.
		SPUtils.put(app(), "learned", true);
		return Robolectric.buildActivity(FangyiManageActivity.class).setup();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String next(Activity a) {
		// Throws NullPointerException if nothing was started, which fails the test at this point.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	private static void pick(int listId, int row) {
		// Reads the list from the most recently shown popup, so it must follow the click that
		// opened that popup.
		ListView list = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(listId);
		list.performItemClick(null, row, 0);
	}

	private static Intent menu(FangyiManageActivity a, int row) {
		click(a, R.id.tv_right);
		pick(R.id.lv_menu_list, row);
		return shadowOf(a).getNextStartedActivity();
	}

	private static void filter(FangyiManageActivity a, int bar, int row) {
		click(a, bar);
		pick(R.id.lv_chose_list, row);
	}

	/** Row i as the list draws it, laid out so that it can be swiped open. */
	static View row(ListView list, int i) {
		View v = list.getAdapter().getView(i, null, list);
		// A row from getView has no size until it is measured and laid out. A width of 480 px with
		// free height gives the SwipeLayout room to reveal its buttons.
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		v.layout(0, 0, 480, v.getMeasuredHeight());
		return v;
	}

	static View swipe(ListView list, int i) {
		View v = row(list, i);
		((SwipeLayout) v.findViewById(R.id.swipe)).open(false);
		return v;
	}

	/** The texts the list shows in one column, sorted. */
	static List<String> shown(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add(text(row(list, i), id));
		}
		// Sorted so that assertions do not depend on the list's order.
		Collections.sort(texts);
		return texts;
	}

	static void confirm() {
		// Presses the positive button of the latest dialog and runs what it posted; the step
		// before must have opened that dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<ShadowAlarmManager.ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	static long at(String date, int days, int hour) {
		// Epoch milliseconds of date plus days, at hour:00 local time; at(TODAY, 1, 8) is tomorrow
		// at 08:00.
		return LocalDate.parse(date).plusDays(days).atTime(hour, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	@Test
	public void tutorialOpensOnFirstVisitOnlyAndFromTheHelpMenu() {
		// No learned flag is set yet, so the first build starts the tutorial.
		FangyiManageActivity first = Robolectric.buildActivity(FangyiManageActivity.class).setup().get();
		assertEquals(LearnFybjActivity.class.getName(), next(first));
		LearnFybjActivity learn = Robolectric.buildActivity(LearnFybjActivity.class).setup().get();
		// Four taps on start_use step through the tutorial before use_btn ends it.
		for (int step = 0; step < 4; step++) {
			click(learn, R.id.start_use);
		}
		click(learn, R.id.use_btn);
		assertTrue(learn.isFinishing());

		FangyiManageActivity again = Robolectric.buildActivity(FangyiManageActivity.class).setup().get();
		assertNull(shadowOf(again).getNextStartedActivity());
		// Row 4 of the right-hand menu opens the tutorial again.
		assertEquals(LearnFybjActivity.class.getName(), menu(again, 4).getComponent().getClassName());
	}

	@Test
	public void withoutPlansTheEmptyViewOffersToCreateOne() {
		FangyiManageActivity a = manage().get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.empty_layout).getVisibility());
		click(a, R.id.create_now_btn);
		assertEquals(CreateFanganActivity.class.getName(), next(a));
	}

	@Test
	public void createPlanChecksEachFieldThenSavesTheServerScheduleWithAlarms() {
		// The existing plan 猪舍2号 makes the name 2 a duplicate in the steps below.
		new ProjectDao(app()).create(new Project("old", "猪舍2号"));
		CreateFanganActivity create = Robolectric.buildActivity(CreateFanganActivity.class).setup().get();
		click(create, R.id.btn_create);
		assertEquals("请选择养殖种类", ShadowToast.getTextOfLatestToast());

		click(create, R.id.tv_type);
		Intent choose = shadowOf(create).getNextStartedActivityForResult().intent;
		ChoseTypeActivity chose = Robolectric.buildActivity(ChoseTypeActivity.class, choose).setup().get();
		ListView kinds = (ListView) chose.findViewById(R.id.lv_farm_list);
		// The 9 kinds arrive from the server. The tap at row 0 leaves the chooser open, and the
		// tap at row 1 picks a kind.
		waitUntil(() -> kinds.getAdapter().getCount() == 9);
		kinds.performItemClick(null, 0, 0);
		assertFalse(chose.isFinishing());
		kinds.performItemClick(null, 1, 0);
		// The two activities are built separately, so the chooser's result is handed to the create
		// screen here.
		shadowOf(create).receiveResult(choose, shadowOf(chose).getResultCode(), shadowOf(chose).getResultIntent());
		assertEquals("种猪", text(create, R.id.tv_type));
		assertEquals("猪舍", text(create, R.id.fangan_name_tv));

		// Each step sets days and name, presses create, and expects the toast for the first field
		// that fails: empty days, zero days, empty name, then a name already in use.
		String[][] steps = { { "", "", "请输入日龄天数" }, { "0", "", "日龄天数不能为0" }, { "20", "", "请输入您的猪舍编号" },
				{ "20", "2", "请勿输入相同的猪舍编号" } };
		for (String[] step : steps) {
			((TextView) create.findViewById(R.id.et_days)).setText(step[0]);
			((TextView) create.findViewById(R.id.et_name)).setText(step[1]);
			click(create, R.id.btn_create);
			assertEquals(step[2], ShadowToast.getTextOfLatestToast());
		}
		((TextView) create.findViewById(R.id.et_name)).setText("1");
		click(create, R.id.btn_create);
		// With days 20 and name 1 the checks pass, and the name 1 under 猪舍 becomes 猪舍1号.
		Intent params = shadowOf(create).getNextStartedActivity();
		assertEquals("猪舍1号", params.getStringExtra("fanganName"));

		ParamListActivity list = Robolectric.buildActivity(ParamListActivity.class, params).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.lv_data_list);
		// The two schedule items arrive asynchronously. The date column shows MM-dd, so
		// substring(5) drops the year and dash.
		waitUntil(() -> rows.getAdapter().getCount() == 2);
		assertEquals("驱虫", text(row(rows, 0), R.id.tv_type_name));
		assertEquals(LocalDate.now().plusDays(10).toString().substring(5), text(row(rows, 0), R.id.tv_date));
		assertEquals("猪瘟疫苗", text(row(rows, 1), R.id.tv_type_name));
		click(list, R.id.btn_confirm);

		assertTrue(new ProjectDao(app()).nameExits("猪舍1号"));
		List<String> dates = new ArrayList<String>();
		for (HealthAntiepidemic h : dao.getAll()) {
			assertEquals("猪舍1号", h.getProject());
			dates.add(h.getReminderdate());
		}
		// The DAO returns the entry 10 days ahead first, then the one 1 day ahead.
		assertEquals(asList(LocalDate.now().plusDays(10).toString(), LocalDate.now().plusDays(1).toString()), dates);
		// With no reminder setting chosen, each alarm rings at 08:00 on its entry's own day.
		assertEquals(asList(at(TODAY, 1, 8), at(TODAY, 10, 8)), asList(alarms().get(0).triggerAtTime, alarms().get(1).triggerAtTime));
		assertTrue(list.isFinishing());
	}

	@Test
	public void listShowsTheMonthAndFiltersByPlanTypeAndOverdue() {
		seed();
		FangyiManageActivity a = manage().get();
		ListView list = (ListView) a.findViewById(R.id.lv_data_list);
		// The month view starts on this month, so only today's two entries appear.
		assertEquals(asList("伪狂犬疫苗", "打扫"), shown(list, R.id.tv_type_name));
		click(a, R.id.iv_left);
		assertEquals(YearMonth.now().minusMonths(1).toString(), text(a, R.id.tv_month));
		assertEquals(asList("猪瘟疫苗"), shown(list, R.id.tv_type_name));
		// Two steps forward from last month reach next month.
		click(a, R.id.iv_right);
		click(a, R.id.iv_right);
		assertEquals(asList("驱虫"), shown(list, R.id.tv_type_name));

		click(a, R.id.date_all);
		assertEquals("全部日期", text(a, R.id.tv_month));
		assertEquals(4, list.getAdapter().getCount());
		// Plan row 1 is 猪舍1号, and picking it shows its name as a toast; picking row 0 then clears
		// the plan filter.
		filter(a, R.id.ll_chose_fangan, 1);
		assertEquals("猪舍1号", ShadowToast.getTextOfLatestToast());
		assertEquals(asList("伪狂犬疫苗", "猪瘟疫苗"), shown(list, R.id.tv_type_name));
		filter(a, R.id.ll_chose_fangan, 0);
		filter(a, R.id.ll_chose_type, 2);
		assertEquals(asList("驱虫"), shown(list, R.id.tv_type_name));
		// Type row 3 selects schedule entries, whose plan column reads 日程计划.
		filter(a, R.id.ll_chose_type, 3);
		assertEquals(asList("日程计划"), shown(list, R.id.tv_plan_name));
		filter(a, R.id.ll_chose_type, 0);
		// Date row 1 keeps overdue entries: only last month's entry, since today's entries do not
		// count as overdue.
		filter(a, R.id.ll_chose_date, 1);
		assertEquals("逾期", text(a, R.id.tv_chose_date));
		assertEquals(asList("猪瘟疫苗"), shown(list, R.id.tv_type_name));

		// Month view returns to next month, the last month shown, where the overdue filter leaves
		// nothing and the empty view shows.
		click(a, R.id.date_month);
		assertEquals(YearMonth.now().plusMonths(1).toString(), text(a, R.id.tv_month));
		assertEquals(View.VISIBLE, a.findViewById(R.id.empty_view).getVisibility());
	}

	@Test
	public void swipedRowIsMarkedDoneOrUndoneAndDeletedWithItsAlarm() {
		seed();
		FangyiManageActivity a = manage().get();
		click(a, R.id.date_all);
		ListView list = (ListView) a.findViewById(R.id.lv_data_list);
		View row = swipe(list, 0);
		assertEquals("标为完成", text(row, R.id.done));
		row.findViewById(R.id.done).performClick();
		assertEquals("标记完成", ShadowToast.getTextOfLatestToast());
		// A newly drawn row at position 0 shows the finished mark, so the change reached the
		// adapter's data and not only the swiped view.
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.fybj_finished_mark_img).getVisibility());
		assertEquals(1, dao.getListByProjectid("猪").stream().filter(h -> h.getFinished() == 1).count());
		row = swipe(list, 0);
		assertEquals("取消标记", text(row, R.id.done));
		row.findViewById(R.id.done).performClick();
		assertEquals("取消完成", ShadowToast.getTextOfLatestToast());

		// Row 0 is the earliest entry, 猪瘟疫苗; after the delete, no remaining alarm has its request
		// code.
		swipe(list, 0).findViewById(R.id.delete).performClick();
		confirm();
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(3, dao.getAll().size());
		// Each seeded entry had one alarm; the deleted entry's alarm is gone, leaving 3.
		assertEquals(3, alarms().size());
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms()) {
			assertTrue(shadowOf(alarm.operation).getRequestCode() != "猪瘟疫苗".hashCode());
		}
	}

	@Test
	public void editedEntryIsSavedAndShown() {
		seed();
		ActivityController<FangyiManageActivity> controller = manage();
		FangyiManageActivity a = controller.get();
		ListView list = (ListView) a.findViewById(R.id.lv_data_list);
		click(a, R.id.iv_left);
		// In last month's view the only entry is 猪瘟疫苗 on the 10th.
		list.performItemClick(null, 0, 0);
		EditFanganActivity edit = Robolectric.buildActivity(EditFanganActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals(YearMonth.now().minusMonths(1) + "-10", text(edit, R.id.tv_date));

		click(edit, R.id.tv_date);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((cn.org.octopus.wheelview.widget.WheelView) picker.findViewById(R.id.year)).setCurrentItem(2030 - 1900);
		((cn.org.octopus.wheelview.widget.WheelView) picker.findViewById(R.id.month)).setCurrentItem(0);
		((cn.org.octopus.wheelview.widget.WheelView) picker.findViewById(R.id.day)).setCurrentItem(9);
		confirm();
		assertEquals("2030-01-10", text(edit, R.id.tv_date));
		((TextView) edit.findViewById(R.id.et_yongyao)).setText("猪瘟脾淋苗");
		((TextView) edit.findViewById(R.id.et_factory)).setText("东方生物");
		((TextView) edit.findViewById(R.id.et_use_method)).setText("耳根注射");
		click(edit, R.id.btn_save);
		assertEquals("修改完成", ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());

		controller.pause().resume();
		// The view still shows last month, which is now empty because the entry moved to
		// 2030-01-10.
		assertEquals(0, list.getAdapter().getCount());
		click(a, R.id.date_all);
		// Sorted by date, the 2030 entry is the last of the four.
		View last = row(list, 3);
		assertEquals("01-10", text(last, R.id.tv_date));
		assertEquals(asList("猪瘟脾淋苗", "东方生物", "耳根注射"),
				asList(text(last, R.id.tv_medicine), text(last, R.id.tv_vender), text(last, R.id.tv_usemethod)));
	}

	@Test
	public void scheduleEntryIsAddedOnThePickedDateWithItsAlarm() {
		new ProjectDao(app()).create(new Project("猪", "猪舍1号"));
		ActivityController<FangyiManageActivity> controller = manage();
		CreatePlanActivity plan = Robolectric.buildActivity(CreatePlanActivity.class, menu(controller.get(), 1)).setup().get();
		// Confirming the picker without changes keeps today's date.
		click(plan, R.id.tv_date);
		confirm();
		((TextView) plan.findViewById(R.id.et_introdution)).setText("清理粪污");
		((TextView) plan.findViewById(R.id.et_yongyao)).setText("消毒液");
		click(plan, R.id.btn_create);
		assertEquals("添加完成", ShadowToast.getTextOfLatestToast());

		// The new schedule entry is stored under plan id 2.
		HealthAntiepidemic saved = dao.getListByPlanId("2").get(0);
		assertEquals(asList(TODAY, "清理粪污", "消毒液"), asList(saved.getReminderdate(), saved.getTypeName(), saved.getMedicine()));
		// For a same-day entry the alarm rings at 08:00 today, and its PendingIntent carries the
		// entry's request code.
		assertEquals(at(TODAY, 0, 8), alarms().get(0).triggerAtTime);
		assertEquals(saved.getRequestCode(), shadowOf(alarms().get(0).operation).getRequestCode());
		controller.pause().resume();
		View row = row((ListView) controller.get().findViewById(R.id.lv_data_list), 0);
		assertEquals(asList("日程计划", "清理粪污"), asList(text(row, R.id.tv_plan_name), text(row, R.id.tv_type_name)));
	}

	@Test
	public void myPlansShowProgressEntriesAndAreDeleted() {
		seed();
		MyFangansActivity plans = Robolectric.buildActivity(MyFangansActivity.class, menu(manage().get(), 2)).setup().get();
		ListView list = (ListView) plans.findViewById(R.id.lv_data_list);
		View first = row(list, 0);
		// Plan 猪舍1号 has 2 seeded entries, none of them finished.
		assertEquals(asList("1# 猪舍1号", "共2项 已完成0项"), asList(text(first, R.id.tv_name), text(first, R.id.tv_process)));

		list.performItemClick(null, 0, 0);
		MyFangAnDatasListActivity entries = Robolectric.buildActivity(MyFangAnDatasListActivity.class,
				shadowOf(plans).getNextStartedActivity()).setup().get();
		assertEquals("猪舍1号", text(entries, R.id.tv_title));
		assertEquals(asList("伪狂犬疫苗", "猪瘟疫苗"), shown((ListView) entries.findViewById(R.id.lv_data_list), R.id.tv_type_name));

		// Deleting the second plan, 鸡舍1号, leaves only 猪舍1号.
		swipe(list, 1).findViewById(R.id.delete).performClick();
		confirm();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(asList("猪舍1号"), asList(new ProjectDao(app()).getAll().get(0).getMyproject()));
	}

	@Test
	public void reminderSettingsAreKeptAndUsedByLaterAlarms() {
		RemindSettingActivity remind = Robolectric.buildActivity(RemindSettingActivity.class, menu(manage().get(), 3)).setup().get();
		ListView list = (ListView) remind.findViewById(R.id.lv_farm_list);
		// Before any pick, row 4 is checked.
		assertEquals(View.VISIBLE, row(list, 4).findViewById(R.id.img).getVisibility());
		// The pick at row 3 moves the check from row 4, and the pick at row 9 moves it from row
		// 10. The list therefore holds two separate single-choice groups.
		list.performItemClick(null, 3, 0);
		list.performItemClick(null, 9, 0);
		assertEquals(asList(View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE),
				asList(row(list, 3).findViewById(R.id.img).getVisibility(), row(list, 4).findViewById(R.id.img).getVisibility(),
						row(list, 9).findViewById(R.id.img).getVisibility(), row(list, 10).findViewById(R.id.img).getVisibility()));
		// With those picks, an entry on 2030-01-10 rings on the day before at 06:00.
		assertEquals(at("2030-01-10", -1, 6), TimeFormatUtils.getAlarmLong(app(), "2030-01-10"));
		for (int i = 6; i < list.getCount(); i++) {// each time rings at the time it shows
			list.performItemClick(null, i, 0);
			// tv_text holds a time that LocalTime.parse reads, such as 06:00. It is placed on the
			// day before because row 3's choice still applies.
			assertEquals(LocalDate.parse("2030-01-09").atTime(LocalTime.parse(text(row(list, i), R.id.tv_text)))
					.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), TimeFormatUtils.getAlarmLong(app(), "2030-01-10"));
		}
	}
}
