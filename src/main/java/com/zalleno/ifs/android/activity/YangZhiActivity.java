/*
 * Loads the signed-in user's farm controller devices from the server and shows each one as a row
 * with its state, its sensor tiles, counts of working, idle and faulty sub-devices, and one strip
 * per sub-device group. onCreate finds the views, sets the title, sends the first request and
 * registers listeners, and a pull-down sends the same request again. A successful reply goes
 * through parseResponse, which turns each device into a DeviceInfo and sets a fresh
 * YangZhiAdapter. The adapter's getView builds each row's dynamic views and wires taps to the
 * trend chart screen, the settings screen and the usage-time dialogs.
 */
package com.zalleno.ifs.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.entity.DeviceInfo;
import com.zalleno.ifs.android.entity.InnerDeviceInfo;
import com.zalleno.ifs.android.entity.User;
import com.zalleno.ifs.android.request.JsonObjectPostRequest;
import com.zalleno.ifs.android.request.RequestManager;
import com.zalleno.ifs.android.utils.AppUtil;
import com.zalleno.ifs.android.utils.DialogUtils;
import com.zalleno.ifs.android.utils.SPUtils;
import com.zalleno.ifs.android.utils.StringUtil;
import com.zalleno.ifs.android.utils.ViewHolder;
import com.zalleno.ifs.android.views.DeviceStateDrawable;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks, but only the back area is registered with it.
 */
