/*
 * Shows a device's current day age and sends a new one (1 to 700) to the server's device command
 * endpoint. The DeviceInfo comes from the "deviceInfo" intent extra. onClick checks the entry and
 * encodes it as two bytes plus a sum into a comma-separated command string. RequetData wraps the
 * user's phone, the device number and the command in JSON, posts it as the "params" form value,
 * and reports the outcome with a toast.
 */
package com.zalleno.ifs.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalleno.ifs.android.R;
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
 * 日龄设置Activity
 */
public class DeviceAgeSettingActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout backLinearLayout;
	private TextView titileView;
	
	private DeviceInfo deviceInfo;
	private TextView currentAgeText;//当前日龄
	private EditText settingAgeEdit;//需要设置的日龄
	private Button settingBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_age_setting);
		// The "deviceInfo" extra must be present, because init and RequetData both read it.
		deviceInfo=(DeviceInfo) getIntent().getSerializableExtra("deviceInfo");
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
		titileView = (TextView) findViewById(R.id.tv_title);
		currentAgeText=(TextView) findViewById(R.id.tv_current_age);
		settingAgeEdit=(EditText) findViewById(R.id.et_setting_age);
		settingBtn=(Button) findViewById(R.id.btn_setting);
	}

	@Override
	public void init() {
		titileView.setText("日龄设置");
		// Appending "" passes a String, so setText never treats the age as a resource id.
		currentAgeText.setText(deviceInfo.getDayAge()+"");
	}

	@Override
	public void addListeners() {
		backLinearLayout.setOnClickListener(this);
		settingBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back_operate:
			finish();
			break;
		case R.id.btn_setting:
			//确定设置日龄
			String settingAgeStr=settingAgeEdit.getText().toString();
			if(TextUtils.isEmpty(settingAgeStr)){
				showToast("请输入天数");
				return;
			}
			// Allows 1 to 700. The top value, 700, is 0x2BC, so every allowed age fits in two
			// bytes.
			if(Integer.valueOf(settingAgeStr)==0||Integer.valueOf(settingAgeStr)>700){
				showToast("请输入1-700的数字");
				return;
			}
			// The number is padded to four hex digits and split into high and low bytes. For
			// example, 300 gives "12c", then "012c", then "01" and "2c", which is 1 and 44.
			String dayAgeHex=Integer.toHexString(Integer.valueOf(settingAgeStr));
			while(dayAgeHex.length()<4){
				dayAgeHex="0"+dayAgeHex;
			}
			//分割成两部分，转换成10进制保存
			String hSetting1 = dayAgeHex.substring(0, 2);
			String hSetting2 = dayAgeHex.substring(2);
			int iSetting1 = Integer.parseInt(hSetting1,16);
			int iSetting2 = Integer.parseInt(hSetting2,16);
			//设置日龄的指令
			String cmd="170,170,170,4,81,"+iSetting1+","+iSetting2+","+ (iSetting1+81+iSetting2);
			RequetData(cmd);
			break;
		}
	}
	/**
	 * 请求数据
	 */
	private void RequetData(String cmd){
		// The dialog opens before the request, and both listeners close it.
		showDialog();
		Map<String, String> params=new HashMap<String, String>();
		JSONObject jObject=new JSONObject();
		try {
			jObject.put("userPhone", SPUtils.getObject(mContext, "user",User.class).getUserPhone());
			jObject.put("deviceInstNo", deviceInfo.getDeviceInstNo());
			jObject.put("cmd", cmd);
		} catch (JSONException e) {
			// A JSONException is only printed. The request still goes out with the keys already
			// put.
			e.printStackTrace();
		}

		Log.e(TAG, jObject.toString());
		// The server receives one form value, "params", which holds the JSON text.
		params.put("params", jObject.toString());
		JsonObjectPostRequest jsonObjectPostRequest=new JsonObjectPostRequest(
				mContext, 
				"https://iot.example/ifs-server/wap/v1/Device/cmd", 
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// The dialog closes on every response; success only decides which toast
						// appears.
						dismissDialog();
						if(StringUtil.isSuccess(response)){
							showToast("设置成功");
						}else{
							showToast("设置失败");
						}
					}
				}, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG,error.getMessage(), error);
						dismissDialog();
						showRequestErrorToast(error);
					}
				}, params, false);
		RequestManager.addToRequestQueue(jsonObjectPostRequest);
	}
}
