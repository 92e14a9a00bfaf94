/*
 * Builds a personal page that shows the stored user's nickname and avatar, the app's version name
 * and the combined size of two cache directories, and sends taps on its rows to other screens or
 * local actions. onViewCreated runs findViews, init and addListeners in that order, because init
 * and the listeners use the fields that findViews fills. The cache size is kept in cacheSizeInM:
 * calCacheSize writes it and clearCache reads it. User info is read again in every onResume, so
 * changes made on other screens show when the user comes back.
 */
package com.zalleno.ifs.android.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.squareup.picasso.Picasso;
import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.activity.AboutUsActivity;
import com.zalleno.ifs.android.activity.AlarmSettingActivity;
import com.zalleno.ifs.android.activity.BaseFragment;
import com.zalleno.ifs.android.activity.LoginRegisterActivity;
import com.zalleno.ifs.android.activity.MyDiaryActivity;
import com.zalleno.ifs.android.activity.PersonalInfoActivity;
import com.zalleno.ifs.android.activity.RegisterActivity;
import com.zalleno.ifs.android.activity.SuggestActivity;
import com.zalleno.ifs.android.entity.User;
import com.zalleno.ifs.android.request.RequestUrl;
import com.zalleno.ifs.android.utils.AppUtil;
import com.zalleno.ifs.android.utils.FileUtil;
import com.zalleno.ifs.android.utils.SPUtils;

import java.math.BigDecimal;

