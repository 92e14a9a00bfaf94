/*
 * Lists reminder options from GetRemindSettingsDataUtil as header rows and selectable child rows,
 * and saves the user's choice in preferences. A choice is stored as its list position: tapping a
 * child whose remind type is 1 writes "remind_day", type 2 writes "remind_time". The adapter then
 * redraws and shows the marker image on every child row whose position equals either stored value.
 */
package com.zalleno.ifs.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.entity.RemindType;
import com.zalleno.ifs.android.utils.GetRemindSettingsDataUtil;
import com.zalleno.ifs.android.utils.SPUtils;
import com.zalleno.ifs.android.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class RemindSettingActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backLinearLayout;
    private TextView titileView;
    private ListView farmListView;
    private Context mContext;
    private FarmListAdapter farmListAdapter;
    //提醒类型
    private List<RemindType> types = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind_setting);
        // Set before init, because the adapter inflates rows with this context.
        mContext  = this;
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
        titileView = (TextView) findViewById(R.id.tv_title);
        farmListView = (ListView) findViewById(R.id.lv_farm_list);
    }

    @Override
    public void init() {
        titileView.setText("提醒设置");
        getFarmList();
        if(farmListAdapter == null){
            farmListAdapter = new FarmListAdapter();
            farmListView.setAdapter(farmListAdapter);
        }else{
            farmListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void addListeners() {
        backLinearLayout.setOnClickListener(this);
        farmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                RemindType type = types.get(position);
                // Header rows ignore taps, so a header position is never saved.
                if(!type.isParent()){
                    //子项
                    if(type.getRemindType() == 1){
                        //天
                        SPUtils.put(mContext,"remind_day",position);
                    }else if(type.getRemindType() == 2){
                        //时间
                        SPUtils.put(mContext,"remind_time",position);
                    }
                    farmListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back_operate :
                finish();
                break;
        }
    }

    private void getFarmList(){
        types = GetRemindSettingsDataUtil.getDatas();
    }


    private  class FarmListAdapter extends BaseAdapter {
        public FarmListAdapter(){

        }

        @Override
        public int getCount() {
            return types.size();
        }

        @Override
        public Object getItem(int position) {
            // The click listener indexes types directly, so it does not depend on getItem or
            // getItemId.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RemindType type = types.get(position);
            View view ;
            if(type.isParent()){
                view = View.inflate(mContext, R.layout.item_farm_parent_list_layout, null);
            }else{
                view = View.inflate(mContext, R.layout.item_remind_sub_list_layout, null);
                ImageView img = ViewHolder.get(view,R.id.img);
                // Positions count header rows too, so the default 4 marks the fifth row of the
                // whole list, not the fifth child. Either stored position lights a row, without
                // checking that row's remind type.
                int dayPos = (int) SPUtils.get(mContext,"remind_day",4) ;
                int timePos = (int) SPUtils.get(mContext,"remind_time",10);
                if(position == dayPos || position == timePos){
                    img.setVisibility(View.VISIBLE);
                }else{
                    img.setVisibility(View.INVISIBLE);
                }
            }
            // Both row layouts are expected to contain tv_text, since the label is set for headers
            // and children alike.
            TextView textView = ViewHolder.get(view, R.id.tv_text);
            textView.setText(type.getText());
            return view;
        }
    }
}
