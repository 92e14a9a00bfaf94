/*
 * Shows one device's sub-devices (fans, wet curtains, lights and several sensor types) as a
 * pull-to-refresh list, and sends on/off commands to the server. It starts from the DeviceInfo
 * passed in the activity Intent and copies its seven state lists into fields. The adapter lays
 * those lists out back to back as one flat list. A pull-down refresh refetches the user's device
 * list, takes the entry at the Intent's position, and rebuilds the fields. The remote switch and
 * each row switch post a command, and the UI changes only when the server answers "1". Each new
 * DeviceInfo is also handed to YangZhiSettingActivity so the host activity holds the same object.
 */
package com.zalleno.ifs.android.fragment;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.activity.BaseFragment;
import com.zalleno.ifs.android.activity.YangZhiSettingActivity;
import com.zalleno.ifs.android.entity.DeviceInfo;
import com.zalleno.ifs.android.entity.InnerDeviceInfo;
import com.zalleno.ifs.android.entity.User;
import com.zalleno.ifs.android.request.JsonObjectPostRequest;
import com.zalleno.ifs.android.request.RequestManager;
import com.zalleno.ifs.android.utils.AppUtil;
import com.zalleno.ifs.android.utils.SPUtils;
import com.zalleno.ifs.android.utils.StringUtil;
import com.zalleno.ifs.android.utils.ViewHolder;
import com.zalleno.ifs.android.views.SwitcherView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for one device's sub-device list; it must be hosted by YangZhiSettingActivity because
 * it casts getActivity() to that type.
 */
