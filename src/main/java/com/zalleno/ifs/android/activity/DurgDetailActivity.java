/*
 * Shows one drug's details from the Drug passed under "drug" by the list screen. init first sets a
 * generic title, then, when a drug is present, replaces the title with the drug name and fills the
 * name field plus four text fields. Any of those four values that is null or empty is shown as a
 * placeholder. The back control closes the screen.
 */
package com.zalleno.ifs.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.entity.Drug;

public class DurgDetailActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout backLinearLayout;
    private TextView titileView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_detail);
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        backLinearLayout=(LinearLayout)findViewById(R.id.ll_back_operate);
        titileView = (TextView)findViewById(R.id.tv_title);
    }

    @Override
    public void init() {
        // Generic title, kept only when the intent carries no drug.
        titileView.setText("药品大全");
        // Null when the screen is opened without the extra; the detail fields then keep their
        // layout defaults.
        Drug d = (Drug) getIntent().getSerializableExtra("drug");
        if(d != null){
            titileView.setText(d.getDrugName());
            ((TextView)findViewById(R.id.durg_name_text)).setText(d.getDrugName());
            String drugType =  d.getDrugType();
            // TextUtils.isEmpty covers both null and "", so a missing type shows the placeholder
            // rather than a blank field. The same rule applies to shape, bad effect and usage
            // below.
            if(TextUtils.isEmpty(drugType)){
                drugType = "无";
            }
            ((TextView)findViewById(R.id.durg_type_text)).setText(drugType);
            String drugShape =  d.getDrugShape();
            if(TextUtils.isEmpty(drugShape)){
                drugShape = "无";
            }
            ((TextView)findViewById(R.id.property_text)).setText(drugShape);
            String badEffect =  d.getBadEffect();
            if(TextUtils.isEmpty(badEffect)){
                badEffect = "无";
            }
            ((TextView)findViewById(R.id.bad_type_text)).setText(badEffect);
            String drugUsage =  d.getDrugUsage();
            if(TextUtils.isEmpty(drugUsage)){
                drugUsage = "无";
            }
            ((TextView)findViewById(R.id.usage_text)).setText(drugUsage);
        }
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
}
