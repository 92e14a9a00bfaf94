package com.zalleno.ifs.android.activity;

import android.os.Bundle;

import com.zalleno.ifs.android.R;

public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
	}

	@Override
	public void init() {
	}

	@Override
	public void addListeners() {
	}
}