public class DeviceManagerFragment extends BaseFragment implements
        View.OnClickListener {
    /**
     * The hosting activity, stored in onCreate and used for preferences and drawable lookups.
     */
    private Context context;
    private PullToRefreshListView deviceManagerListView;
    private DeviceManagerAdapter adapter;
    /**
     * Master remote-control switch; row switches send commands only while it is open.
     */
    private SwitcherView remoteSwitcher;
    /**
     * Current device; replaced by each successful refresh, and its rc field is updated after a
     * successful remote command.
     */
    private DeviceInfo deviceInfo;
    /**
     * State lists copied from deviceInfo by parseData; each entry is a state string, where "1" is
     * drawn as working and any other value as not working.
     */
    private List<String> fanList;
    private List<String> coolList;
    private List<String> lightList;
    private List<String> tsList;
    private List<String> hsList;
    private List<String> lsList;
    private List<String> co2List;

    /**
     * Index of this device in the server's device list, read from the Intent; parseResponse uses
     * it to pick the matching entry from a refresh.
     */
    private int position;

    /**
     * Runs before onCreateView, so deviceInfo and the list fields exist before the adapter or the
     * remote switch read them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // The caller must put a DeviceInfo under "deviceInfo"; if it is missing, parseData fails
        // on null.
        deviceInfo = (DeviceInfo) getActivity().getIntent()
                .getSerializableExtra("deviceInfo");
        ((YangZhiSettingActivity) getActivity()).setDeviceInfo(deviceInfo);
        // Defaults to -1 when the extra is absent, and in that case a refresh finds no entry at
        // that index.
        position = getActivity().getIntent().getIntExtra("position", -1);
        parseData();
    }

    /**
     * Loads the seven list fields from the current deviceInfo; it must run after every replacement
     * of deviceInfo, because the adapter and notifyChange read only these fields.
     */
    private void parseData() {
        fanList = deviceInfo.getFanList();
        coolList = deviceInfo.getCoolList();
        lightList = deviceInfo.getLightList();
        tsList = deviceInfo.getTsList();
        hsList = deviceInfo.getHsList();
        lsList = deviceInfo.getLsList();
        co2List = deviceInfo.getCo2List();
    }

    /**
     * Builds the view from the state loaded in onCreate; the remote switch starts open only when
     * rc equals 1.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_yangzhi_device_manager,
                container, false);
        deviceManagerListView = (PullToRefreshListView) view
                .findViewById(R.id.lv_device_manager);
        remoteSwitcher = (SwitcherView) view.findViewById(R.id.sv_remote);
        remoteSwitcher.setStatus(1 == deviceInfo.getRc());
        remoteSwitcher.setOnClickListener(this);
        adapter = new DeviceManagerAdapter();
        deviceManagerListView.setAdapter(adapter);
        deviceManagerListView.setOnRefreshListener(onRefreshListener);
        return view;
    }

    /**
     * Only the remote switch registers this fragment as its click listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sv_remote:
                // Requests the opposite of the switch's current state; the switch itself changes
                // only after the server confirms.
                if (remoteSwitcher.isOpen()) {
                    RequetRemoteCmd(false);
                } else {
                    RequetRemoteCmd(true);
                }
                break;
        }
    }

    /**
     * Only pull-down triggers a reload; pull-up does nothing.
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

    /**
     * Fetches the user's devices with sub-device lists included (subDtoList=true), keyed by the
     * phone number of the User object saved in preferences.
     */
    private void RequetData() {
        showDialog();
        Map<String, String> params = new HashMap<String, String>();
        final JSONObject data = new JSONObject();
        try {
            data.put("userPhone", SPUtils.getObject(mContext,
                    "user", User.class).getUserPhone());
            data.put("subDtoList", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON body is sent as a string under the single form key "params", the same shape the
        // command requests use.
        params.put("params", data.toString());
        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
                mContext, "https://iot-server.example/ifs-server/wap/v1/Device/myList", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                dismissDialog();
                // Both the success and error callbacks end the refresh animation, so the list
                // never stays stuck in the refreshing state.
                deviceManagerListView.onRefreshComplete();
                if (StringUtil.isSuccess(jsonObject)) {
                    try {
                        // Parse errors are caught and printed, so the list keeps showing its
                        // previous data.
                        parseResponse(jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The raw response is written out whether or not it reported success.
                AppUtil.writeToSdcard(jsonObject.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissDialog();
                deviceManagerListView.onRefreshComplete();
                showRequestErrorToast(volleyError);
            }
        }, params, false);
        RequestManager.addToRequestQueue(jsonObjectPostRequest);
    }

    /**
     * Takes the element at position from the "data" array, maps it to a DeviceInfo with Gson, then
     * appends each sub-device's state to the list for its type.
     */
    private void parseResponse(JSONObject jsonObject) throws Exception {
        JSONArray Arraydata = jsonObject.optJSONArray("data");
        JSONObject item = Arraydata.optJSONObject(position);
        Gson gson = new Gson();
        // Replaces deviceInfo before the loop, so the states are added to the lists of the new
        // object, not the old one.
        deviceInfo = gson.fromJson(item.toString(), DeviceInfo.class);
        JSONArray subList = item.optJSONArray("subDtoList");
        List<InnerDeviceInfo> innerDeviceInfoList = new ArrayList<InnerDeviceInfo>();
        // Each sub-device's deviceProductType picks its list, and types other than the seven named
        // ones add no state; every entry still adds one InnerDeviceInfo, so that list's length
        // equals the subDtoList length.
        for (int j = 0; j < subList.length(); j++) {
            InnerDeviceInfo innerInfo = new InnerDeviceInfo();
            JSONObject innerInfoObj = subList.optJSONObject(j);
            String productType = innerInfoObj.optString("deviceProductType");
            String deviceState = innerInfoObj.optString("deviceState");
            if ("fan".equals(productType)) {
                deviceInfo.getFanList().add(deviceState);
            } else if ("cool".equals(productType)) {
                deviceInfo.getCoolList().add(deviceState);
            } else if ("light".equals(productType)) {
                deviceInfo.getLightList().add(deviceState);
            } else if ("ts".equals(productType)) {
                deviceInfo.getTsList().add(deviceState);
            } else if ("hs".equals(productType)) {
                deviceInfo.getHsList().add(deviceState);
            } else if ("co2".equals(productType)) {
                deviceInfo.getCo2List().add(deviceState);
            } else if ("ls".equals(productType)) {
                deviceInfo.getLsList().add(deviceState);
            }
            innerDeviceInfoList.add(innerInfo);
        }
        deviceInfo.setInnerDeviceInfo(innerDeviceInfoList);
        // parseData must come before notifyDataSetChanged, because the adapter counts and reads
        // the fields, not deviceInfo.
        parseData();
        remoteSwitcher.setStatus(1 == deviceInfo.getRc());
        adapter.notifyDataSetChanged();
        ((YangZhiSettingActivity) getActivity()).setDeviceInfo(deviceInfo);
    }

    /**
     * 远程遥控
     *
     * @param isOpen
     */
    private void RequetRemoteCmd(final boolean isOpen) {
        // The dialog opened here is closed in every callback branch except "-1", where it stays up
        // until the delayed RequetData's response closes it.
        showDialog();
        Map<String, String> params = new HashMap<String, String>();
        final JSONObject data = new JSONObject();
        try {
            data.put("userPhone", SPUtils.getObject(context,
                    "user", User.class).getUserPhone());
            // Targets the whole device by its instance number; the fixed cmd string is chosen only
            // by the requested state.
            data.put("deviceInstNo", deviceInfo.getDeviceInstNo());
            if (isOpen)
                data.put("cmd", "170,170,170,3,98,1,99");
            else
                data.put("cmd", "170,170,170,3,98,0,98");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("params", data.toString());
        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
                getActivity(), "https://iot-server.example/ifs-server/wap/v1/Device/cmd", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // The server's "data" field decides the outcome: "1" applies the change, "0" and
                // unknown values show a failure toast, and "-1" schedules a full reload after 5000
                // ms.
                if (StringUtil.isSuccess(jsonObject)) {
                    String data = jsonObject.optString("data");
                    if ("1".equals(data)) {
                        // On success the switch and deviceInfo.rc are both updated, so the row
                        // switches' gate and the stored state agree.
                        remoteSwitcher.setStatus(isOpen);
                        deviceInfo.setRc(isOpen ? 1 : 0);
                        dismissDialog();
                    } else if ("0".equals(data)) {
                        dismissDialog();
                        showToast("操作失败");
                    } else if ("-1".equals(data)) {
                        // The Handler is created inside the response callback, which Volley
                        // delivers on the main thread, so RequetData runs there as well.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                RequetData();
                            }
                        }, 5000);
                    } else {
                        dismissDialog();
                        showToast("操作失败");
                    }
                } else {
                    dismissDialog();
                    showToast("操作失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissDialog();
                showRequestErrorToast(volleyError);
            }
        }, params, false);
        RequestManager.addToRequestQueue(jsonObjectPostRequest);
    }

    /**
     * Sends an on/off command for one row, built from the row switch's cmdValue and the number
     * parsed from the row's label; position is the flat adapter index used to update local state
     * on success.
     */
    private void RequetDeviceCmd(final SwitcherView switcher,
                                 TextView deviceNameText, final int position) {
        showDialog();
        Map<String, String> params = new HashMap<String, String>();
        final JSONObject data = new JSONObject();
        // Set in getView by row type: 1 fan, 2 wet curtain, 3 light, 84 temperature sensor, 0
        // light sensor; the humidity and air-quality rows never set it and hide their switch.
        int cmdValue = switcher.getCmdValue();
        // The label is built as "(index+1)#name", so "3#照明" gives 3; a label without a leading
        // number would throw NumberFormatException here.
        int index = Integer.valueOf(deviceNameText.getText().toString()
                .split("#")[0]);
        try {
            data.put("userPhone", SPUtils.getObject(context,
                    "user", User.class).getUserPhone());
            data.put("deviceInstNo", deviceInfo.getDeviceInstNo());
            // An open switch asks for off (field 0) and a closed one asks for on (field 1); the
            // last field is cmdValue + index + that field, for example cmdValue 2, index 3, open
            // gives "170,170,170,4,2,3,0,5".
            if (switcher.isOpen()) {
                data.put("cmd", "170,170,170,4," + cmdValue + "," + index
                        + ",0," + (cmdValue + index));
            } else {
                data.put("cmd", "170,170,170,4," + cmdValue + "," + index
                        + ",1," + (cmdValue + index + 1));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("params", data.toString());
        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
                getActivity(), "https://iot-server.example/ifs-server/wap/v1/Device/cmd", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (StringUtil.isSuccess(jsonObject)) {
                    String data = jsonObject.optString("data");
                    if ("1".equals(data)) {
                        // The new state is the inverse of the switch's current state, matching
                        // what the command asked for; notifyChange then redraws the row.
                        notifyChange(position, !switcher.isOpen());
                        dismissDialog();
                    } else if ("0".equals(data)) {
                        dismissDialog();
                        showToast("操作失败");
                    } else if ("-1".equals(data)) {
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                RequetData();
                            }
                        }, 5000);
                    } else {
                        dismissDialog();
                        showToast("操作失败");
                    }
                } else {
                    dismissDialog();
                    showToast("操作失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissDialog();
                showRequestErrorToast(volleyError);
            }
        }, params, false);
        RequestManager.addToRequestQueue(jsonObjectPostRequest);
    }

    /**
     * Maps a flat adapter position back to one list, in the same order getView uses (fan, cool,
     * light, ts, hs, ls, co2), and stores "1" or "0" there.
     */
    private void notifyChange(int position, boolean isOpen) {
        int index;
        if (position < fanList.size()) {
            fanList.set(position, isOpen ? "1" : "0");
        } else if (position < fanList.size() + coolList.size()) {
            // Example: 2 fans and 3 curtains, position 4 is past the fans, so index 4 - 2 = 2, the
            // third curtain.
            index = position - fanList.size();
            coolList.set(index, isOpen ? "1" : "0");
        } else if (position < fanList.size() + coolList.size()
                + lightList.size()) {
            index = position - fanList.size() - coolList.size();
            lightList.set(index, isOpen ? "1" : "0");
        } else if (position < fanList.size() + coolList.size()
                + lightList.size() + tsList.size()) {
            index = position - fanList.size() - coolList.size()
                    - lightList.size();
            tsList.set(index, isOpen ? "1" : "0");
        } else if (position < fanList.size() + coolList.size()
                + lightList.size() + tsList.size() + hsList.size()) {
            // Subtraction order does not matter; it removes the sizes of all four earlier lists.
            index = position - tsList.size() - fanList.size() - coolList.size()
                    - lightList.size();
            hsList.set(index, isOpen ? "1" : "0");
        } else if (position < fanList.size() + coolList.size()
                + lightList.size() + tsList.size() + hsList.size()
                + lsList.size()) {
            index = position - tsList.size() - hsList.size() - fanList.size()
                    - coolList.size() - lightList.size();
            lsList.set(index, isOpen ? "1" : "0");
        } else {
            // Any position past the light-sensor range falls to co2List; a position at or beyond
            // getCount() would give an index out of range.
            index = position - tsList.size() - hsList.size() - fanList.size()
                    - coolList.size() - lightList.size() - lsList.size();
            co2List.set(index, isOpen ? "1" : "0");
        }
        // Redraws the whole list so the changed row picks up its new icon, colour and switch
        // state.
        adapter.notifyDataSetChanged();
    }

    /**
     * Flattens the seven state lists into one list; each row's type comes only from which
     * cumulative size range its position falls in.
     */
    private class DeviceManagerAdapter extends BaseAdapter {
        /**
         * Scratch index within the current list, recomputed for every row in getView.
         */
        private int index;

        /**
         * Sum of all seven list sizes; an empty device shows an empty list.
         */
        @Override
        public int getCount() {
            return fanList.size() + coolList.size() + lightList.size()
                    + tsList.size() + hsList.size() + lsList.size()
                    + co2List.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Recycled rows keep their old icon, colour, switch state and visibility, so every branch
         * sets each of these again.
         */
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getActivity(),
                        R.layout.item_yangzhi_device_manager, null);
            }
            ImageView imageview = ViewHolder.get(convertView, R.id.imageview);
            final TextView deviceNameText = ViewHolder.get(convertView,
                    R.id.tv_device_name);
            TextView stateText = ViewHolder.get(convertView, R.id.tv_state);
            final SwitcherView switcher = ViewHolder.get(convertView,
                    R.id.switcher);
            if (position < fanList.size()) {
                switcher.setCmdValue(1);
                // A "1" state shows the animated drawable and starts it; any other state shows the
                // static idle icon and the grey text colour.
                if ("1".equals(fanList.get(position))) {
                    imageview.setImageResource(R.drawable.fengji_anim);
                    AnimationDrawable animationDrawable = (AnimationDrawable) imageview
                            .getDrawable();
                    animationDrawable.start();
                    stateText.setTextColor(getResources().getColor(
                            R.color.c18900f));
                    switcher.setStatus(true);
                } else {
                    imageview.setImageDrawable(context.getResources()
                            .getDrawable(R.drawable.icon_fengji_unworing));
                    stateText.setTextColor(getResources().getColor(
                            R.color.general_text_color4));
                    switcher.setStatus(false);
                }
                // Rows are numbered from 1 within each type, and RequetDeviceCmd parses this
                // number back out of the label.
                deviceNameText.setText((position + 1) + "#风机组");
                // AppUtil.getDeviceState receives the state parsed as an integer, so a non-numeric
                // state string would throw NumberFormatException.
                stateText.setText(AppUtil.getDeviceState(Integer
                        .valueOf(fanList.get(position))));
                switcher.setVisibility(View.VISIBLE);
            } else if (position < fanList.size() + coolList.size()) {
                // Offset past the fan rows; for example with 2 fans, position 2 is curtain index
                // 0, shown as "1#湿帘".
                index = position - fanList.size();
                switcher.setCmdValue(2);
                if ("1".equals(coolList.get(index))) {
                    imageview.setImageResource(R.drawable.shilian_anim);
                    AnimationDrawable animationDrawable = (AnimationDrawable) imageview
                            .getDrawable();
                    animationDrawable.start();
                    stateText.setTextColor(getResources().getColor(
                            R.color.c18900f));
                    switcher.setStatus(true);
                } else {
                    imageview.setImageDrawable(context.getResources()
                            .getDrawable(R.drawable.icon_shilian_unworing));
                    stateText.setTextColor(getResources().getColor(
                            R.color.general_text_color4));
                    switcher.setStatus(false);
                }
                deviceNameText.setText((index + 1) + "#湿帘");
                stateText.setText(AppUtil.getDeviceState(Integer.valueOf(coolList.get(index))));
                switcher.setVisibility(View.VISIBLE);
            } else if (position < fanList.size() + coolList.size()+ lightList.size()) {
                index = position - fanList.size() - coolList.size();
                switcher.setCmdValue(3);
                if ("1".equals(lightList.get(index))) {
                    imageview.setImageResource(R.drawable.zhaoming_anim);
                    AnimationDrawable animationDrawable = (AnimationDrawable) imageview
                            .getDrawable();
                    animationDrawable.start();
                    stateText.setTextColor(getResources().getColor(
                            R.color.c18900f));
                    switcher.setStatus(true);
                } else {
                    imageview.setImageDrawable(context.getResources()
                            .getDrawable(R.drawable.icon_zhaoming_unworing));
                    stateText.setTextColor(getResources().getColor(
                            R.color.general_text_color4));
                    switcher.setStatus(false);
                }
                deviceNameText.setText((index + 1) + "#照明");
                stateText.setText(AppUtil.getDeviceState(Integer.valueOf(lightList.get(index))));
                switcher.setVisibility(View.VISIBLE);
            } else if (position < fanList.size() + coolList.size()
                    + lightList.size() + tsList.size()) {
                // Temperature sensors keep a visible switch and send commands with cmdValue 84.
                switcher.setCmdValue(84);
                index = position - fanList.size() - coolList.size()
                        - lightList.size();
                imageview.setImageDrawable(context.getResources().getDrawable(
                        R.drawable.icon_wendu));
                deviceNameText.setText((index + 1) + "#温度传感器");
                stateText.setText(AppUtil
                        .getDeviceState(Integer.valueOf(tsList.get(index))));
                if ("1".equals(tsList.get(index))) {
                    stateText.setTextColor(getResources().getColor(R.color.c18900f));
                    switcher.setStatus(true);
                } else {
                    stateText.setTextColor(getResources().getColor(R.color.general_text_color4));
                    switcher.setStatus(false);
                }
                switcher.setVisibility(View.VISIBLE);
            } else if (position < fanList.size() + coolList.size()
                    + lightList.size() + tsList.size() + hsList.size()) {
                // Humidity rows hide their switch and never set cmdValue or its status, so the
                // state is shown only in text and colour.
                index = position - tsList.size() - fanList.size()
                        - coolList.size() - lightList.size();
                imageview.setImageDrawable(context.getResources().getDrawable(
                        R.drawable.icon_shidu));
                deviceNameText.setText((index + 1) + "#湿度传感器");
                stateText.setText(AppUtil
                        .getDeviceState(Integer.valueOf(hsList.get(index))));
                if ("1".equals(hsList.get(index))) {
                    stateText.setTextColor(getResources().getColor(R.color.c18900f));
                } else {
                    stateText.setTextColor(getResources().getColor(R.color.general_text_color4));
                }
                switcher.setVisibility(View.GONE);
            } else if (position < fanList.size() + coolList.size()
                    + lightList.size() + tsList.size() + hsList.size()
                    + lsList.size()) {
                // Light-sensor rows keep a visible switch that sends commands with cmdValue 0.
                index = position - tsList.size() - hsList.size()
                        - fanList.size() - coolList.size() - lightList.size();
                switcher.setCmdValue(0);
                imageview.setImageDrawable(context.getResources().getDrawable(
                        R.drawable.icon_guangzhao));
                deviceNameText.setText((index + 1) + "#光照传感器");
                stateText.setText(AppUtil
                        .getDeviceState(Integer.valueOf(lsList.get(index))));
                if ("1".equals(lsList.get(index))) {
                    stateText.setTextColor(getResources().getColor(R.color.c18900f));
                    switcher.setStatus(true);
                } else {
                    stateText.setTextColor(getResources().getColor(R.color.general_text_color4));
                    switcher.setStatus(false);
                }
                switcher.setVisibility(View.VISIBLE);
            } else if (position < getCount()) {
                index = position - tsList.size() - hsList.size()
                        - fanList.size() - coolList.size() - lightList.size()
                        - lsList.size();
                imageview.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_kongqi));
                deviceNameText.setText((index + 1) + "#空气质量传感器");
                stateText.setText(AppUtil.getDeviceState(Integer.valueOf(co2List.get(index))));
                if ("1".equals(co2List.get(index)))
                    stateText.setTextColor(getResources().getColor(R.color.c18900f));
                else
                    stateText.setTextColor(getResources().getColor(R.color.general_text_color4));
                // Air-quality rows hide their switch like humidity rows.
                switcher.setVisibility(View.GONE);
            }
            // A new listener is attached on every bind so that a recycled view's switch acts on
            // its current position and label.
            switcher.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Row commands go out only while the master remote switch is open; otherwise a
                    // tap does nothing.
                    if (remoteSwitcher.isOpen()) {
                        RequetDeviceCmd(switcher, deviceNameText, position);
                    }
                }
            });
            return convertView;
        }
    }
}
