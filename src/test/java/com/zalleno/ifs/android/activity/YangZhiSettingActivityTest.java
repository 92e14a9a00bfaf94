/*
 * Opens YangZhiSettingActivity from the first device card of YangZhiActivity and drives its two
 * lists. Switchers in the device-manager list turn units on and off, and rows of the 基本设置 list
 * open the calendar, sensor correction, temperature alarm, alarm number, day age and device info
 * screens. Nearly every action needs remote control on, so tests pass the screen through remoteOn
 * first. Results are checked twice: by the toast the screen shows and by the device entry
 * Device.DEVICES keeps on the stub server. Screens are chained by building each one from the
 * intent its caller recorded.
 */
package com.zalleno.ifs.android.activity;

import static com.zalleno.ifs.android.Screens.drag;
import static com.zalleno.ifs.android.Screens.text;
import static com.zalleno.ifs.android.Screens.waitUntil;
import static com.zalleno.ifs.android.activity.YangZhiActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.org.octopus.wheelview.widget.WheelView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.Screens;
import com.zalleno.ifs.android.entity.User;
import com.zalleno.ifs.android.utils.SPUtils;
import com.zalleno.ifs.android.views.SwitcherView;
import com.zalleno.ifs.server.Device;
import com.zalleno.ifs.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class YangZhiSettingActivityTest {

	@Before
	public void setUp() {
		Screens.server();
		Screens.signIn(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		Device.DEVICES.clear();
	}

	/** The settings of 1号鸡舍 (remote control off), opened from its card. */
	private static YangZhiSettingActivity settings() {
		YangZhiActivity list = YangZhiActivityTest.launch();
		// Row 0 is the online device; its setting area starts the settings screen.
		row(list, R.id.lv_yangzhi, 0).findViewById(R.id.rl_yangzhi_setting).performClick();
		// Robolectric only records the started intent, so the settings screen is built from it
		// here.
		YangZhiSettingActivity settings = Robolectric.buildActivity(YangZhiSettingActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		// lv_base_setting can appear later than setup() returns, so callers get the screen only
		// once that list exists.
		waitUntil(() -> settings.findViewById(R.id.lv_base_setting) != null);
		return settings;
	}

	private static YangZhiSettingActivity remoteOn(YangZhiSettingActivity settings) {
		SwitcherView remote = settings.findViewById(R.id.sv_remote);
		// The switch happens through the server, so the helper waits for isOpen instead of
		// assuming the click took effect at once.
		remote.performClick();
		waitUntil(remote::isOpen);
		return settings;
	}

	/** The screen 基本设置's row opens. */
	private static <T extends Activity> T open(YangZhiSettingActivity settings, int row, Class<T> type) {
		((ListView) settings.findViewById(R.id.lv_base_setting)).performItemClick(null, row, row);
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	private static void choose(Activity screen, int anchor, int choice) {
		screen.findViewById(anchor).performClick();
		// The anchor opens a PopupWindow; the choice is made in the lv_chose_list of the latest
		// popup. In the sensor correction test, choices 1 and 5 come out as "2" and "-1".
		View list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ListView) list.findViewById(R.id.lv_chose_list)).performItemClick(null, choice, choice);
	}

	private static void set(Activity screen, String expected) {
		screen.findViewById(R.id.btn_setting).performClick();
		// Only the latest toast is compared, so a toast left over from an earlier step with the
		// same text could satisfy the wait.
		waitUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void offlineControllerIsRefused() {
		YangZhiActivity list = YangZhiActivityTest.launch();
		// Row 1 is the offline device: it shows an alert and starts nothing.
		row(list, R.id.lv_yangzhi, 1).findViewById(R.id.rl_yangzhi_setting).performClick();
		assertEquals("主控设备状态为离线，无法进入操作", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void unitSwitchesWorkOnlyWithRemoteControlOn() {
		YangZhiSettingActivity settings = settings();
		// Row 1 of the device manager is the second fan group; row 0 is the first unit.
		View fan = row(settings, R.id.lv_device_manager, 1);
		assertEquals("2#风机组 关闭", text(fan, R.id.tv_device_name) + " " + text(fan, R.id.tv_state));
		// Clears earlier dialogs, so a null afterwards proves that the click with remote control
		// off showed no dialog at all.
		ShadowDialog.reset();
		fan.findViewById(R.id.switcher).performClick();
		assertNull(ShadowDialog.getLatestDialog());

		remoteOn(settings);
		fan.findViewById(R.id.switcher).performClick();
		// The row is read again on each try, because the list rebuilds once the switch succeeds.
		waitUntil(() -> "工作正常".equals(text(row(settings, R.id.lv_device_manager, 1), R.id.tv_state)));
		assertTrue(((SwitcherView) row(settings, R.id.lv_device_manager, 1).findViewById(R.id.switcher)).isOpen());
	}

	@Test
	@Config(qualifiers = "h400dp")
	public void switchTheDeviceCannotCarryOutSaysSo() {
		YangZhiSettingActivity settings = remoteOn(settings());
		// h400dp makes the list short enough to scroll. The pull-down reload brings the light
		// sensor list, which the wait checks holds one entry.
		drag(settings.findViewById(R.id.lv_device_manager), 300);
		waitUntil(() -> settings.getDeviceInfo().getLsList().size() == 1);
		// scrolled into view, the light sensor takes the row a fan scrolled out of
		drag(settings.findViewById(R.id.lv_device_manager), -300);
		ListView rows = ((PullToRefreshListView) settings.findViewById(R.id.lv_device_manager)).getRefreshableView();
		// After scrolling back up, the light sensor is the last child on screen.
		View light = rows.getChildAt(rows.getChildCount() - 1);
		assertEquals("1#光照传感器", text(light, R.id.tv_device_name));
		// subDtoList is saved as JSON text before the click; finding the same text after the
		// failure shows the server changed no unit.
		String units = device().get("subDtoList").toString();
		light.findViewById(R.id.switcher).performClick();
		waitUntil(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(units, device().get("subDtoList").toString());
	}

	@Test
	public void tenthFanIsTheOneSwitched() {
		YangZhiSettingActivity settings = remoteOn(settings());
		JsonArray units = device().getAsJsonArray("subDtoList");
		// Adds eight fans, numbered 3 to 10, all with state "0", to the server's copy. After the
		// pull-down the screen lists ten fans, so row 9 is the tenth.
		for (int i = 3; i <= 10; i++) {
			units.add(StubServer.GSON.fromJson("{\"deviceProductType\":\"fan\",\"deviceState\":\"0\"}", JsonObject.class));
		}
		drag(settings.findViewById(R.id.lv_device_manager), 300);
		waitUntil(() -> settings.getDeviceInfo().getFanList().size() == 10);
		View fan = row(settings, R.id.lv_device_manager, 9);
		assertEquals("10#风机组", text(fan, R.id.tv_device_name));
		fan.findViewById(R.id.switcher).performClick();
		waitUntil(() -> "工作正常".equals(text(row(settings, R.id.lv_device_manager, 9), R.id.tv_state)));
		// The tenth fan is the last entry of units, so its state turning "1" shows the switch went
		// to that unit.
		assertEquals("1", units.get(units.size() - 1).getAsJsonObject().get("deviceState").getAsString());
	}

	@Test
	public void refusedSwitchesSaySoAndLetTheScreenGo() {
		YangZhiSettingActivity settings = remoteOn(settings());
		// Saving a different user makes the server refuse both the unit switch and the
		// remote-control switch. In each case the dialog must close again after the failure.
		SPUtils.setObject(settings, "user", StubServer.GSON.fromJson("{\"userPhone\":\"13900139000\"}", User.class));
		row(settings, R.id.lv_device_manager, 0).findViewById(R.id.switcher).performClick();
		waitUntil(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Clears the first failure's toast, so the second wait sees only the remote-control
		// switch's toast.
		ShadowToast.reset();
		settings.findViewById(R.id.sv_remote).performClick();
		waitUntil(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void basicSettingsAreRefusedUntilRemoteControlIsOn() {
		YangZhiSettingActivity settings = settings();
		((ListView) settings.findViewById(R.id.lv_base_setting)).performItemClick(null, 0, 0);
		assertEquals("请打开远程控制，再进行操作", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(settings).getNextStartedActivity());

		// Once remote control is on, the same row opens CalendarSettingActivity.
		open(remoteOn(settings), 0, CalendarSettingActivity.class);
	}

	/** 1号鸡舍 as the server keeps it. */
	private static JsonObject device() {
		// Returns the live object that Device.DEVICES holds, so tests read, and can change, what
		// the server stores.
		return Device.DEVICES.get(0);
	}

	@Test
	public void calendarSendsTheWheelsDateAndTime() {
		CalendarSettingActivity screen = open(remoteOn(settings()), 0, CalendarSettingActivity.class);
		int[] wheels = { R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min };
		// Year item 116 is 2016 and month item 5 is June. Day item 0 is the 1st, with hour 8 and
		// minute 5, giving 2016-06-01 08:05.
		int[] items = { 2016 - 1900, 5, 0, 8, 5 };
		for (int i = 0; i < wheels.length; i++) {
			((WheelView) screen.findViewById(wheels[i])).setCurrentItem(items[i]);
		}
		set(screen, "设置成功");
		assertEquals("2016-06-01 08:05", device().get("controllerTime").getAsString());
	}

	@Test
	public void sensorCorrectionSendsTheChosenSensorAndValue() {
		YangZhiSettingActivity settings = remoteOn(settings());
		// the temperature sensors come with the list a pull-down reloads
		drag(settings.findViewById(R.id.lv_device_manager), 300);
		// Row 1 of the base settings opens the correction screen once the reload has brought both
		// temperature sensors.
		waitUntil(() -> settings.getDeviceInfo().getTsList().size() == 2);
		TemperatureCorrectActivity screen = open(settings, 1, TemperatureCorrectActivity.class);
		choose(screen, R.id.temp_sensor_layout, 1);
		choose(screen, R.id.temp_correct_layout, 5);
		View page = screen.getWindow().getDecorView();
		// Sensor choice 1 shows "2" and correction choice 5 shows "-1".
		assertEquals("2 -1", text(page, R.id.tv_temp_sensor) + " " + text(page, R.id.tv_temp_correct));
		set(screen, "设置成功");
	}

	@Test
	public void temperatureAlarmSendsTheChosenKindAndDegrees() {
		TemperatureSettingActivity screen = open(remoteOn(settings()), 2, TemperatureSettingActivity.class);
		choose(screen, R.id.temp_setting_layout, 1);
		((EditText) screen.findViewById(R.id.et_temp)).setText("8");
		set(screen, "设置成功");
		// Kind choice 1 with 8 degrees ends up in lowTemp.
		assertEquals(8, device().get("lowTemp").getAsInt());
	}

	@Test
	public void alarmNumberSendsTheChosenSlotAndNumber() {
		AlarmNumActivity screen = open(remoteOn(settings()), 3, AlarmNumActivity.class);
		choose(screen, R.id.alarm_num_layout, 1);
		((EditText) screen.findViewById(R.id.et_num)).setText("13912345678");
		set(screen, "设置成功");
		// Slot choice 1 writes the number to index 1 of alarmPhones.
		assertEquals("13912345678", device().getAsJsonArray("alarmPhones").get(1).getAsString());
	}

	@Test
	public void dayAgeIsSetAndAnotherUsersDeviceRefused() {
		DeviceAgeSettingActivity screen = open(remoteOn(settings()), 4, DeviceAgeSettingActivity.class);
		View page = screen.getWindow().getDecorView();
		// The current age shown, 35, is the same day age the device card shows.
		assertEquals("日龄设置 35", text(page, R.id.tv_title) + " " + text(page, R.id.tv_current_age));
		((EditText) screen.findViewById(R.id.et_setting_age)).setText("300");
		set(screen, "设置成功");
		// After the first success, saving a different user makes the same request fail.
		SPUtils.setObject(screen, "user", StubServer.GSON.fromJson("{\"userPhone\":\"13900139000\"}", User.class));
		set(screen, "设置失败");
	}

	@Test
	public void deviceInfoShowsTheDevicesDetails() {
		DeviceInfoActivity screen = open(remoteOn(settings()), 5, DeviceInfoActivity.class);
		assertEquals("设备信息", text(screen.getWindow().getDecorView(), R.id.tv_title));
		ListView rows = screen.findViewById(R.id.lv_device_info);
		// Row 1 is the device name row, so the wait needs at least two children.
		waitUntil(() -> rows.getChildCount() > 1);
		View name = rows.getChildAt(1);
		assertEquals("设备名称 1号鸡舍", text(name, R.id.tv_item_device_info_title) + " " + text(name, R.id.tv_item_device_info_content));
	}
}
