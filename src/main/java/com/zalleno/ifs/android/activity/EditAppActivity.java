/*
 * Lets the user pick apps from the grid of added apps and remove them. init loads the added apps
 * from AppDao into the apps field, which both the grid adapter and the item click handler read.
 * Tapping an item toggles its selected flag, redraws the grid and refreshes the count on the
 * delete label. The delete action marks every selected app as not added, saves each through
 * AppDao, then closes the screen. The add-app entry can never be selected and is drawn without a
 * selection background.
 */
package com.zalleno.ifs.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.db.dao.AppDao;
import com.zalleno.ifs.android.entity.App;

import java.util.ArrayList;
import java.util.List;

public class EditAppActivity extends BaseActivity implements View.OnClickListener {
    private GridView appsGridView;
    /**
     * Replaced in init by the DAO result. GridAdapter reads this field on every call rather than
     * keeping its own copy, so it always sees the current list.
     */
    private List<App> apps = new ArrayList<>();
    private GridAdapter appsGridAdapter;
    private TextView tv_right;
    LinearLayout backOperateLayout;
    TextView titleView;
    private TextView delete_text;
    private AppDao appDao;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editapp);
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        backOperateLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
        titleView = (TextView) findViewById(R.id.tv_title);
        tv_right = (TextView) findViewById(R.id.tv_right);
        appsGridView = (GridView)findViewById(R.id.gv_apps);
        delete_text = (TextView)findViewById(R.id.delete_text);
    }

    @Override
    public void init() {
        backOperateLayout.setOnClickListener(this);
        titleView.setText("应用");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("取消");
        if(apps != null) apps.clear();
        // Created on the first init and reused if init runs again.
        if(appDao == null){
            appDao = new AppDao(mContext);
        }
        apps = appDao.getAllAdded();
        // The first run creates and attaches the adapter; later runs only notify it, because it
        // already reads the replaced apps field.
        if (appsGridAdapter == null) {
            appsGridAdapter = new GridAdapter();
            appsGridView.setAdapter(appsGridAdapter);
        } else {
            appsGridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void addListeners() {
        tv_right.setOnClickListener(this);
        backOperateLayout.setOnClickListener(this);
        delete_text.setOnClickListener(this);
        appsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                App app = apps.get(position);
                // The add-app entry is excluded from selection, so it never counts toward the
                // delete total.
                if(!app.getAppName().contentEquals("添加应用")){
                    app.setSelected(!app.isSelected());
                    appsGridAdapter.notifyDataSetChanged();
                    selectedCount();
                }
            }
        });
    }

    /**
     * Counts selected apps, skipping null entries, and updates the delete label, which shows the
     * count when at least one app is selected.
     */
    private int selectedCount(){
        int count= 0;
        if(apps != null){
            int size = apps.size();
            if(size > 0){
                for (int i = 0; i < size; i++) {
                    App app = apps.get(i);
                    if(app != null){
                        if(app.isSelected()){
                            count++;
                        }
                    }
                }
            }
        }
        // For example, three selected apps give a label ending in "(3)"; zero selected shows the
        // plain label.
        if(count > 0){
            delete_text.setText("删除应用("+count+")");
        } else {
            delete_text.setText("删除应用");
        }
        return count;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_text://删除应用
                // There is no break here, so after deleting, control falls into the back case and
                // the screen finishes.
                deleteApps();
            case R.id.ll_back_operate: {//返回
                finish();
                break;
            }
            case R.id.tv_right: {//取消
                finish();
                break;
            }
        }
    }

    private void deleteApps(){
        // selectedCount also refreshes the label. When it returns zero, nothing is written to the
        // DAO.
        if(selectedCount() > 0){
            for (App app : apps) {
                if(app.isSelected()){
                    app.setAdded(false);
                    // Each selected app is saved separately with its added flag cleared.
                    appDao.update(app);
                }
            }
        }
    }

    /**
     * Serves the outer apps list directly and uses the position as the item id.
     */
    private class GridAdapter extends BaseAdapter {

        public GridAdapter() {
        }

        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public Object getItem(int position) {
            return apps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            ItemViewTag viewTag;
            // Inflates and stores the three child views in the tag on first use; recycled views
            // reuse the stored tag instead of looking the views up again.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_app_layout_eidt, null);
                viewTag = new ItemViewTag((ImageView) convertView.findViewById(R.id.iv_icon),
                        (TextView) convertView.findViewById(R.id.tv_name),
                        (LinearLayout) convertView.findViewById(R.id.back_lin));
                convertView.setTag(viewTag);

            } else {
                viewTag = (ItemViewTag) convertView.getTag();
            }
            App app = apps.get(position);
            // Null entries skip binding, so their view is returned unchanged.
            if(app != null){
                viewTag.nameView.setText(app.getAppName());
                viewTag.iconView.setImageResource(app.getIconId());
                // Selected apps get hmyixuan and unselected apps get hm_weixuan. The add-app entry
                // gets resource 0, which clears any background left on a recycled view.
                if(!app.getAppName().contentEquals("添加应用")){
                    if(app.isSelected()){
                        viewTag.back_lin.setBackgroundResource(R.drawable.hmyixuan);
                    }else{
                        viewTag.back_lin.setBackgroundResource(R.drawable.hm_weixuan);
                    }
                }else{
                    viewTag.back_lin.setBackgroundResource(0);
                }
            }
            return convertView;
        }
        /**
         * Holds the icon, name and background views of one grid cell, so getView can rebind them
         * without searching again.
         */
        class ItemViewTag {
            protected ImageView iconView;
            protected TextView nameView;
            protected LinearLayout back_lin;

            public ItemViewTag(ImageView iconView, TextView nameView, LinearLayout back_lin) {
                this.iconView = iconView;
                this.nameView = nameView;
                this.back_lin = back_lin;
            }
        }
    }
}
