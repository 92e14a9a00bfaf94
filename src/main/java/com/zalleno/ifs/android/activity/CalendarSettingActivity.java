/*
 * Lets the user pick a date and time on a wheel picker, which starts at the current time, and
 * sends it to a controller device as a comma-separated command string. onCreate reads the
 * DeviceInfo extra, then runs findViews, init and addListeners in that order, because init builds
 * the wheel inside a view that findViews must look up first. Tapping the setting button builds the
 * command with its trailing checksum, and RequetData posts it through the shared request queue
 * along with the user's phone and the device's instance number. A progress dialog covers the call
 * and a toast reports the outcome.
 */
package com.zalleno.ifs.android.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.entity.DeviceInfo;
import com.zalleno.ifs.android.entity.ScreenInfo;
import com.zalleno.ifs.android.entity.User;
import com.zalleno.ifs.android.request.JsonObjectPostRequest;
import com.zalleno.ifs.android.request.RequestManager;
import com.zalleno.ifs.android.utils.SPUtils;
import com.zalleno.ifs.android.utils.StringUtil;
import com.zalleno.ifs.android.views.WheelMain;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CalendarSettingActivity extends BaseActivity implements View.OnClickListener {
	private Button settingBtn;
	private TextView titileView;
	private LinearLayout backLinearLayout, timePicker;
	private DeviceInfo deviceInfo;
	private WheelMain wheelMain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar_setting);
		// Null if the starting Intent has no "deviceInfo" extra; RequetData reads its instance
		// number from this object.
		deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("deviceInfo");
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
		titileView = (TextView) findViewById(R.id.tv_title);
		timePicker = (LinearLayout) findViewById(R.id.timePicker);
		settingBtn = (Button) findViewById(R.id.btn_setting);
	}

	@Override
	public void init() {
		titileView.setText("主控日历设置");

		initCalendar();
	}

	@Override
	public void addListeners() {
		backLinearLayout.setOnClickListener(this);
		settingBtn.setOnClickListener(this);
	}

	private void initCalendar() {
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(timePicker, true);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so January is 0, and it is passed to initDateTimePicker
		// unchanged.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		wheelMain.initDateTimePicker(year, month, day, hour, min);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_setting:
			// checksum: header byte 80 plus the two-digit year and the remaining date fields
			String[] date = wheelMain.getTime().split("-");
			// Adds up each dash-separated field of the picked time, with the first field counted
			// only from its third character on. If getTime() returned "2024-5-6-10-30", the sum
			// would be 24+5+6+10+30 = 75.
			int dateSum = 0;
			for (int i = 0; i < date.length; i++) {
				if (i == 0) {
					dateSum += Integer.valueOf(date[i].substring(2));
				} else {
					dateSum += Integer.valueOf(date[i]);
				}
			}
			// substring(2) runs on the whole replaced string and drops its first two characters,
			// so that example gives "170,170,170,8,80,24,5,6,10,30,0,155": the fixed prefix, the
			// date fields, a 0, then 75 plus 80. getTime() is called again here, so both calls
			// must return the same text for the checksum to match the fields.
			String cmd = "170,170,170,8,80," + wheelMain.getTime().replace("-", ",").substring(2) + ",0,"
					+ (dateSum + 80);
			RequetData(cmd);
			break;
		case R.id.ll_back_operate:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * A JSONException is only printed, and the request is still sent with whatever fields were
	 * put. The phone number comes from the "user" object held in SPUtils storage.
	 */
	private void RequetData(String cmd) {
		showDialog();
		Map<String, String> params = new HashMap<String, String>();
		JSONObject data = new JSONObject();
		try {
			data.put("userPhone", SPUtils.getObject(mContext, "user", User.class).getUserPhone());
			data.put("deviceInstNo", deviceInfo.getDeviceInstNo());
			data.put("cmd", cmd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e(TAG, data.toString());
		params.put("params", data.toString());
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(mContext,
				"https://iot.example/ifs-server/wap/v1/Device/cmd",
				new Response.Listener<JSONObject>() {

					// Both callbacks dismiss the dialog opened at the start of RequetData, so it
					// closes on success, on a failure reply and on a network error.
					@Override
					public void onResponse(JSONObject jsonObject) {
						dismissDialog();
						if (StringUtil.isSuccess(jsonObject)) {
							showToast("设置成功");
						} else {
							showToast("设置失败");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.e(TAG, volleyError.getMessage(), volleyError);
						dismissDialog();
						showRequestErrorToast(volleyError);
					}
				}, params, false);

		RequestManager.addToRequestQueue(jsonObjectPostRequest);
	}

}
