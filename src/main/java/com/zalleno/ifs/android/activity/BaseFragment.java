/*
 * Gives subclasses toast, request-error and progress-dialog helpers, and saves and restores the
 * token across state loss. mContext is set from the host activity only in onViewCreated, so these
 * helpers need a created view.
 */
package com.zalleno.ifs.android.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.utils.ClientData;
import com.zalleno.ifs.android.utils.SPUtils;

public class BaseFragment extends Fragment {
	protected Context mContext;
	private ProgressDialog progressDialog = null;

	/**
	 * 系统生命周期方法
	 * */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mContext = getActivity();
	}

	/**
	 * 显示消息
	 * */
	public void showToast(String message) {
		Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
	}

	public void showToast(int resId) {
		Toast.makeText(mContext, resId, Toast.LENGTH_LONG).show();
	}

	/**
	 * Timeouts get their own message; every other Volley error shares the generic network message.
	 */
	public void showRequestErrorToast(VolleyError volleyError) {
		if (volleyError instanceof TimeoutError) {
			showToast(R.string.timeout_error);
		} else {
			showToast(R.string.net_request_error);
		}
	}

	/**
	 * 异常重启
	 * */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (outState != null) {
			// Copies the stored token into the saved state, or an empty string when none is
			// stored.
			outState.putString("token", (String) SPUtils.get(mContext, "token", ""));
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if (savedInstanceState != null) {
			String token = savedInstanceState.getString("token");
			// An empty or missing token leaves ClientData.token unchanged.
			if (!TextUtils.isEmpty(token)) {
				ClientData.token = token;			
			}
		}
	}

	/**
	 * 显示ProgressDialog
	 * */
	public void showDialog() {
		if (!isRemoving()) {
			// One dialog is created lazily and then reused, with its message updated on later
			// calls. Nothing is shown or dismissed while the fragment is being removed.
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(mContext, "", getResources().getString(R.string.data_loding));
			} else {
				progressDialog.setMessage(getResources().getString(R.string.data_loding));
				progressDialog.show();
			}
		}
	}

	public void showDialog(String message) {
		if (!isRemoving()) {
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(mContext, "", message);
			} else {
				progressDialog.setMessage(message);
				progressDialog.show();
			}
		}
	}

	public void dismissDialog() {
		if (!isRemoving()) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

}