public class YangZhiActivity extends BaseActivity implements OnClickListener {
    private LinearLayout backLinearLayout;
    private TextView titileView;
    private PullToRefreshListView yangzhiListView;
    /**
     * Shared by every row's settings tap; it holds whichever settings Intent was built most
     * recently.
     */
    private Intent intent;
    private View nodeviceImage;//无设备显示图

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findViews must run before init and addListeners, because both use the view fields it
        // fills.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yangzhi);
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
        titileView = (TextView) findViewById(R.id.tv_title);
        yangzhiListView = (PullToRefreshListView) findViewById(R.id.lv_yangzhi);
        nodeviceImage = findViewById(R.id.iv_nodevice);
    }

    @Override
    public void init() {
        titileView.setText("智慧养殖");
        AppUtil.dip2px(mContext, 30);

        // The list loads here once when the screen is created; after that only a pull-down reloads
        // it.
        RequetData();

    }

    @Override
    public void onClick(View v) {
        // Only the back area uses this listener, so every other id falls to the empty default.
        switch (v.getId()) {
            case R.id.ll_back_operate:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // Nothing is reloaded here, so coming back from the settings or chart screens keeps the
        // rows already shown.
        super.onResume();
    }


    @Override
    public void addListeners() {
        backLinearLayout.setOnClickListener(this);
        // Pull-down refreshes go through onRefreshListener, which sends the same request as the
        // first load.
        yangzhiListView.setOnRefreshListener(onRefreshListener);
    }

    /**
     * Pull-down sends the whole device request again; the pull-up callback is empty.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            RequetData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        }

    };

    private String[] sensorsList = {"ts", "hs", "ls", "co2", "air", "wm", "pa", "an", "ws", "we","ft"};/*
        传感器列表，根据传感器的值来获取json数据中的传感器
         */

    private void RequetData() {
        // Both the success and error listeners dismiss this dialog, so every request that gets an
        // answer closes it.
        showDialog();

        // The body is a single form field named "params" that carries the JSON object below as a
        // string.
        Map<String, String> params = new HashMap<>();
        JSONObject data = new JSONObject();
        try {
            // The phone number comes from the User saved under "user"; subDtoList is sent as true,
            // and parseResponse then reads a subDtoList array from each device.
            data.put("userPhone", SPUtils.getObject(mContext, "user", User.class).getUserPhone());
            data.put("subDtoList", true);
        } catch (JSONException e) {
            // If a put fails, the error is only printed and the request still goes out with
            // whatever was added.
            e.printStackTrace();
        }
        Log.e(TAG, data.toString());
        params.put("params", data.toString());

        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
                mContext, "https://iot.example/ifs-server/wap/v1/Device/myList", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Done before the success check, so the dialog and the pull indicator stop whether
                // or not the server reports success.
                dismissDialog();
                yangzhiListView.onRefreshComplete();
                // On failure the server's "data" field is shown as a toast and the current rows
                // stay as they are.
                if (StringUtil.isSuccess(jsonObject)) {
                    try {
                        // Any exception while parsing is printed and swallowed, so the adapter is
                        // not replaced and the old rows remain.
                        parseResponse(jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.e(TAG, jsonObject.toString());

                } else {
                    showToast(jsonObject.optString("data"));
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The error path also ends the refresh and shows a toast built from the Volley
                // error.
                Log.e(TAG, volleyError.getMessage(), volleyError);
                dismissDialog();
                yangzhiListView.onRefreshComplete();
                showRequestErrorToast(volleyError);
            }
        }, params, false);
        // Volley delivers both callbacks on the main thread, so they can touch the views directly.
        RequestManager.addToRequestQueue(jsonObjectPostRequest);
    }

    /**
     * Builds one DeviceInfo per element of "data": Gson fills its plain fields, the sensor string
     * becomes a name-to-value map, and each sub-device adds its state and running time to the
     * matching group lists and state counters.
     */
    private void parseResponse(JSONObject jsonObject) throws Exception {

        // optJSONArray returns null when "data" is missing or not an array; length() then throws,
        // and the catch in onResponse swallows it.
        JSONArray Arraydata = jsonObject.optJSONArray("data");

        // One sensor map is added per device, and this same list object is passed to every
        // device's setter.
        List<Map<String, Object>> deviceStatus = new ArrayList<Map<String, Object>>();

        List<DeviceInfo> deviceInfoList = new ArrayList<DeviceInfo>();
        // With no devices the list is hidden and the placeholder image shown; an empty adapter is
        // still set at the end.
        if (Arraydata.length() == 0) { // 没有设备的情况
            yangzhiListView.setVisibility(View.GONE);
            nodeviceImage.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < Arraydata.length(); i++) {


            // Gson fills only the fields whose names match; the sub-device groups, counters and
            // sensor maps are filled by hand below.
            Gson gson = new Gson();
            JSONObject object = Arraydata.getJSONObject(i);
            DeviceInfo deviceInfo = gson.fromJson(object.toString(),
                    DeviceInfo.class);
            // getJSONArray throws if a device has no subDtoList, which aborts the whole parse
            // before any adapter is set.
            JSONArray subList = object.getJSONArray("subDtoList");
            /**************解析传感器数据*******************/
            String subObject = object.getString("sensorsJdata");
            Log.d(TAG,"parseResponse"+subObject.toString());
            // sensorsJdata holds JSON as a string, so it is parsed a second time into its own
            // object.
            JSONObject tempObject = new JSONObject(subObject);
            Map<String, Object> deviceMap = new LinkedHashMap<>();/*
                                                                根据传感器列表获取json数据中的传感器的值
                                                                只取传感器值非负的项
																*/
			for (String s : sensorsList) {
				 // The -1 default stays when getDouble throws for a missing or non-numeric key, so
				 // such sensors get no tile.
				 float  value = -1;
				try {
					value = (float) tempObject.getDouble(s);
				} catch (JSONException e) {
				}
				if (value >= 0) {
					deviceMap.put(s, value);
				}
			}
			// After device i is added, the list holds i+1 maps, and the map for device i sits at
			// index i; the adapter reads it by row position.
			deviceStatus.add(deviceMap);
			deviceInfo.setDeviceStatus(deviceStatus);

			// One empty InnerDeviceInfo is added for each sub-device entry, so this list is as
			// long as subList.
			List<InnerDeviceInfo> innerDeviceInfoList = new ArrayList<InnerDeviceInfo>();

            for (int j = 0; j < subList.length(); j++) {


                InnerDeviceInfo innerInfo = new InnerDeviceInfo();
                JSONObject innerInfoObj = subList.optJSONObject(j);

                // Lower-cased so the type match does not depend on the server's letter case.
                String defice = innerInfoObj.optString("deviceProductType").toLowerCase();

                // 状态 1：工作，0：未工作 2：故障
                String devieceState = innerInfoObj.optString("deviceState");
                // optInt gives 0 when the value is missing, which minToDay turns into "0天0小时0分钟".
                int deviceVal = innerInfoObj.optInt("deviceVal");
                // 风机组
                if ("fan".equals(defice)) {
                    // State and time are always added as a pair, so in each group the state list
                    // and time list have the same length and index i names the same unit; the
                    // usage dialogs depend on this.
                    deviceInfo.getFanList().add(devieceState);
                    deviceInfo.getFanTimeList().add(minToDay(deviceVal));

                } else if ("cool".equals(defice)) {
                    // 湿帘组
                    deviceInfo.getCoolList().add(devieceState);
                    deviceInfo.getCoolTimeList().add(minToDay(deviceVal));
                } else if ("light".equals(defice)) {
                    // 照明组
                    deviceInfo.getLightList().add(devieceState);
                    deviceInfo.getLightTimeList().add(minToDay(deviceVal));
                } else if ("idf".equals(defice)) {
                    // The idf and rad types fill the fourth and fifth groups in the same way.
                    deviceInfo.getIdfList().add(devieceState);
                    deviceInfo.getIdfTimeList().add(minToDay(deviceVal));
                } else if ("rad".equals(defice)) {
                    deviceInfo.getRadList().add(devieceState);
                    deviceInfo.getRadTimeList().add(minToDay(deviceVal));
                }

                // Counted for every sub-device whatever its type, even one that fits no group;
                // state strings other than 0, 1 and 2 are not counted.
                if ("1".equals(devieceState)) {
                    deviceInfo.setWoringNum(deviceInfo.getWoringNum() + 1);
                } else if ("0".equals(devieceState)) {
                    deviceInfo.setUnworingNum(deviceInfo.getUnworingNum() + 1);
                } else if ("2".equals(devieceState)) {
                    deviceInfo.setBreakNum(deviceInfo.getBreakNum() + 1);
                }

                innerDeviceInfoList.add(innerInfo);
            }

            /**
             * 得到下属设备的状态后，设置到设备信息里
             */
            deviceInfo.setInnerDeviceInfo(innerDeviceInfoList);

            // Devices keep the server's order, which is also the order of the maps in the sensor
            // list.
            deviceInfoList.add(deviceInfo);

        }

        // A new adapter on each successful parse replaces all rows; the resource id 0 is never
        // used, because getView inflates its own layout.
        YangZhiAdapter adapter = new YangZhiAdapter(mContext, 0, deviceInfoList);
        yangzhiListView.setAdapter(adapter);

    }

	/**
	 * Splits a count of minutes into days, hours and minutes; for example, 1500 gives day 1, hours
	 * 25-24=1, minute 1500-60-1440=0, so "1天1小时0分钟".
	 */
	private String minToDay(int min) {
		int day=min/24/60;
		int hours=min/60-day*24;
		// The minute part is what is left after taking out the whole hours and days, so it stays
		// between 0 and 59 for non-negative input.
		int minute=min-(hours)*60-day*24*60;

		return day+"天"+ hours +"小时"+minute+"分钟";
	}

	/**
	 * Fills each row from one DeviceInfo, rebuilding its sensor tiles and group strips every time
	 * the row is bound.
	 */
	private class YangZhiAdapter extends ArrayAdapter<DeviceInfo> {

        public YangZhiAdapter(Context context, int textViewResourceId,
                              List<DeviceInfo> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            // Rows are recycled, so every dynamic part below is cleared or reset before it is
            // filled again.
            if (convertView == null) {
                convertView = View.inflate(mContext,
                        R.layout.item_yangzhi_data_list_layout, null);
            }

            final DeviceInfo deviceInfo = getItem(position);

            View yangzhiSettingView = ViewHolder.get(convertView,
                    R.id.rl_yangzhi_setting);

            LinearLayout deviceStatus = ViewHolder.get(
                    convertView, R.id.ll_device_status);
            TextView stateText = ViewHolder.get(convertView,
                    R.id.tv_state);
            TextView deviceNameText = ViewHolder.get(convertView,
                    R.id.tv_device_name);
            TextView ageText = ViewHolder.get(convertView,
                    R.id.tv_age);
            TextView workingNumText = ViewHolder.get(convertView,
                    R.id.tv_working_num);
            TextView unworkingNumText = ViewHolder.get(convertView,
                    R.id.tv_unworking_num);
            TextView breakNumText = ViewHolder.get(convertView,
                    R.id.tv_break_num);

            View line = ViewHolder.get(convertView,
                    R.id.device_line_bottom);

            LinearLayout  fengjizuLayout = ViewHolder.get(convertView,R.id.ll_fengjizu_content);
            LinearLayout zhaomingzuLayout = ViewHolder.get(convertView,R.id.ll_zhaomingzu_content);
            LinearLayout shilianzuLayout = ViewHolder.get(convertView,R.id.ll_shilianzu_content);
            //引风机和散热器
            LinearLayout yinfengjiLayout = ViewHolder.get(convertView,R.id.ll_yinfengji_content);
            LinearLayout sanreqiLayout = ViewHolder.get(convertView,R.id.ll_sanreqi_content);



            LinearLayout fengjiGroupLayout = ViewHolder.get(convertView,R.id.ll_fengji_group);
            LinearLayout zhaomingGroupLayout = ViewHolder.get(convertView,R.id.ll_zhaoming_group);
            LinearLayout shilianGroupLayout = ViewHolder.get(convertView,R.id.ll_shilian_group);
            LinearLayout yinfengjiGroupLayout = ViewHolder.get(convertView,R.id.ll_yinfengji_group);
            LinearLayout sanreqiGroupLayout = ViewHolder.get(convertView,R.id.ll_sanreqi_group);


            ImageView fengjiImage = ViewHolder.get(convertView,R.id.iv_fengji);
            LinearLayout fengjiLayout = ViewHolder.get(convertView,R.id.ll_fengji);/****用于显示风机使用时间*****/
            ImageView zhaomingImage = ViewHolder.get(convertView,R.id.iv_zhaoming);
            LinearLayout zhaomingLayout = ViewHolder.get(convertView,R.id.ll_zhaoming);
            ImageView shilianImage = ViewHolder.get(convertView,R.id.iv_shilian);
            LinearLayout shilianLayout = ViewHolder.get(convertView,R.id.ll_shilian);
            ImageView yinfengjiImage = ViewHolder.get(convertView,R.id.iv_yinfengji);
            LinearLayout yinfengjiInfoLayout = ViewHolder.get(convertView,R.id.ll_yinfengji);
            ImageView sanreqiImage = ViewHolder.get(convertView,R.id.iv_sanreqi);
            LinearLayout sanreqiInfoLayout = ViewHolder.get(convertView,R.id.ll_sanreqi);

            TextView lastUpdateTimeText = ViewHolder.get(
                    convertView, R.id.tv_last_update_time);
            String deviceState = deviceInfo.getDeviceState();
            // The state string is parsed as an int for AppUtil's label lookup; the raw string is
            // kept to choose the icon.
            String deviceStateStr = AppUtil.getDeviceState(Integer.valueOf(deviceInfo.getDeviceState()));
            // Labels longer than three characters are cut to the characters at index 2 and 3; a
            // five-character label keeps only its third and fourth.
            if (deviceStateStr.length() > 3) {
                deviceStateStr = deviceStateStr.substring(2, 4);
            }
            stateText.setText(deviceStateStr);
            Log.d("TAG", "deviceState:" + deviceState);
            // State 0 also reaches the else branch below, which sets the same icon; 2 and 3 use
            // the fault icon, and 1 uses the normal icon.
            if ("0".equals(deviceState)) {
                stateText.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.icon_zhyz_ji)
                        , null, null);

            }
            if ("1".equals(deviceState)) {
                stateText.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.icon_zhyz_ji_normal), null, null);

            } else if ("2".equals(deviceState)) {
                stateText.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.icon_zhyz_ji_bug)
                        , null, null);

            } else if ("3".equals(deviceState)) {
                stateText.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.icon_zhyz_ji_bug)
                        , null, null);



            } else if ("4".equals(deviceState)) {
                stateText.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.icon_zhyz_ji)
                        , null, null);
            }else {
                stateText.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.icon_zhyz_ji)
                        , null, null);
            }
            deviceNameText.setText(deviceInfo.getDeviceInstAliasName()
            );

            // The age comes straight from the device's day-age field with the 日龄 and 天 text around
            // it.
            ageText.setText("日龄" + deviceInfo.getDayAge() + "天");
            // The divider is hidden by default and shown only when the device has at least one
            // sensor value, so a recycled row cannot keep an earlier device's divider.
            line.setVisibility(View.GONE);
            // Clears tiles left from the last device bound to this row view.
            deviceStatus.removeAllViews();

            // Picks the sensor map by row position, which matches the order parseResponse added
            // them in.
            if ((deviceInfo.getDeviceStatus().get(position)).size() > 0) {
                line.setVisibility(View.VISIBLE);
                Map<String, Object> deviceMap = deviceInfo
                        .getDeviceStatus().get(position);
                Set<String> keys = deviceMap.keySet();

                // Keys come out in sensorsList order because the map keeps insertion order, so
                // tiles always appear in that order.
                for (final String key : keys) {

                    DisplayMetrics dm = new DisplayMetrics();
                    // Each tile is a quarter of the screen width and 250 px high; on a 1080 px
                    // wide screen that is 270 px.
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int screenWidth = dm.widthPixels;

                    LinearLayout ll = new LinearLayout(mContext);
                    LayoutParams params = new LayoutParams(screenWidth / 4, 250);
                    ll.setLayoutParams(params);
                    ll.setOrientation(LinearLayout.VERTICAL);
                    ll.setGravity(Gravity.CENTER);
                    TextView tvName = new TextView(mContext);
                    tvName.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT));
                    tvName.setGravity(Gravity.CENTER);
                    tvName.setTextColor(Color.BLACK);
                    ll.addView(tvName);

                    ImageView ivState = new ImageView(mContext);
                    // The icon is a fixed 100 by 100 pixels, not scaled by density.
                    ivState.setLayoutParams(new LayoutParams(100, 100));
                    ll.addView(ivState);
                    TextView tvValue = new TextView(mContext);
                    tvValue.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT));
                    tvValue.setGravity(Gravity.CENTER);
                    tvValue.setTextColor(Color.BLACK);

                    ll.addView(tvValue);

                    // Every code in sensorsList has a branch here, so each tile gets a name, an
                    // icon and a unit.
                    if (key.equals("ts")) {
                        tvName.setText("温度");
                        ivState.setImageResource(R.drawable.icon_wendu);
                        tvValue.setText(deviceMap.get(key).toString() + "℃");
                    } else if (key.equals("hs")) {
                        tvName.setText("湿度");
                        ivState.setImageResource(R.drawable.icon_shidu);
                        tvValue.setText(deviceMap.get(key).toString() + "RH%");
                    } else if (key.equals("ls")) {
                        tvName.setText("光照");
                        ivState.setImageResource(R.drawable.icon_guangzhao);
                        tvValue.setText(deviceMap.get(key).toString() + "LUX");
                    } else if (key.equals("co2")) {
                        tvName.setText("空气质量");
                        ivState.setImageResource(R.drawable.icon_kongqi);
                        // Values were stored as boxed floats, so this cast unboxes them; 1500 is
                        // shown as "1.5级" after dividing by 1000.
                        float value = (float) deviceMap.get(key);

                        tvValue.setText(new DecimalFormat("0.0").format(value / 1000.0) + "级");
                    } else if (key.equals("air")) {
                        tvName.setText("二氧化碳");
                        ivState.setImageResource(R.drawable.icon_eryanghuatan);
                        tvValue.setText(deviceMap.get(key).toString() + "PPM");
                    } else if (key.equals("wm")) {
                        tvName.setText("脉冲水表");
                        ivState.setImageResource(R.drawable.icon_maichongshuibiao);
                        tvValue.setText(deviceMap.get(key).toString() + "m³");
                    } else if (key.equals("pa")) {
                        tvName.setText("负压");
                        ivState.setImageResource(R.drawable.icon_fuya);
                        tvValue.setText(deviceMap.get(key).toString() + "Pa");
                    } else if (key.equals("an")) {
                        tvName.setText("小窗角度");
                        ivState.setImageResource(R.drawable.icon_xiaochuangjiaodu);
                        tvValue.setText(deviceMap.get(key).toString() + "%");
                    } else if (key.equals("ws")) {
                        tvName.setText("风速");
                        ivState.setImageResource(R.drawable.icon_fengsu);
                        tvValue.setText(deviceMap.get(key).toString() + "m/s");
                    } else if (key.equals("we")) {
                        tvName.setText("体重");
                        ivState.setImageResource(R.drawable.icon_tizhong);
                        tvValue.setText(deviceMap.get(key).toString() + "g");
                    }else if (key.equals("ft")) {
						tvName.setText("炉温");
						ivState.setImageResource(R.drawable.icon_luwen);
						tvValue.setText(deviceMap.get(key).toString() + "℃");
					}

                    // Tapping a tile opens the trend chart for this device, with the sensor code
                    // in the extras.
                    ll.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            Intent intent = new Intent(mContext,
                                    TrendChartActivity.class);
                            intent.putExtra("deviceInfo", deviceInfo);
                            intent.putExtra("deviceTypeCode", key);
                            startActivity(intent);
                        }
                    });

                    deviceStatus.addView(ll);

                }

            }
            // These counters were added up across all sub-devices in parseResponse.
            workingNumText.setText(deviceInfo.getWoringNum() + "");
            unworkingNumText.setText(deviceInfo.getUnworingNum() + "");
            breakNumText.setText(deviceInfo.getBreakNum() + "");
            // 日期最后更新
            lastUpdateTimeText.setText("数据最后更新：" + formateTime(deviceInfo.getModifyTime()) + " " + "下拉可刷新数据");

            // One params object is shared by every strip child; width 0 with weight 1, under a
            // weight sum equal to the count, gives equal widths, for example four fans at a
            // quarter each.
            LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            lp.weight = 1.0f;


            // Hidden first and shown only when the device has fans, so a recycled row does not
            // keep another device's strip.
            fengjiGroupLayout.setVisibility(View.GONE);
            List<String> fanList = deviceInfo.getFanList();
            final List<String> fanTimeList = deviceInfo.getFanTimeList();
            if (fanList.size() > 0) {
                fengjiGroupLayout.setVisibility(View.VISIBLE);

                fengjizuLayout.setWeightSum(fanList.size());
                // Old numbered cells are removed before the current fans are added.
                fengjizuLayout.removeAllViews();
                for (int i = 0; i < fanList.size(); i++) {
                    Log.d("TAG", deviceInfo.getDeviceInstAliasName() + "fanlist:" + fanList.get(i));
                    TextView itemStateText = new TextView(mContext);
                    // Cells are numbered from 1, matching the "1#" lines in the usage dialog.
                    itemStateText.setText((i + 1) + "");
                    itemStateText.setGravity(Gravity.CENTER_HORIZONTAL);
                    // The drawable under each number is built from that unit's state string.
                    DeviceStateDrawable drawableBottom = new DeviceStateDrawable(fanList.get(i));
                    itemStateText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableBottom);
                    fengjizuLayout.addView(itemStateText, lp);

                }
                // The idle icon is set first and replaced by the animation at the first unit in
                // state "1"; the break stops at that unit.
                fengjiImage.setImageResource(R.drawable.icon_fengji_unworing);
                for (int i = 0; i < fanList.size(); i++) {
                    if ("1".equals(fanList.get(i))) {
                        // The cast needs the resource to load as an AnimationDrawable, or it
                        // throws ClassCastException.
                        fengjiImage.setImageResource(R.drawable.fengji_anim);
                        ((AnimationDrawable)fengjiImage.getDrawable()).start();
                        break;
                    }
                }
            } else {
                fengjiGroupLayout.setVisibility(View.GONE); /*如果没有风机，将风机布局隐藏*/
            }

            // Lights follow the same reset, rebuild and animate steps as the fans.
            zhaomingGroupLayout.setVisibility(View.GONE);
            List<String> lightList = deviceInfo.getLightList();
            final List<String> lightTimeList = deviceInfo.getLightTimeList();
            if (lightList.size() > 0) {
                zhaomingGroupLayout.setVisibility(View.VISIBLE);
                zhaomingzuLayout.setWeightSum(lightList.size());
                zhaomingzuLayout.removeAllViews();
                for (int i = 0; i < lightList.size(); i++) {
                    TextView itemStateText = new TextView(mContext);
                    itemStateText.setText((i + 1) + "");
                    itemStateText.setGravity(Gravity.CENTER_HORIZONTAL);
                    DeviceStateDrawable drawableBottom = new DeviceStateDrawable(lightList.get(i));
                    itemStateText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableBottom);
                    zhaomingzuLayout.addView(itemStateText, lp);
                }
                // The light icon stays idle unless some light is in state "1".
                zhaomingImage.setImageResource(R.drawable.icon_zhaoming_unworing);

                for (int i = 0; i < lightList.size(); i++) {
                    if ("1".equals(lightList.get(i))) {
                        zhaomingImage.setImageResource(R.drawable.zhaoming_anim);
                        ((AnimationDrawable)zhaomingImage.getDrawable()).start();
                        break;
                    }
                }
            } else {
                zhaomingGroupLayout.setVisibility(View.GONE);
            }

            // Cooling units follow the same steps, using their own lists from parseResponse.
            shilianGroupLayout.setVisibility(View.GONE);
            List<String> coolList = deviceInfo.getCoolList();
            final List<String> coolTimeList = deviceInfo.getCoolTimeList();
            if (coolList.size() > 0) {
                shilianGroupLayout.setVisibility(View.VISIBLE);
                shilianzuLayout.setWeightSum(coolList.size());
                shilianzuLayout.removeAllViews();
                for (int i = 0; i < coolList.size(); i++) {
                    TextView itemStateText = new TextView(mContext);
                    itemStateText.setText((i + 1) + "");
                    itemStateText.setGravity(Gravity.CENTER_HORIZONTAL);
                    DeviceStateDrawable drawableBottom = new DeviceStateDrawable(coolList.get(i));
                    itemStateText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableBottom);
                    shilianzuLayout.addView(itemStateText, lp);
                }
                shilianImage.setImageResource(R.drawable.icon_shilian_unworing);

                for (int i = 0; i < coolList.size(); i++) {
                    if ("1".equals(coolList.get(i))) {
                        shilianImage.setImageResource(R.drawable.shilian_anim);
                        ((AnimationDrawable)shilianImage.getDrawable()).start();
                        break;
                    }
                }
            } else {
                shilianGroupLayout.setVisibility(View.GONE);
            }

            //引风机
            yinfengjiGroupLayout.setVisibility(View.GONE);
            List<String> idfList = deviceInfo.getIdfList();
            final List<String> idfTimeList = deviceInfo.getIdfTimeList();
            if (idfList.size() > 0) {
                yinfengjiGroupLayout.setVisibility(View.VISIBLE);
                yinfengjiLayout.setWeightSum(idfList.size());
                yinfengjiLayout.removeAllViews();

                for (int i = 0; i < idfList.size(); i++) {
                    TextView itemStateText = new TextView(mContext);
                    itemStateText.setText((i + 1) + "");
                    itemStateText.setGravity(Gravity.CENTER_HORIZONTAL);
                    DeviceStateDrawable drawableBottom = new DeviceStateDrawable(idfList.get(i));
                    itemStateText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableBottom);
                    yinfengjiLayout.addView(itemStateText, lp);

                }
                yinfengjiImage.setImageResource(R.drawable.icon_yinfengji_unworing);
                for (int i = 0; i < idfList.size(); i++) {
                    if ("1".equals(idfList.get(i))) {
                        yinfengjiImage.setImageResource(R.drawable.icon_fengji_working);
                        ((AnimationDrawable)yinfengjiImage.getDrawable()).start();
                        break;
                    }
                }
            } else {
                yinfengjiGroupLayout.setVisibility(View.GONE);
            }

            // The rad group is last and follows the same steps.
            sanreqiGroupLayout.setVisibility(View.GONE);
            List<String> radList = deviceInfo.getRadList();
            final List<String> radTimeList = deviceInfo.getRadTimeList();
            if (radList.size() > 0) {
                sanreqiGroupLayout.setVisibility(View.VISIBLE);
                sanreqiLayout.setWeightSum(radList.size());
                sanreqiLayout.removeAllViews();
                for (int i = 0; i < radList.size(); i++) {
                    TextView itemStateText = new TextView(mContext);
                    itemStateText.setText((i + 1) + "");
                    itemStateText.setGravity(Gravity.CENTER_HORIZONTAL);
                    DeviceStateDrawable drawableBottom = new DeviceStateDrawable(radList.get(i));
                    itemStateText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableBottom);
                    sanreqiLayout.addView(itemStateText, lp);
                }
                sanreqiImage.setImageResource(R.drawable.icon_sanreqi_unworking);
                for (int i = 0; i < radList.size(); i++) {
                    if ("1".equals(radList.get(i))) {
                        sanreqiImage.setImageResource(R.drawable.sanreqi_anim);
                        ((AnimationDrawable)sanreqiImage.getDrawable()).start();
                        break;
                    }
                }
            } else {
                sanreqiGroupLayout.setVisibility(View.GONE);
            }

            // deviceState and deviceInfo are final locals, so each row's listener holds the device
            // that was bound when it was set.
            yangzhiSettingView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // State "4" blocks entry with a hint dialog; every other state opens the
                    // settings screen.
                    if ("4".equals(deviceState)) {

                        DialogUtils.showSingleHintDialog(mContext, "主控设备状态为离线，无法进入操作");
                    } else {
                        intent = new Intent(mContext,
                                YangZhiSettingActivity.class);
                        intent.putExtra("deviceInfo", deviceInfo);
                        // The row position goes along with the device as an extra.
                        intent.putExtra("position", position);
                        startActivity(intent);
                        // Applies the right-to-left slide right after the start call.
                        overridePendingTransition(R.anim.in_right_left,
                                R.anim.out_right_left);
                    }
                }
            });

            // Tapping the fan area joins the parallel state and time lists into one line per unit.
            fengjiLayout.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    String message = "";
                    // Each line looks like "1#:工作了1天1小时0分钟" followed by a newline.
                    for (int i = 0; i < fanList.size(); i++) {
                        message += (i + 1) + "#:工作了" + fanTimeList.get(i) + "\n";
                    }
                    DialogUtils.showUseTimeDialog(mContext, "风机组", message);
                }
            });
            // The light dialog is built the same way from the light lists.
            zhaomingLayout.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    String message = "";
                    for (int i = 0; i < lightList.size(); i++) {
                        message += (i + 1) + "#:工作了" + lightTimeList.get(i) + "\n";
                    }
                    DialogUtils.showUseTimeDialog(mContext, "照明组", message);
                }
            });
            // The cooling dialog uses the cool lists captured when the row was bound.
            shilianLayout.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    String message = "";
                    for (int i = 0; i < coolList.size(); i++) {
                        message += (i + 1) + "#:工作了" + coolTimeList.get(i) + "\n";
                    }
                    DialogUtils.showUseTimeDialog(mContext, "湿帘组", message);
                }
            });

            /****
             * 点击引风机弹出引风机的使用状态
             */
            yinfengjiInfoLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    String message="";
                    // One line per idf unit, using the time list filled with it.
                    for(int i=0;i<idfList.size();i++){
                        message+=(i+1)+"#:工作了"+idfTimeList.get(i)+"\n";
                    }
                    DialogUtils.showUseTimeDialog(mContext,"引风机",message);
                }
            });
            /*
             * 点击散热器弹出工作信息
              * */
            sanreqiInfoLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    String message="";
                    // One line per rad unit, in the order the server listed them.
                    for(int i=0;i<radList.size();i++){
                        message+=(i+1)+"#:工作了"+radTimeList.get(i)+"\n";
                    }
                    DialogUtils.showUseTimeDialog(mContext,"散热器",message);
                }
            });

            // The same view is returned whether it was inflated or recycled.
            return convertView;
        }


    }

    /**
     * Empty or null input shows "暂无"; otherwise the text must be at least 16 characters, with the
     * month at index 5-6, the day at 8-9 and hours:minutes at 11-15, as in a yyyy-MM-dd HH:mm
     * layout.
     */
    private String formateTime(String time) {
        return TextUtils.isEmpty(time) ? "暂无" : time.substring(5, 7) + "月"
                + time.substring(8, 10) + "日 " + time.substring(11, 16);
    }
}
