/*
 * Lets the user pick one of a device's temperature sensors and a correction offset, then sends
 * them to the server as a comma-separated command for the device passed in the "deviceInfo" extra.
 * Both choices come from one popup list anchored under the tapped row: the sensor pick sets
 * DeviceIndex and the offset pick sets correctValue. The setting button combines the two current
 * values into the command string. onCreate must read the extra before init, because init builds
 * the sensor labels from it.
 */
package com.zalleno.ifs.android.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.adapters.ChooseListAdapter;
import com.zalleno.ifs.android.entity.DeviceInfo;
import com.zalleno.ifs.android.entity.User;
import com.zalleno.ifs.android.request.JsonObjectPostRequest;
import com.zalleno.ifs.android.request.RequestManager;
import com.zalleno.ifs.android.utils.SPUtils;
import com.zalleno.ifs.android.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TemperatureCorrectActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout backLinearLayout;
	private TextView titileView;
	private Button settingBtn;

	private View tempSensorLayout;
	private View tempCorrectLayout;
	private TextView tempSensorText;
	private TextView tempCorrectText;

	private List<String> tsList = new ArrayList<String>();
	/**
	 * The first six entries must stay the negative values, because the item click handler uses
	 * position < 6 to choose the negative encoding.
	 */
	private String[] correctDatas = { "-6", "-5", "-4", "-3", "-2", "-1", "1", "2", "3", "4", "5", "6" };

	private DeviceInfo deviceInfo;

	/**
	 * DeviceIndex is 1-based. correctValue starts at 10, which is the encoding of "1", so pressing
	 * the setting button without choosing sends sensor 1 with +1.
	 */
	private int DeviceIndex = 1;// 设备索引值
	private int correctValue = 10;// 传感器校正值

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_temperature_correct);
		deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("deviceInfo");
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
		titileView = (TextView) findViewById(R.id.tv_title);
		settingBtn = (Button) findViewById(R.id.btn_setting);
		tempSensorLayout = findViewById(R.id.temp_sensor_layout);
		tempCorrectLayout = findViewById(R.id.temp_correct_layout);
		tempSensorText = (TextView) findViewById(R.id.tv_temp_sensor);
		tempCorrectText = (TextView) findViewById(R.id.tv_temp_correct);

	}

	@Override
	public void init() {
		titileView.setText("传感器选择与校准");
		// Sensor labels are just the numbers 1 to n; for example, three sensors give "1", "2" and
		// "3".
		for (int i = 0; i < deviceInfo.getTsList().size(); i++) {
			tsList.add(String.valueOf(i + 1));
		}
	}

	@Override
	public void addListeners() {
		backLinearLayout.setOnClickListener(this);
		settingBtn.setOnClickListener(this);
		tempSensorLayout.setOnClickListener(this);
		tempCorrectLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.temp_sensor_layout:
			showChooseWindow(tempSensorLayout);
			break;
		case R.id.temp_correct_layout:
			showChooseWindow(tempCorrectLayout);
			break;
		case R.id.btn_setting:
			// The last field is a plain int sum, not reduced to a byte. For example, sensor 2 with
			// "-3" gives correctValue 158 and the command "170,170,170,4,85,2,158,245"; sensor 1
			// with "-6" gives a sum of 274.
			String cmd = "170,170,170,4,85," + DeviceIndex + "," + correctValue + ","
					+ (DeviceIndex + 85 + correctValue);
			RequetData(cmd);
			break;
		case R.id.ll_back_operate:
			finish();
			break;
		default:
			break;
		}
	}

	private void showChooseWindow(final View parentView) {
		View v = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.chose_window, null);
		ListView chooseListView = (ListView) v.findViewById(R.id.lv_chose_list);

		ChooseListAdapter adapter;
		// The anchor view's identity decides both which list is shown and which value the click
		// updates.
		if (parentView == tempSensorLayout) {
			adapter = new ChooseListAdapter(mContext, tsList);
		} else {
			adapter = new ChooseListAdapter(mContext, correctDatas);
		}
		chooseListView.setAdapter(adapter);

		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		// The popup is as wide as the row it drops from and 60% of the screen height; a
		// 1920-pixel-high screen gives 1152.
		final PopupWindow popupWindow = new PopupWindow(v, parentView.getWidth(), (int) (outMetrics.heightPixels * 0.6));
		// A background together with focusable lets a touch outside the popup or the back key
		// dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.update();
		popupWindow.showAsDropDown(parentView, 0, 1);
		chooseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {// 点击之后，将值保存
				popupWindow.dismiss();
				if (parentView == tempSensorLayout) {
					DeviceIndex = position + 1;
					tempSensorText.setText(tsList.get(position));
				} else {// 传感器校正
					// 负值编码为 绝对值*10+128，正值编码为 值*10
					if (position < 6) {// 负值
						// For example, "-4" at position 2 becomes 4 * 10 + 128 = 168, and "5" at
						// position 10 becomes 50.
						correctValue = Integer.valueOf(correctDatas[position].substring(1)) * 10 + 128;
					} else {
						correctValue = Integer.valueOf(correctDatas[position]) * 10;
					}
					tempCorrectText.setText(correctDatas[position]);
				}
			}
		});

	}

	/**
	 * 设备指令设置请求
	 */
	private void RequetData(String cmd) {
		showDialog();
		Map<String, String> params = new HashMap<String, String>();
		JSONObject data = new JSONObject();
		try {
			// The phone number comes from the user saved at login, and the device number from the
			// extra given to this screen.
			data.put("userPhone", SPUtils.getObject(mContext, "user", User.class).getUserPhone());
			data.put("deviceInstNo", deviceInfo.getDeviceInstNo());
			data.put("cmd", cmd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e(TAG, data.toString());
		params.put("params", data.toString());
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(mContext, "https://app.server.example/ifs-server/wap/v1/Device/cmd",
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						dismissDialog();
						// The result is shown only as a toast; the chosen values stay selected, so
						// the user can send them again.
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
