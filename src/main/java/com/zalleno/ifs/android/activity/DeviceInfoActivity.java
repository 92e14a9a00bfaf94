/*
 * Shows a fixed four-row list of details for the DeviceInfo passed in the launching intent under
 * "deviceInfo". onCreate reads that extra before findViews attaches the adapter, because the
 * adapter's rows read the deviceInfo field when they are drawn. The rest of the setup follows the
 * usual order: init sets the title and addListeners wires the back control, which closes the
 * screen.
 */
package com.zalleno.ifs.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.entity.DeviceInfo;
import com.zalleno.ifs.android.utils.ViewHolder;

public class DeviceInfoActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backLinearLayout;
    private TextView titileView;
    private ListView deviceInfoListView;
    private DeviceInfo deviceInfo;
    /**
     * Row titles. The array length sets the row count, and each index is the row position that
     * getView's switch maps to a DeviceInfo field.
     */
    private String []deviceInfoStrs={"设备id","设备名称","硬件版本号","软件版本号"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);
        // Expected to be present: getView calls getters on this field for every row, so the rows
        // depend on it being non-null.
        deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("deviceInfo");
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
        titileView = (TextView) findViewById(R.id.tv_title);
        deviceInfoListView = (ListView) findViewById(R.id.lv_device_info);
        deviceInfoListView.setAdapter(new DeviceInfoAdapter());
    }

    @Override
    public void init() {
        titileView.setText("设备信息");
    }

    @Override
    public void addListeners() {
        backLinearLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back_operate://返回按钮
                finish();
                break;
        }
    }

    /**
     * Builds each row from its position alone, so getItem and getItemId return fixed placeholders
     * instead of real items or ids.
     */
    private class DeviceInfoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return deviceInfoStrs.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row only when the list offers no recycled view; either way
            // ViewHolder.get then looks up the two text views.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_yangzhi_device_info, null);
            }
            TextView itemDeviceInfoTitleText = ViewHolder.get(convertView, R.id.tv_item_device_info_title);
            TextView itemDeviceInfoContentText = ViewHolder.get(convertView,R.id.tv_item_device_info_content);

            itemDeviceInfoTitleText.setText(deviceInfoStrs[position]);
            // The position chooses the value shown. Rows 0, 2 and 3 show getDeviceInstNo and row 1
            // shows getDeviceInstAliasName; for example, position 1 pairs title index 1 with the
            // alias name.
            switch (position){
                case 0:
                case 2:
                case 3:
                    itemDeviceInfoContentText.setText(deviceInfo.getDeviceInstNo());
                    break;
                case 1:
                    itemDeviceInfoContentText.setText(deviceInfo.getDeviceInstAliasName());
                    break;
            }
            return convertView;
        }
    }
}
