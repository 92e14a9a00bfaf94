/*
 * A common base for screens that registers each created activity with AppManager and declares the
 * findViews, init and addListeners steps that subclasses call from onCreate. It also offers long
 * toasts and a single reusable progress dialog.
 */
package com.zalleno.ifs.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.zalleno.ifs.android.AppManager;
import com.zalleno.ifs.android.R;

public abstract class BaseActivity extends Activity {
	/**
	 * Holds the runtime simple name of the subclass, not of BaseActivity.
	 */
	protected String TAG = getClass().getSimpleName();
	protected Context mContext;
	/**
	 * Created on the first showDialog call and reused after that, so each activity has at most one
	 * dialog.
	 */
	private ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		AppManager.getAppManager().addActivity(this);
	}

	public abstract void findViews();

	public abstract void init();

	public abstract void addListeners();

	/**
	 * 显示消息
	 * */
	public void showToast(String message) {
		Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
	}

	public void showRequestErrorToast(VolleyError volleyError) {
		// A timeout gets its own message, and every other Volley failure gets the generic network
		// error text.
		if (volleyError instanceof TimeoutError) {
			showToast(getString(R.string.timeout_error));
		} else {
			showToast(getString(R.string.net_request_error));
		}
	}

	/**
	 * 显示ProgressDialog
	 * */
	public void showDialog() {
		showDialog(getString(R.string.data_loding));
	}

	public void showDialog(String message) {
		// Once the activity is finishing, the call does nothing at all, not even updating the
		// message.
		if (!isFinishing()) {
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(mContext, "", message);
			} else {
				progressDialog.setMessage(message);
				progressDialog.show();
			}
		}
	}

	public void dismissDialog() {
		// Does nothing if no dialog was ever created or if the dialog is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
