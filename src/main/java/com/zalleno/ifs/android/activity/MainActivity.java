/*
 * Hosts the four main screens in a ViewPager with a matching bottom tab bar. initView builds the
 * tab views and the fragment list, and addListeners turns tab clicks into page changes.
 * initViewPager attaches an adapter over that list and recolors the tabs whenever a page is
 * selected. The starting page comes from the "currentItem" intent extra, and an optional
 * "alarm_content" extra is shown as a long toast. The back key is intercepted so that two presses
 * within two seconds stop JPush and close every activity registered with AppManager.
 */
package com.zalleno.ifs.android.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.zalleno.ifs.android.AppManager;
import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.fragment.AppFragment;
import com.zalleno.ifs.android.fragment.HomeFragment;
import com.zalleno.ifs.android.fragment.MessageFragment;
import com.zalleno.ifs.android.fragment.SelfFragment;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

    private ViewPager mViewPager;

    /**
     * Position in this list is the page index; initView fills it as home, app, message, self, and
     * both onClick and onPageSelected assume that same order.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private FragmentStatePagerAdapter mAdapter;

    private LinearLayout mTabBtnApp;
    private LinearLayout mTabBtnHome;
    private LinearLayout mTabBtnMessage;
    private LinearLayout mTabBtnSelf;
    private TextView tv_title;

    /**
     * Set by the first back press and cleared two seconds later by doublePressBackToast; a second
     * press while it is true exits the app.
     */
    private boolean isBackPressed = false;
    /**
     * Page to open first, read from the "currentItem" intent extra and defaulting to 0, the home
     * page.
     */
    private int currentItem = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with AppManager so that appExit in doublePressBackToast can close this
        // activity along with the others it tracks.
        AppManager.getAppManager().addActivity(this);
        currentItem = getIntent().getIntExtra("currentItem", 0);
        setContentView(R.layout.activity_main);
        mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
        // initView must run before addListeners and initViewPager: addListeners needs the tab
        // layouts it finds, and the adapter's count comes from mFragments, which it fills.
        initView();
        addListeners();
        initViewPager();
        String alarmContent = getIntent().getStringExtra("alarm_content");
        if (alarmContent != null) {
            Toast.makeText(this, alarmContent, Toast.LENGTH_LONG).show();
        }
    }

    private void initViewPager() {
        mAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            // The empty override keeps FragmentStatePagerAdapter from removing pages that move out
            // of range, so the four fragment instances in mFragments stay attached rather than
            // being rebuilt.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
            }
        };
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            /**
             * position 滑动的position位置
             * positionOffset 动态显示的位置[0, 1)
             * positionOffsetPixels 像素
             */
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            // Tab highlighting is driven only from here, so taps and swipes give the same result:
            // the selected position's tab gets its focus icon and the highlight color.
            @Override
            public void onPageSelected(int position) {
                resetTabBtn();
                switch (position) {
                    case 0:
                        ((ImageButton) mTabBtnHome.findViewById(R.id.btn_tab_bottom_home))
                                .setImageResource(R.drawable.ico_menu_home_focus);
                        ((TextView) mTabBtnHome.findViewById(R.id.tv_home))
                                .setTextColor(Color.parseColor("#18900F"));
                        break;
                    case 1:
                        ((ImageButton) mTabBtnApp.findViewById(R.id.btn_tab_bottom_app))
                                .setImageResource(R.drawable.ico_menu_app_focus);
                        ((TextView) mTabBtnApp.findViewById(R.id.tv_app))
                                .setTextColor(Color.parseColor("#18900F"));
                        break;
                    case 2:
                        ((ImageButton) mTabBtnMessage.findViewById(R.id.btn_tab_bottom_message))
                                .setImageResource(R.drawable.ico_menu_message_focus);
                        ((TextView) mTabBtnMessage.findViewById(R.id.tv_message))
                                .setTextColor(Color.parseColor("#18900F"));
                        break;
                    case 3:
                        ((ImageButton) mTabBtnSelf.findViewById(R.id.btn_tab_bottom_self))
                                .setImageResource(R.drawable.ico_menu_self_focus);
                        ((TextView) mTabBtnSelf.findViewById(R.id.tv_self))
                                .setTextColor(Color.parseColor("#18900F"));
                        break;
                }
                currentIndex = position;
            }

            private int currentIndex;
        });
        // Called after the listener is attached so a non-zero start page, for example 2 from the
        // extra, marks its tab through onPageSelected.
        mViewPager.setCurrentItem(currentItem);
    }

    /**
     * Restores all four tabs to their default icon and black text; onPageSelected calls it before
     * highlighting one tab so only one tab appears selected.
     */
    protected void resetTabBtn() {
        ((ImageButton) mTabBtnHome.findViewById(R.id.btn_tab_bottom_home))
                .setImageResource(R.drawable.ico_menu_home_default);
        ((TextView) mTabBtnHome.findViewById(R.id.tv_home))
                .setTextColor(Color.parseColor("#000000"));

        ((ImageButton) mTabBtnApp.findViewById(R.id.btn_tab_bottom_app))
                .setImageResource(R.drawable.ico_menu_app_default);
        ((TextView) mTabBtnApp.findViewById(R.id.tv_app))
                .setTextColor(Color.parseColor("#000000"));

        ((ImageButton) mTabBtnMessage.findViewById(R.id.btn_tab_bottom_message))
                .setImageResource(R.drawable.ico_menu_message_default);
        ((TextView) mTabBtnMessage.findViewById(R.id.tv_message))
                .setTextColor(Color.parseColor("#000000"));

        ((ImageButton) mTabBtnSelf.findViewById(R.id.btn_tab_bottom_self))
                .setImageResource(R.drawable.ico_menu_self_default);
        ((TextView) mTabBtnSelf.findViewById(R.id.tv_self))
                .setTextColor(Color.parseColor("#000000"));
    }

    private void initView() {
        mTabBtnHome = (LinearLayout) findViewById(R.id.id_tab_bottom_home);
        mTabBtnApp = (LinearLayout) findViewById(R.id.id_tab_bottom_app);
        mTabBtnMessage = (LinearLayout) findViewById(R.id.id_tab_bottom_message);
        mTabBtnSelf = (LinearLayout) findViewById(R.id.id_tab_bottom_self);
        tv_title = (TextView) findViewById(R.id.tv_title);
        HomeFragment homeFragment = new HomeFragment();
        AppFragment appFragment = new AppFragment();
        MessageFragment messageFragment = new MessageFragment();
        SelfFragment selfFragment = new SelfFragment();
        mFragments.add(homeFragment);
        mFragments.add(appFragment);
        mFragments.add(messageFragment);
        mFragments.add(selfFragment);
    }

    protected void addListeners() {
        mTabBtnHome.setOnClickListener(this);
        mTabBtnApp.setOnClickListener(this);
        mTabBtnMessage.setOnClickListener(this);
        mTabBtnSelf.setOnClickListener(this);
    }

    /**
     * Maps each tab layout to its page index; the ViewPager then fires onPageSelected, which
     * updates the tab colors.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_tab_bottom_home:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.id_tab_bottom_app:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.id_tab_bottom_message:
                mViewPager.setCurrentItem(2);
                break;
            case R.id.id_tab_bottom_self:
                mViewPager.setCurrentItem(3);
                break;
        }
    }

    /**
     * The first press sets the flag and shows a hint toast; a press while the flag is set stops
     * JPush and calls AppManager.appExit. Each press also posts a reset after 2000 ms, so presses
     * at 0 s and 1.5 s exit, while presses at 0 s and 2.5 s only show the toast again.
     */
    private void doublePressBackToast() {
        if (!isBackPressed) {
            isBackPressed = true;
            Toast.makeText(this, "再次点击返回退出程序", Toast.LENGTH_LONG).show();
        } else {
            JPushInterface.stopPush(this);
            AppManager.getAppManager().appExit();
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isBackPressed = false;
            }
        }, 2000);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key up and returns true so the default back handling does not finish
        // this activity; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doublePressBackToast();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }
}
