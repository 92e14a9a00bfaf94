/*
 * Shows one day of a device's readings as a script-driven chart in a WebView, plus the average,
 * maximum and minimum values. onCreate reads the DeviceInfo and type-code extras, and init sets
 * the title and today's date, then fetches. Picking a date or tapping refresh stores the day in
 * date and fetches again. parseResponse computes the figures from the returned series and passes
 * the whole array to loadHtml, which fills an HTML template from the assets. The type code chooses
 * titles and units through three parallel if-chains that must stay in step.
 */
package com.zalleno.ifs.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.entity.DeviceInfo;
import com.zalleno.ifs.android.entity.ScreenInfo;
import com.zalleno.ifs.android.request.JsonObjectPostRequest;
import com.zalleno.ifs.android.request.RequestManager;
import com.zalleno.ifs.android.utils.AppUtil;
import com.zalleno.ifs.android.utils.StringUtil;
import com.zalleno.ifs.android.views.WheelMain;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 养殖的趋势图
 */
public class TrendChartActivity extends BaseActivity implements View.OnClickListener {

	private TextView backText;
	private TextView titleText;
	private TextView dateText;
	private TextView refreshText;
	private TextView averageText;
	private TextView maxText;
	private TextView minText;

	private WebView webView;

	/**
	 * Only the day is kept. date holds the selected day as yyyy-MM-dd and is shared by the dialog
	 * and RequetData.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private String date;

	private WheelMain wheelMain;

	private DeviceInfo deviceInfo;
	private String deviceTypeCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("deviceInfo");
		// Both extras are read before init runs, because init builds the title and request from
		// them.
		deviceTypeCode = getIntent().getStringExtra("deviceTypeCode");
		setContentView(R.layout.activity_yangzhi_trend_chart);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		backText = (TextView) findViewById(R.id.tv_back);
		titleText = (TextView) findViewById(R.id.tv_title);
		dateText = (TextView) findViewById(R.id.tv_date);
		refreshText = (TextView) findViewById(R.id.tv_refresh);
		averageText = (TextView) findViewById(R.id.tv_average);
		maxText = (TextView) findViewById(R.id.tv_max);
		minText = (TextView) findViewById(R.id.tv_min);
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);// 支持js
		// Starts the page at 150 percent zoom.
		webView.setInitialScale(150); // 默认缩放比例
	}

	@Override
	public void init() {
		String title = deviceInfo.getDeviceInstAliasName() + " " + getTypeName() + "趋势图";
		titleText.setText(title);
		// Opens on today's date and fetches straight away.
		date = dateFormat.format(new Date());
		dateText.setText("选择日期：" + date);
		RequetData();
	}

	@Override
	public void addListeners() {
		backText.setOnClickListener(this);
		dateText.setOnClickListener(this);
		refreshText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_date:
			showDateDailog();
			break;
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_refresh:
			RequetData();
			break;
		default:
			break;
		}
	}
	private void RequetData(){
		showDialog();
		Map<String, String> params = new HashMap<>();
		JSONObject data = new JSONObject();
		try {
			data.put("deviceInstNo", deviceInfo.getDeviceInstNo());
			data.put("deviceTypeCode", deviceTypeCode);
			// The query spans the whole selected day, from 00:00:00 through 23:59:59.
			data.put("beginTime", date + " 00:00:00");
			data.put("endTime", date + " 23:59:59");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e(TAG, data.toString());
		params.put("params", data.toString());
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(mContext, "https://iot.example/ifs-server/wap/v1/Device/myChart", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
            	dismissDialog();
            	if(StringUtil.isSuccess(jsonObject)){
            		// Parse failures are only printed; the dialog has already been dismissed.
            		try {
						parseResponse(jsonObject);
					} catch (Exception e) {
						e.printStackTrace();
					}
            		Log.e(TAG, jsonObject.toString());
            	}
                // The raw reply is written out whether or not it succeeded.
                AppUtil.writeToSdcard(jsonObject.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            	Log.e(TAG, volleyError.getMessage(), volleyError);
            	dismissDialog();
            	showRequestErrorToast(volleyError);
            }
        },params,false);
		// 30-second timeout and zero retries, so a slow chart query fails once rather than being
		// sent again; the backoff multiplier has no effect without retries.
		jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(30*1000, 0, 1.0f));
		RequestManager.addToRequestQueue(jsonObjectPostRequest);
	}
	
	private void parseResponse(JSONObject jsonObject) throws Exception{
		// Expected shape: an array of series objects, each with a name and a data array of pairs
		// whose value sits at position 1.
		JSONArray dataArray = jsonObject.optJSONArray("data");
		double totalValue = 0;// 数据总值
		int count = 0;// 数据条数
		// Starting bounds assume readings fall between -100000 and 100000.
		double maxValue = -100000;
		double minValue = 100000;
		// An empty array hides the chart and all three figures, then stops.
		if(dataArray.length() == 0){
			showToast("服务器暂无数据");
			webView.setVisibility(View.INVISIBLE);
			averageText.setVisibility(View.INVISIBLE);
			maxText.setVisibility(View.INVISIBLE);
			minText.setVisibility(View.INVISIBLE);
			return;
		}
		webView.setVisibility(View.VISIBLE);
		averageText.setVisibility(View.VISIBLE);
		maxText.setVisibility(View.VISIBLE);
		minText.setVisibility(View.VISIBLE);
		// A series whose name contains 室外 is left out of the figures but still reaches the chart,
		// because loadHtml receives the full array.
		for (int i = 0; i < dataArray.length(); i++) {// 默认室外数据不选择
			String name = dataArray.getJSONObject(i).optString("name");
			if (name.contains("室外")) {// 室外数据过滤
				continue;
			}
			JSONArray innerDataArray = dataArray.getJSONObject(i).optJSONArray("data");
			// Counts every point of each series that is kept. For example, two kept series of 24
			// points give 48.
			count = count + innerDataArray.length();// 每段时间的数据总量
			for (int j = 0; j < innerDataArray.length(); j++) {
				double temValue = innerDataArray.optJSONArray(j).optDouble(1);
				totalValue = totalValue + temValue;
				if (temValue > maxValue) {
					maxValue = temValue;
				}
				if (temValue < minValue) {
					minValue = temValue;
				}
			}
		}
		// "#.#" keeps at most one decimal: 23.46 becomes "23.5" and 20.0 becomes "20".
		DecimalFormat decimalFormat = new DecimalFormat("#.#");
		// If every series was skipped, count stays 0 and the three labels keep their previous text
		// while still visible.
		if (count != 0) {
			averageText.setText(getValueTitle(0, decimalFormat.format(totalValue / count)));
			maxText.setText(getValueTitle(1, decimalFormat.format(maxValue)));
			minText.setText(getValueTitle(2, decimalFormat.format(minValue)));
		}
		loadHtml(dataArray.toString());
	}
	
	/**
	 * 加载html数据到webview里
	 */
	private void loadHtml(String dataRes) {
		String data = "";
		InputStream is = null;
		try {
			is = getAssets().open("highCharts.html");
			ByteArrayBuffer baf = new ByteArrayBuffer(1024);
			int count;
			while ((count = is.read()) != -1) {
				baf.append(count);
			}
			data = EncodingUtils.getString(baf.toByteArray(), "utf-8");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// The template must contain "series: [{}]", "text: 'xxxx'" and "+!+!+!" verbatim. replace
		// leaves the text unchanged if one is missing.
		data = data.replace("series: [{}]", "series: " + dataRes);
		// In this chain and the two below, "co2" maps to 空气质量 and "air" to 二氧化碳, whatever the side
		// comments say.
		if ("ts".equals(deviceTypeCode)) {// 温湿度
			data = data.replace("text: 'xxxx'", "text: '温度 (℃)'");
			data = data.replace("+!+!+!", "℃");
		} else if ("hs".equals(deviceTypeCode)) {
			data = data.replace("text: 'xxxx'", "text: '湿度(RH%)'");
			data = data.replace("+!+!+!", "rh%");
		} else if ("ls".equals(deviceTypeCode)) {// 光照
			data = data.replace("text: 'xxxx'", "text: '照度(LUX)'");
			data = data.replace("+!+!+!", "lux");
		} else if ("co2".equals(deviceTypeCode)) {// 空气质量
			data = data.replace("text: 'xxxx'", "text: '空气质量(级)'");
			data = data.replace("+!+!+!", "级");
		} else if ("air".equals(deviceTypeCode)) {// 二氧化碳
			data = data.replace("text: 'xxxx'", "text: '二氧化碳(PPM)'");
			data = data.replace("+!+!+!", "ppm");
		} else if ("wm".equals(deviceTypeCode)) {// 脉冲水表
			data = data.replace("text: 'xxxx'", "text: '脉冲水表(M³)'");
			data = data.replace("+!+!+!", "m³");
		} else if ("pa".equals(deviceTypeCode)) {// 负压
			data = data.replace("text: 'xxxx'", "text: '负压(PA)'");
			data = data.replace("+!+!+!", "pa");
		} else if ("an".equals(deviceTypeCode)) {// 小窗角度
			data = data.replace("text: 'xxxx'", "text: '小窗角度(%)'");
			data = data.replace("+!+!+!", "%");
		} else if ("ws".equals(deviceTypeCode)) {// 风速
			data = data.replace("text: 'xxxx'", "text: '风速(M/S)'");
			data = data.replace("+!+!+!", "m/s");
		} else if ("we".equals(deviceTypeCode)) {// 体重
			data = data.replace("text: 'xxxx'", "text: '体重(G)'");
			data = data.replace("+!+!+!", "g");
		} else if ("ft".equals(deviceTypeCode)) {//炉温
			data = data.replace("text: 'xxxx'", "text: '炉温(℃)'");
			data = data.replace("+!+!+!", "℃");
		}
		// The asset base URL lets relative references inside the template resolve against the
		// app's assets.
		webView.loadDataWithBaseURL("file:///android_asset/", data, "text/html", "UTF-8", "");
	}

	/**
	 * An unknown code returns null, which string concatenation in init turns into the text "null"
	 * in the title.
	 */
	private String getTypeName() {
		if ("ts".equals(deviceTypeCode)) {// 温湿度
			return "温度";
		} else if ("hs".equals(deviceTypeCode)) {
			return "湿度";

		} else if ("ls".equals(deviceTypeCode)) {// 光照
			return "照度";
		} else if ("co2".equals(deviceTypeCode)) {// 空气质量
			return "空气质量";

		} else if ("air".equals(deviceTypeCode)) {// 二氧化碳
			return "二氧化碳";
		} else if ("wm".equals(deviceTypeCode)) {// 脉冲水表
			return "脉冲水表";
		} else if ("pa".equals(deviceTypeCode)) {// 负压
			return "负压";
		} else if ("an".equals(deviceTypeCode)) {// 小窗角度
			return "小窗角度";
		} else if ("ws".equals(deviceTypeCode)) {// 风速
			return "风速";
		} else if ("we".equals(deviceTypeCode)) {// 体重
			return "体重";
		} else if ("ft".equals(deviceTypeCode)) {//炉温
			return "炉温";
		} else {
			return null;

		}
	}

	/**
	 * type 0, 1 and 2 give 平均, 最高 and 最低. For example, type 1, "31.2" and code "ts" give
	 * "最高温度(31.2℃)". An unknown code returns null.
	 */
	private String getValueTitle(int type, String valueStr) {
		String typeValue = null;// 类型
		if (type == 0) {
			typeValue = "平均";
		} else if (type == 1) {
			typeValue = "最高";
		} else if (type == 2) {
			typeValue = "最低";
		}
		if ("ts".equals(deviceTypeCode)) {// 温湿度
			return typeValue + "温度(" + valueStr + "℃)";
		} else if ("hs".equals(deviceTypeCode)) {
			return typeValue + "湿度(" + valueStr + "RH%)";

		} else if ("ls".equals(deviceTypeCode)) {// 光照
			return typeValue + "照度(" + valueStr + "LUX)";
		} else if ("co2".equals(deviceTypeCode)) {// 空气质量
			return typeValue + "空气质量(" + valueStr + "级)";

		} else if ("air".equals(deviceTypeCode)) {// 二氧化碳
			return typeValue + "二氧化碳(" + valueStr + "PPM)";
		} else if ("wm".equals(deviceTypeCode)) {// 脉冲水表
			return typeValue + "脉冲水表(" + valueStr + "M³)";
		} else if ("pa".equals(deviceTypeCode)) {// 负压
			return typeValue + "负压(" + valueStr + "PA)";

		} else if ("an".equals(deviceTypeCode)) {// 小窗角度
			return typeValue + "小窗角度(" + valueStr + "%)";

		} else if ("ws".equals(deviceTypeCode)) {// 风速
			return typeValue + "风速(" + valueStr + "M/S)";

		} else if ("we".equals(deviceTypeCode)) {// 体重
			return typeValue + "体重(" + valueStr + "G)";

		} else if ("ft".equals(deviceTypeCode)) {//炉温
			return typeValue + "炉温(" + valueStr + "℃)";

		}else {
			return null;

		}
	}

	private void showDateDailog() {
		// The wheel always opens on today's date, not on the currently selected one.
		View timepickerview = View.inflate(this, R.layout.v_time_picker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(timepickerview, false);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		wheelMain.initDateTimePicker(year, month, day);
		new AlertDialog.Builder(this).setTitle("选择时间").setView(timepickerview)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// Parsing and re-formatting turns the wheel's text into yyyy-MM-dd. If
							// parsing fails, date keeps its old value and the fetch below still
							// runs.
							date = dateFormat.format(dateFormat.parse(wheelMain.getTime()));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						dateText.setText("选择日期：" + date);
						RequetData();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					// Cancelling leaves the date as it was and fetches nothing.
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}
}
