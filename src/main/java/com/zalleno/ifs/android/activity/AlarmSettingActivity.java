/*
 * Shows the user's alarm message types as a list of switches and toggles them on the server. init
 * posts the user's phone to fetch the types. On a success reply, Gson turns the data array into
 * AlarmSettingItem objects, which are set as a fresh adapter. Tapping a row's switch posts the
 * opposite value for that item. Only when the server reports success do the switch and the item's
 * stored value flip, so the list follows the server's answer.
 */
package com.zalleno.ifs.android.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.entity.AlarmSettingItem;
import com.zalleno.ifs.android.entity.User;
import com.zalleno.ifs.android.request.JsonObjectPostRequest;
import com.zalleno.ifs.android.request.RequestManager;
import com.zalleno.ifs.android.utils.SPUtils;
import com.zalleno.ifs.android.utils.StringUtil;
import com.zalleno.ifs.android.utils.ViewHolder;
import com.zalleno.ifs.android.views.SwitcherView;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmSettingActivity extends BaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_setting);
		findViews();
		init();
		addListeners();
	}

	/**
	 * ------------------------ 业务功能实现代码区 ----------------------------
	 */
	private LinearLayout backLinearLayout;
	private TextView titileView;
	private ListView alarmSettingListView;

	@Override
	public void findViews() {
		backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
		titileView = (TextView) findViewById(R.id.tv_title);
		alarmSettingListView = (ListView) findViewById(R.id.lv_alarm_setting);
		alarmSettingListView.setHeaderDividersEnabled(true);
	}

	@Override
	public void init() {
		titileView.setText("报警设置");
		RequetData();
	}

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

	@Override
	public void addListeners() {
		backLinearLayout.setOnClickListener(this);
	}

	/**
	 * Called from init, so the list is fetched once per creation. A reply without success only
	 * closes the dialog, while a network error also shows the error toast.
	 */
	private void RequetData() {
		showDialog();
		Map<String, String> params = new HashMap<String, String>();
		JSONObject data = new JSONObject();
		try {
			data.put("userPhone", SPUtils.getObject(mContext, "user", User.class).getUserPhone());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e(TAG, data.toString());
		params.put("params", data.toString());
		JsonObjectPostRequest  jsonObjectPostRequest = new JsonObjectPostRequest(mContext, "https://iot.example/ifs-server/wap/v1/User/getMsgTypes", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				dismissDialog();
				if (StringUtil.isSuccess(jsonObject)) {
					try {
						// Any exception while parsing, such as a missing data array, is caught
						// here and only printed, and the list keeps no adapter.
						parseResponse(jsonObject);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Log.e(TAG, jsonObject.toString());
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

	private void parseResponse(JSONObject jsonObject) throws Exception {
		JSONArray arraydata = jsonObject.optJSONArray("data");
		Gson gson = new Gson();
		// An anonymous TypeToken subclass keeps the List<AlarmSettingItem> generic type, so Gson
		// builds typed items.
		Type type = new TypeToken<List<AlarmSettingItem>>() {
		}.getType();
		List<AlarmSettingItem> alarmSettingList = gson.fromJson(arraydata.toString(), type);
		// A new adapter is set on every successful fetch instead of updating an existing one.
		alarmSettingListView.setAdapter(new AlarmSettingAdapter(alarmSettingList));
	}

	/**
	 * Sends the item id as the JSON key with the flipped value: 1 becomes 0, and any other value,
	 * null included, becomes 1.
	 */
	private void requestAlarmSetting(final AlarmSettingItem item,final SwitcherView switcher) {
		showDialog();
		Map<String, String> params = new HashMap<String, String>();
		JSONObject data = new JSONObject();
		try {
			data.put("userPhone", SPUtils.getObject(mContext, "user", User.class).getUserPhone());
			data.put(item.getId(), "1".equals(item.getValue()) ?"0" : "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e(TAG, data.toString());
		params.put("params", data.toString());
		JsonObjectPostRequest  jsonObjectPostRequest = new JsonObjectPostRequest(mContext, "https://iot.example/ifs-server/wap/v1/User/updateMsgTypes", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				dismissDialog();
				if (StringUtil.isSuccess(jsonObject)) {
					// Both lines flip from the value the item holds when the reply arrives, and
					// setValue runs last, so the switch and item stay in step. For example, a
					// stored 1 turns the switch off and stores 0.
					switcher.setStatus(!"1".equals(item.getValue()));
					item.setValue("1".equals(item.getValue()) ?"0" : "1");
					Log.e(TAG, jsonObject.toString());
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

	/**
	 * Binds each AlarmSettingItem to a row of name and switch; resource id 0 is passed because
	 * getView inflates its own layout.
	 */
	private class AlarmSettingAdapter extends ArrayAdapter<AlarmSettingItem> {
		public AlarmSettingAdapter(List<AlarmSettingItem> objects) {
			super(mContext, 0, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_alarm_settting, null);
			}
			TextView alarmItemText = ViewHolder.get(convertView, R.id.tv_alarm_item);
			final SwitcherView switcher = ViewHolder.get(convertView, R.id.switcher);
			final AlarmSettingItem item = getItem(position);
			alarmItemText.setText(item.getName());
			switcher.setStatus("1".equals(item.getValue()));
			// The listener is replaced on every bind, so a recycled row always acts on the item it
			// now shows.
			switcher.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					requestAlarmSetting(item,switcher);
				}
			});

			return convertView;
		}
	}

}
