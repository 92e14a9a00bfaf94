/*
 * Shows a read-only detail page for a Feed passed in the intent under "feed". The title and name
 * view show the feed's name, and the spec, introduction and usage views show its text; each falls
 * back to 无 when the field is empty. The back area closes the screen.
 */
package com.zalleno.ifs.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.entity.Feed;

public class FeedDetailActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backLinearLayout;
    private TextView titileView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_detail);
        // findViews must run first, because init and addListeners use the title and back views it
        // binds.
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
        titileView = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    public void init() {
        // This fallback title stays only when the intent carries no feed; a present feed replaces
        // it with its own name.
        titileView.setText("饲料大全");
        Feed feed = (Feed) getIntent().getSerializableExtra("feed");
        if (feed != null) {
            titileView.setText(feed.getFeedName());
            ((TextView) findViewById(R.id.feed_name_text)).setText(feed.getFeedName());
            String feedSpec = feed.getFeedSpec();
            // TextUtils.isEmpty treats null and empty strings alike, so a missing field shows 无
            // instead of a blank view.
            if (TextUtils.isEmpty(feedSpec)) {
                feedSpec = "无";
            }
            ((TextView) findViewById(R.id.feed_type_text)).setText(feedSpec);
            String feedIntroduce = feed.getFeedIntroduce();
            if (TextUtils.isEmpty(feedIntroduce)) {
                feedIntroduce = "无";
            }
            ((TextView) findViewById(R.id.property_text)).setText(feedIntroduce);
            String feedApply = feed.getApply();
            if (TextUtils.isEmpty(feedApply)) {
                feedApply = "无";
            }
            ((TextView) findViewById(R.id.usage_text)).setText(feedApply);
        }
    }

    @Override
    public void addListeners() {
        backLinearLayout.setOnClickListener(this);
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
