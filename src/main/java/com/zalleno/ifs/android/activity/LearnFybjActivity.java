/*
 * Shows a screen that holds a single LearnCreateFragment in the container view under a fixed
 * title, with a back area that closes the screen. onCreate inflates the layout, binds the title
 * and back views, puts the fragment in place through replaceFragment and then registers the click
 * listener.
 */
package com.zalleno.ifs.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.fragment.LearnCreateFragment;

/**
 * Extends FragmentActivity directly, so the find, init and listener steps are this class's own
 * private methods rather than overrides.
 */
public class LearnFybjActivity extends FragmentActivity implements View.OnClickListener {

    private Context mContext;
    private TextView titileView;
    private LinearLayout backLinearLayout;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_learn_fybj);
        mContext = this;
        findViews();
        init();
        addListeners();
    }

    private void addListeners() {
        backLinearLayout.setOnClickListener(this);
    }

    private void init() {
        titileView.setText("学习如何使用防疫保健管理");
        Fragment f = LearnCreateFragment.newInstance();
        replaceFragment(f);
    }

    /**
     * Replaces whatever is in R.id.container with f. commitAllowingStateLoss does not throw if the
     * activity's state has already been saved; in that case the change may be lost when the state
     * is restored.
     */
    public void replaceFragment(Fragment f) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, f);
        ft.commitAllowingStateLoss();
    }

    private void findViews() {
        backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
        titileView = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back_operate: {
                finish();
                break;
            }
            default:
                break;
        }
    }
}
