/*
 * Shows the locally stored log entries, such as the login records LoginActivity writes, in a
 * ListView, with a back button that finishes the screen.
 */
package com.zalleno.ifs.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.adapters.DairyLvAdapter;
import com.zalleno.ifs.android.db.dao.LoggerDao;
import com.zalleno.ifs.android.entity.MLogger;

import java.util.List;

public class MyDiaryActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backLinearLayout;
    private TextView titileView;
    private ListView list_view;
    private List<MLogger> datas = null;
    private DairyLvAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mydiary);
        findViews();
        init();
        addListeners();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back_operate:
                finish();
                break;
        }
    }

    @Override
    public void findViews() {
        backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
        titileView = (TextView) findViewById(R.id.tv_title);
        list_view = (ListView) findViewById(R.id.list_view);
    }

    @Override
    public void init() {
        titileView.setText("我的日志");
        // Entries come from LoggerDao.getAll on each init call; a null result leaves the list
        // without an adapter, so nothing is shown.
        datas = new LoggerDao(mContext).getAll();
        if (datas != null) {
            // The adapter is created only on the first call that returns data; later calls only
            // call notifyDataSetChanged on the existing adapter.
            if (adapter == null) {
                adapter = new DairyLvAdapter(datas, mContext);
                list_view.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void addListeners() {
        backLinearLayout.setOnClickListener(this);
    }
}
