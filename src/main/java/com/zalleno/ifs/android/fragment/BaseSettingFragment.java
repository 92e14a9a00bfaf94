/*
 * Lists six device settings entries and opens the matching settings screen when one is tapped. The
 * ListView is filled and its click handler is set up during onCreateView. On each tap, the current
 * DeviceInfo is fetched from the host activity, which must be a YangZhiSettingActivity, and is
 * attached as the deviceInfo extra. If its rc value is 0, a toast asks the user to turn on remote
 * control and nothing opens.
 */
package com.zalleno.ifs.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.activity.AlarmNumActivity;
import com.zalleno.ifs.android.activity.BaseFragment;
import com.zalleno.ifs.android.activity.CalendarSettingActivity;
import com.zalleno.ifs.android.activity.DeviceAgeSettingActivity;
import com.zalleno.ifs.android.activity.DeviceInfoActivity;
import com.zalleno.ifs.android.activity.TemperatureCorrectActivity;
import com.zalleno.ifs.android.activity.TemperatureSettingActivity;
import com.zalleno.ifs.android.activity.YangZhiSettingActivity;
import com.zalleno.ifs.android.entity.DeviceInfo;
import com.zalleno.ifs.android.utils.ViewHolder;

public class BaseSettingFragment extends BaseFragment {
	
	/**
	 * Display labels; each index must line up with the case of the same number in the click
	 * switch, for example index 3 报警号码 opens AlarmNumActivity.
	 */
	private String[] baseSettingStrs = {"主控日历设置","温度传感器选择与校准","温度设置","报警号码","日龄设置","设备信息"};
	private ListView baseSettingView;
	private Context context;
	private DeviceInfo deviceInfo;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_yangzhi_base_setting, container, false);
		baseSettingView = (ListView) view.findViewById(R.id.lv_base_setting);
		init();
		return view;
	}

	private void init() {
		// Kept for building intents in the click handler; it is set here because init runs from
		// onCreateView, while the fragment is attached to its activity.
		this.context = this.getActivity();
		
		baseSettingView.setAdapter(new BaseSettingAdapter());
		baseSettingView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Re-read on every tap rather than cached, so the DeviceInfo the activity holds at
				// that moment is the one sent.
				deviceInfo = ((YangZhiSettingActivity)getActivity()).getDeviceInfo();
				intent.putExtra("deviceInfo", deviceInfo);
				// rc of 0 blocks every entry, including the read-only-looking 设备信息 entry.
				if(deviceInfo.getRc() == 0) {
					showToast("请打开远程控制，再进行操作");
				} else {
					switch (position) {
					case 0:
						// 主控日历设置
						intent.setClass(context, CalendarSettingActivity.class);
						break;
					case 1:
						// 温度传感器选择与校准
						intent.setClass(context, TemperatureCorrectActivity.class);
						break;
					case 2:
						// 温度设置
						intent.setClass(context, TemperatureSettingActivity.class);
						break;
					case 3:
						// 报警号码
						intent.setClass(context, AlarmNumActivity.class);
						break;
					case 4:
						// 日龄设置
						intent.setClass(context, DeviceAgeSettingActivity.class);
						break;
					case 5:
						// 设备信息
						intent.setClass(context, DeviceInfoActivity.class);
						break;
					}
					startActivity(intent);
				}
			}
		});
	}
	
	private class BaseSettingAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return baseSettingStrs.length;
		}

		@Override
		public Object getItem(int position) {
			// The click handler works only from position, so no item object or id is provided.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when no recycled view is supplied; the label is set every
			// time because a reused row may be showing another entry.
			if(convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.item_yangzhi_base_setting, null);
			}
			String itemStr = baseSettingStrs[position];
			TextView itemBaseSetingText = ViewHolder.get(convertView, R.id.tv_item_base_seting);
			itemBaseSetingText.setText(itemStr);
			return convertView;
		}
		
	}
}
