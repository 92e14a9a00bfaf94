/*
 * An entry screen that offers login or registration. It opens LoginActivity, or opens
 * RegisterActivity with the type extra set to TYPE_REG, and it publishes itself in the static
 * ClientData.loginRegisterActivity field.
 */
package com.zalleno.ifs.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.utils.ClientData;

/**
 * 新用户的第一个界面：登录或注册
 */
public class LoginRegisterActivity extends BaseActivity implements View.OnClickListener {
	private Button loginBtn;
	private Button registerBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_register);
		// Set before the views are built, so the static reference exists for as long as this
		// screen has been created.
		ClientData.loginRegisterActivity = this;
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		loginBtn = (Button) findViewById(R.id.btn_login);
		registerBtn = (Button) findViewById(R.id.btn_register);
	}

	@Override
	public void init() {
	}

	@Override
	public void addListeners() {
		loginBtn.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			startActivity(new Intent(mContext, LoginActivity.class));
			break;
		case R.id.btn_register:
			Intent intent = new Intent(mContext, RegisterActivity.class);
			intent.putExtra("type", RegisterActivity.TYPE_REG);
			startActivity(intent);
			break;
		}
	}
}
