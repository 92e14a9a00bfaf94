/*
 * Shows the about screen, with a fixed title, the version name of the installed package and a back
 * control that finishes the activity.
 */
package com.zalleno.ifs.android.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalleno.ifs.android.R;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout backLinearLayout;
	private TextView titileView;
	private TextView version_name_text;

	/**
	 * This follows the BaseActivity order, and the order matters because init and addListeners
	 * both use the views that findViews looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_back_operate) {
			finish();
		}
	}

	@Override
	public void findViews() {
		backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
		titileView = (TextView) findViewById(R.id.tv_title);
		version_name_text = (TextView) findViewById(R.id.version_name_text);
	}

	@Override
	public void init() {
		titileView.setText("关于我们");
		// If the lookup of this app's own package throws, the stack trace is printed and the
		// version label keeps the text it was given in the layout.
		try {
			version_name_text.setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void addListeners() {
		backLinearLayout.setOnClickListener(this);
	}
}