public class SelfFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout backOperateLayout;
    private TextView titleView;
    private LinearLayout info_lin;
    private ImageView avater_img;
    private TextView name_text;
    private View alarm_setting_rel;
    private View clear_cache_rel;
    private View my_diary_rel;
    private View suggest_rel;
    private View version_rel;
    private View about_us_rel;
    private TextView tv_right;
    private TextView cache_size_text;
    private TextView version_name_text;
    private View modify_pwd_rel;

    /**
     * Cache size in decimal megabytes, rounded to two places. clearCache reads it before
     * calCacheSize measures again.
     */
    private double cacheSizeInM = 0;

    public SelfFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View selfLayout = inflater.inflate(R.layout.fragment_self, container,
                false);
        return selfLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run first, because init and addListeners dereference the view fields it sets and
        // would throw NullPointerException if run before it.
        findViews(view);

        init();

        addListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a nickname or avatar changed in PersonalInfoActivity shows up
        // when the user returns here.
        bindUInfo();
    }

    private void findViews(View view) {
        backOperateLayout = (LinearLayout) view.findViewById(R.id.ll_back_operate);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        info_lin = (LinearLayout) view.findViewById(R.id.info_lin);
        avater_img = (ImageView) view.findViewById(R.id.avater_img);
        name_text = (TextView) view.findViewById(R.id.name_text);
        alarm_setting_rel = view.findViewById(R.id.alarm_setting_rel);
        clear_cache_rel = view.findViewById(R.id.clear_cache_rel);
        my_diary_rel = view.findViewById(R.id.my_diary_rel);
        suggest_rel = view.findViewById(R.id.suggest_rel);
        version_rel = view.findViewById(R.id.version_rel);
        about_us_rel = view.findViewById(R.id.about_us_rel);
        modify_pwd_rel = view.findViewById(R.id.modify_pwd_rel);
        tv_right = (TextView) view.findViewById(R.id.tv_right);
        cache_size_text = (TextView) view.findViewById(R.id.cache_size_text);
        version_name_text = (TextView) view.findViewById(R.id.version_name_text);
    }

    private void init() {
        backOperateLayout.setVisibility(View.GONE);
        titleView.setText("我的");

        calCacheSize();

        // If the package lookup throws, the exception is only printed and the text keeps the
        // layout's value.
        try {
            version_name_text.setText(getVersionName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the sizes that calDirSize returns for the directory from AppUtil.getCacheDirectory and
     * for the context's own cache directory, then writes the result into the cache row.
     */
    private void calCacheSize() {
        String cacheDirApp = AppUtil.getCacheDirectory(mContext).getAbsolutePath();
        String cacheDirSys = mContext.getCacheDir().getAbsolutePath();
        long sizeApp = FileUtil.calDirSize(cacheDirApp);
        long sizeSys = FileUtil.calDirSize(cacheDirSys);

        long total = sizeApp + sizeSys;
        if (total > 0) {
            // Integer division by 1000 drops everything below a kilobyte, and dividing by 1000.0
            // then gives decimal megabytes: 3,456,789 bytes becomes 3456, then 3.456, which the
            // next line rounds to 3.46.
            cacheSizeInM = total / 1000 / 1000.0;
            // Rounds half up, so a value just under 1 can reach 1: 999,999 bytes gives 0.999, then
            // 1.0, which shows as "1.0M" instead of the under-1M label.
            cacheSizeInM = new BigDecimal(cacheSizeInM).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        } else {
            cacheSizeInM = 0.0;
        }

        // Values below one megabyte, including a zero or negative total, show the fixed label.
        // Larger values print the double as it is, so 3.0 shows as "3.0M".
        if (cacheSizeInM < 1) {
            cache_size_text.setText("小于1M");
        } else {
            cache_size_text.setText(cacheSizeInM + "M");
        }
    }

    private void bindUInfo() {
        User user = SPUtils.getObject(mContext, "user", User.class);
        // If no user object is returned, the name and avatar views keep what they already show.
        if (user != null) {
            name_text.setText(user.getUserNickname());
            // The stored avatar value is appended to IMG_DOWN_BASE_URL to form the image address.
            // Picasso shows the launcher icon until the image loads.
            String avaterUrl = RequestUrl.IMG_DOWN_BASE_URL + user.getAvatar();
            Picasso.with(mContext).load(avaterUrl).placeholder(R.drawable.ic_launcher).into(avater_img);
        }
    }

    private void addListeners() {
        info_lin.setOnClickListener(this);
        alarm_setting_rel.setOnClickListener(this);
        clear_cache_rel.setOnClickListener(this);
        my_diary_rel.setOnClickListener(this);
        suggest_rel.setOnClickListener(this);
        version_rel.setOnClickListener(this);
        about_us_rel.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        modify_pwd_rel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A new Intent is made for each tap, so flags or extras set in one case never carry into
        // another.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.info_lin:
                intent.setClass(mContext, PersonalInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.alarm_setting_rel:
                intent.setClass(mContext, AlarmSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.clear_cache_rel:
                clearCache();
                break;
            case R.id.my_diary_rel:
                intent.setClass(mContext, MyDiaryActivity.class);
                startActivity(intent);
                break;
            case R.id.modify_pwd_rel:
                // Password change opens RegisterActivity with the type extra set to TYPE_MODIFY;
                // there is no separate screen for it.
                intent.setClass(mContext, RegisterActivity.class);
                intent.putExtra("type", RegisterActivity.TYPE_MODIFY);
                startActivity(intent);
                break;
            case R.id.suggest_rel:
                intent.setClass(mContext, SuggestActivity.class);
                startActivity(intent);
                break;
            case R.id.about_us_rel:
                intent.setClass(mContext, AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_right:
                // Logout stops push delivery, calls SPUtils.remove on the "user" key and only then
                // opens LoginRegisterActivity with FLAG_ACTIVITY_CLEAR_TOP.
                JPushInterface.stopPush(mContext);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                SPUtils.remove(mContext, "user");
                intent.setClass(mContext, LoginRegisterActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Clears the same two directories that calCacheSize measures. The toast reads cacheSizeInM
     * before calCacheSize runs again, so it reports the amount just cleared (for example 3.46M),
     * not what remains. Swapping the last two lines would report the new size instead.
     */
    private void clearCache() {
        String cacheDirApp = AppUtil.getCacheDirectory(mContext).getAbsolutePath();
        String cacheDirSys = mContext.getCacheDir().getAbsolutePath();

        FileUtil.clearDirFiles(cacheDirApp);
        FileUtil.clearDirFiles(cacheDirSys);

        showToast("清理缓存" + cacheSizeInM + "M");
        calCacheSize();
    }

    /**
     * Returns versionName for this app's own package. getPackageInfo can throw
     * NameNotFoundException, which init catches.
     */
    private String getVersionName() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = mContext.getPackageManager();
        // getPackageName()是当前应用的包名，0表示不附加额外信息
        PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
        String version = packInfo.versionName;
        return version;
    }
}
