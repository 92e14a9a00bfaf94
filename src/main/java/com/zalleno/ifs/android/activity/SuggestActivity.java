/*
 * Feedback form: the user types feedback and an optional contact, then taps the title-bar "提交"
 * text, which checks the content and posts it together with the saved user's id and name to the
 * server.
 */
package com.zalleno.ifs.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.entity.User;
import com.zalleno.ifs.android.request.JsonObjectPostRequest;
import com.zalleno.ifs.android.request.RequestManager;
import com.zalleno.ifs.android.utils.SPUtils;
import com.zalleno.ifs.android.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout backLinearLayout;
	private TextView titileView;
	private TextView tv_right;
	private EditText content_edt;
	private EditText contact_way_edt;

	/**
	 * canCommit writes this field and requestAddSuggest reads it, so the check must run before the
	 * request.
	 */
	private String content = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggest);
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
		case R.id.tv_right:
			if (canCommit()) {
				requestAddSuggest();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * TextUtils.isEmpty does not trim, so text made only of spaces passes the check.
	 */
	private boolean canCommit() {
		boolean flag = true;
		content = content_edt.getText().toString();
		if (TextUtils.isEmpty(content)) {
			showToast("请输入内容后再提交");
			flag = false;
		}
		return flag;
	}

	/**
	 * 添加意见反馈
	 */
	private void requestAddSuggest() {
		showDialog("提交...");
		Map<String, String> params = new HashMap<String, String>();
		JSONObject data = new JSONObject();
		// Reads the user stored by the last login; the id and name sent come from there, not from
		// the form.
		User user = SPUtils.getObject(mContext, "user", User.class);
		try {
			data.put("feedbackUserId", user.getUserId());
			data.put("feedbackUserName", user.getUserName());
			String contactway = this.contact_way_edt.getText().toString();
			// The contact field is optional; an empty one is sent as an empty string.
			if (TextUtils.isEmpty(contactway)) {
				contactway = "";
			}
			data.put("contactWay", contactway);
			data.put("feedbackContent", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("params", data.toString());
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(mContext, "https://app.server.example/ifs-server/wap/v1/Suggestion/addSuggestion",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						dismissDialog();
						// Only success shows a message. A non-success reply just closes the
						// progress dialog, and the form stays filled in either way.
						if (StringUtil.isSuccess(jsonObject)) {
							showToast("提交成功");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						dismissDialog();
						showRequestErrorToast(volleyError);
					}
				}, params, false);
		RequestManager.addToRequestQueue(jsonObjectPostRequest);
	}

	@Override
	public void findViews() {
		backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
		titileView = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		content_edt = (EditText) findViewById(R.id.content_edt);
		contact_way_edt = (EditText) findViewById(R.id.contact_way_edt);
	}

	@Override
	public void init() {
		// The right-hand title text acts as the submit button, and onClick handles it by its id.
		tv_right.setText("提交");
		tv_right.setVisibility(View.VISIBLE);
		titileView.setText("意见反馈");

	}

	@Override
	public void addListeners() {
		backLinearLayout.setOnClickListener(this);
		tv_right.setOnClickListener(this);
	}

}
