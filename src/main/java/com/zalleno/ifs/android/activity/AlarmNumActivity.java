/*
 * Lets the user pick one of five alarm-number slots and send a phone number for it to a device.
 * The DeviceInfo comes from the launching intent's deviceInfo extra. The slot picker is a popup
 * list that sets index. The setting button validates the number, builds a comma-separated command
 * with a trailing checksum, and posts it with the user's phone and the device's instance number.
 * The server's success flag only decides which toast appears.
 */
package com.zalleno.ifs.android.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class AlarmNumActivity extends BaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_num);
		deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("deviceInfo");
		findViews();
		init();
		addListeners();
	}

	/**
	 * ------------------------ 业务功能实现代码区 ----------------------------
	 */
    private String[] datas = new String[] {
            "报警电话1", "报警电话2", "报警电话3", "报警电话4", "报警电话5" };

	private LinearLayout backLinearLayout;
	private LinearLayout alarmNumLayout;
	private TextView titileView;
	private TextView alarmTitleText;
	private EditText numEdit;
	private Button settingBtn;
	private DeviceInfo deviceInfo;
	/**
	 * Zero-based slot from the popup; it stays 0, the first slot, until the user picks one.
	 */
	private int index = 0;


	@Override
	public void findViews() {
		backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
		alarmNumLayout = (LinearLayout) findViewById(R.id.alarm_num_layout);
		titileView = (TextView) findViewById(R.id.tv_title);
		alarmTitleText = (TextView) findViewById(R.id.tv_alarm_title);
		numEdit = (EditText) findViewById(R.id.et_num);
		settingBtn = (Button) findViewById(R.id.btn_setting);
	}

	@Override
	public void init() {
		titileView.setText("报警号码");
	}

	@Override
	public void addListeners() {
		backLinearLayout.setOnClickListener(this);
		settingBtn.setOnClickListener(this);
		alarmNumLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back_operate:
			finish();
			break;
		case R.id.alarm_num_layout:
			showChooseWindow(alarmNumLayout);
			break;
		case R.id.btn_setting:
			String numStr = numEdit.getText().toString().trim();
			if (TextUtils.isEmpty(numStr)) {
				showToast("请输入手机号码");
				break;
			}
			// Only input shorter than 11 characters is rejected here; longer input is left for
			// isPhoneNumberValid to judge.
			if (numStr.length() < 11) {
				showToast("请输入11位手机号码");
				break;
			}
			if(!(StringUtil.isPhoneNumberValid(numStr))) {
				showToast("请检查手机号码格式");
				break;
			}	
			// Each character is parsed as one decimal digit. Its value is added to numSum, and the
			// digit is appended to numSumStr, which both starts and ends with a comma.
			char[] chars = numStr.toCharArray();
			int numSum = 0;
			String numSumStr = ",";
			for (char c : chars) {
				numSum = numSum + Integer.valueOf(String.valueOf(c));
				numSumStr = numSumStr + c + ",";
			}
			// The slot index is joined directly before the digit list, and the last field is index
			// + 97 + digit sum. For example, slot 2 with 12345678901 has digit sum 46 and checksum
			// 145, giving 170,170,170,14,97,2,1,2,3,4,5,6,7,8,9,0,1,145.
			String cmd = "170,170,170,14,97," + index + numSumStr + (index + 97 + numSum);
			RequetData(cmd);
			break;
		default:
			break;
		}
	}

	private void showChooseWindow(View parent) {
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = mLayoutInflater.inflate(R.layout.chose_window, null);
		ListView chooseListView = (ListView) v.findViewById(R.id.lv_chose_list);
		ChooseListAdapter adapter = new ChooseListAdapter(mContext, datas);
		chooseListView.setAdapter(adapter);
		// The popup is as wide as the anchor row and wraps its content height; it opens one pixel
		// below the anchor.
		final PopupWindow popupWindow = new PopupWindow(v, parent.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		//设置点击非PopupView区域隐藏 
		popupWindow.setBackgroundDrawable(new BitmapDrawable());  
		popupWindow.setFocusable(true);  
		popupWindow.update();
		popupWindow.showAsDropDown(parent, 0, 1);
		chooseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popupWindow.dismiss();
				// Storing the position selects the slot used by the next command; the label shows
				// the matching datas entry.
				index = position;
				alarmTitleText.setText(datas[position]);	
			}
		});
		
	}
	
	/**
	 * Shows the progress dialog, then posts a params field holding the JSON of userPhone,
	 * deviceInstNo and cmd; both listeners dismiss the dialog. userPhone is read from the user
	 * object saved under the user key, so that object must already be stored.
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
		JsonObjectPostRequest  jsonObjectPostRequest = new JsonObjectPostRequest(mContext, "https://iot.example/ifs-server/wap/v1/Device/cmd", new Response.Listener<JSONObject>() {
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
