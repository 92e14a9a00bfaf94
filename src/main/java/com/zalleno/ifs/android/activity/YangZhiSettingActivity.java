/*
 * Hosts a two-page settings screen: a ViewPager whose pages are a device-management fragment and a
 * basic-settings fragment, with a SimpleViewPagerIndicator showing the tab titles above it.
 * onCreate inflates the layout, then runs findViews, init and addListeners in that order, each
 * step using views the one before it found. The back row finishes the activity. A DeviceInfo
 * object is held behind a getter and setter for other code to use.
 */
package com.zalleno.ifs.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.entity.DeviceInfo;
import com.zalleno.ifs.android.fragment.BaseSettingFragment;
import com.zalleno.ifs.android.fragment.DeviceManagerFragment;
import com.zalleno.ifs.android.views.SimpleViewPagerIndicator;

public class YangZhiSettingActivity extends FragmentActivity implements View.OnClickListener {

    private LinearLayout backLinearLayout;
    private TextView titileView;

    private SimpleViewPagerIndicator mIndicator;
    private ViewPager mViewPager;
    /**
     * Tab titles in page order; their length fixes both the page count and the size of mFragments.
     */
    private String[] mTitles = new String[]
            {
                    "设备管理", "基本设置"
            };
    private Fragment[] mFragments = new Fragment[mTitles.length];
    private FragmentPagerAdapter mAdapter;
    /**
     * Nothing in this class assigns it; other code reads and writes it through the accessors.
     */
    private DeviceInfo deviceInfo;

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViews, since findViewById finds nothing until then.
        setContentView(R.layout.activity_yangzhi_setting);
        findViews();
        init();
        addListeners();
    }

    public void findViews() {
        backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
        titileView = (TextView) findViewById(R.id.tv_title);

        mIndicator = (SimpleViewPagerIndicator) findViewById(R.id.layout_indicator);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    public void init() {
        titileView.setText("智慧养殖");
        //初始化Indicator
        mIndicator.setTitles(mTitles);
        // Indices must line up with mTitles: index 0 is the first tab and index 1 the second, so a
        // title added without a fragment here makes getItem return null.
        mFragments[0] = new DeviceManagerFragment();
        mFragments[1] = new BaseSettingFragment();
        //初始化Viewpager
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return mTitles.length;
            }

            @Override
            public Fragment getItem(int position) {
                // Hands back the instance already built in init rather than creating one per call.
                return mFragments[position];
            }
        };
        mViewPager.setAdapter(mAdapter);
        //ViewPager的监听 和初始化时指定位置
        mIndicator.setViewPager(mViewPager,0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the back row is registered with this listener, so any other id falls through
            // and nothing happens.
            case R.id.ll_back_operate:
                finish();
                break;
        }
    }

    public void addListeners() {
        backLinearLayout.setOnClickListener(this);
    }
}
