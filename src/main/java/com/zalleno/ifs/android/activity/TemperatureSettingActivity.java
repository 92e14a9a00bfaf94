/*
 * Lets the user choose a high- or low-temperature alarm, type a temperature and send both to the
 * device passed in the intent as one comma-separated command. onCreate reads the DeviceInfo extra
 * and then wires the views. Tapping the selector opens a popup that sets index, and tapping the
 * button folds index and the typed value into the command string. RequetData posts that command
 * with the stored user's phone and the device's instance number, then shows a success or failure
 * toast.
 */
package com.zalleno.ifs.android.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 温度设置
 */
public class TemperatureSettingActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout backLinearLayout;
	private View tempSettingLayout;
	private TextView titileView;
	private TextView tempSettingText;
	private EditText tempEdit;
	private Button settingBtn;

	/**
	 * Popup labels. A row's position becomes index, so 0 is the high-temperature alarm and 1 the
	 * low-temperature alarm.
	 */
	private String[] datas = { "高温报警设置", "低温报警设置" };
	/**
	 * Starts at 0 and is changed only by a popup choice, so the high-temperature alarm is sent if
	 * the popup was never opened.
	 */
	private int index = 0;

	private DeviceInfo deviceInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_temperature_setting);
		// Must be set before any send, because RequetData reads its instance number.
		deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("deviceInfo");
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
		tempSettingLayout = findViewById(R.id.temp_setting_layout);
		titileView = (TextView) findViewById(R.id.tv_title);
		tempSettingText = (TextView) findViewById(R.id.tv_temp_setting);
		tempEdit = (EditText) findViewById(R.id.et_temp);
		settingBtn = (Button) findViewById(R.id.btn_setting);
	}

	@Override
	public void init() {
		titileView.setText("温度设置");
	}

	@Override
	public void addListeners() {
		backLinearLayout.setOnClickListener(this);
		settingBtn.setOnClickListener(this);
		tempSettingLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back_operate:
			finish();
			break;
		case R.id.btn_setting:
			String tempStr = tempEdit.getText().toString();
			// Empty input stops here. Any non-empty text must parse as an int for the sum below.
			if (TextUtils.isEmpty(tempStr)) {
				showToast("请输入温度");
				return;
			}
			// The text is inserted as typed, and the last field is index + 82 + the value. For
			// example, index 1 and "30" give "170,170,170,4,82,1,30,113".
			String cmd = "170,170,170,4,82," + index + "," + tempStr + "," + (index + 82 + Integer.valueOf(tempStr));
			RequetData(cmd);
			break;
		case R.id.temp_setting_layout:
			showChooseWindow(tempSettingLayout);
			break;
		default:
			break;
		}
	}

	private void showChooseWindow(View parent) {

		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = layoutInflater.inflate(R.layout.chose_window, null);

		ListView chooseListView = (ListView) v.findViewById(R.id.lv_chose_list);
		ChooseListAdapter adapter = new ChooseListAdapter(mContext, datas);
		chooseListView.setAdapter(adapter);

		// The popup is as wide as the tapped row and is shown one pixel below it.
		final PopupWindow popupWindow = new PopupWindow(v, parent.getWidth(), LayoutParams.WRAP_CONTENT);
		// A background drawable plus focus lets the popup receive touches and keys, so tapping
		// outside it or pressing Back dismisses it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.update();
		popupWindow.showAsDropDown(parent, 0, 1);
		chooseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popupWindow.dismiss();
				// Both index and the shown label follow the tapped row.
				index = position;
				tempSettingText.setText(datas[position]);
			}
		});
	}
	private void RequetData(String cmd) {
		// The progress dialog stays up until one of the two callbacks below dismisses it.
		showDialog();
		Map<String, String> params = new HashMap<>();
		JSONObject data = new JSONObject();
		try {
			// Reads the user saved in preferences, so a user must already have been stored.
			data.put("userPhone", SPUtils.getObject(mContext, "user", User.class).getUserPhone());
			data.put("deviceInstNo", deviceInfo.getDeviceInstNo());
			data.put("cmd", cmd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e(TAG, data.toString());
		// The whole JSON object travels as a single form field named "params".
		params.put("params", data.toString());
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(mContext, "https://iot.example/ifs-server/wap/v1/Device/cmd",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						dismissDialog();
						// Any reply that StringUtil.isSuccess rejects produces the failure toast.
						if (StringUtil.isSuccess(jsonObject)) {
							showToast("设置成功");
						}else {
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
