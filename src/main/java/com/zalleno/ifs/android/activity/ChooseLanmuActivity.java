/*
 * Fetches the list of consultation columns from the server, shows each column's text in a list and
 * returns the one tapped to the caller under "lanmu" with RESULT_OK. init sets the title, starts
 * the request behind a progress dialog and wires item clicks. parseResponse turns the reply's
 * "data" text into lanmuList through Gson and binds the inner adapter, which reads that field
 * directly. Each outcome of the request closes the dialog: a parsed success, a failure reply whose
 * "data" is shown as a toast, or a network error. The back control finishes with no result.
 */
package com.zalleno.ifs.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.entity.Lanmu;
import com.zalleno.ifs.android.request.JsonObjectPostRequest;
import com.zalleno.ifs.android.request.RequestManager;
import com.zalleno.ifs.android.utils.StringUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 选择咨询栏目
 * 
 */
public class ChooseLanmuActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout backLinearLayout;
	private TextView titileView;

	/**
	 * Null until a successful reply is parsed. Each later parse replaces it, and the adapter shows
	 * the new list after notifyDataSetChanged.
	 */
	private List<Lanmu> lanmuList;
	private MyLanmuListAdapter myLanmuListAdapter;
	private ListView lv_lanmu_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_lanmu);
		findViews();
		init();
		addListeners();
	}

	/**
	 * Shows the progress dialog; parseResponse, a reply that is not a success (its message shown)
	 * or the error callback dismisses it.
	 */
	private void getLanmuList() {
		showDialog();
		Map<String, String> params = new HashMap<String, String>();
		
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(mContext, "https://iot.example/ifs-server/wap/v1/Question/findColumnList", new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {
                // On a failed reply, the "data" field holds the message to show rather than a
                // list.
                if(StringUtil.isSuccess(jsonObject)){
                	
                	try {
                		parseResponse(jsonObject);
					} catch (Exception e) {
						e.printStackTrace();
					}
                } else {
                	dismissDialog();
                	showToast(jsonObject.optString("data"));
                }
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.e(TAG, volleyError.getMessage(), volleyError);
				dismissDialog();
				showRequestErrorToast(volleyError);
			}
		}, params, false);

		RequestManager.addToRequestQueue(jsonObjectPostRequest);
	}

	/**
	 * dismissDialog runs first so the dialog closes even if the Gson parse throws; the caller
	 * catches and prints that exception. An empty "data" or a null Gson result keeps the current
	 * list.
	 */
	private void parseResponse(JSONObject jsonObject) throws Exception {
		dismissDialog();
		String data = jsonObject.optString("data");
		if (!TextUtils.isEmpty(data)) {
			Type type = new TypeToken<List<Lanmu>>() {
			}.getType();
			Gson gson = new Gson();
			lanmuList = gson.fromJson(data, type);
			if (lanmuList != null) {
				initAndBindAdapter();
			}
		}

	}

	/**
	 * Creates and attaches the adapter on the first call only and notifies it afterwards, which
	 * picks up a reassigned lanmuList because the adapter reads the outer field.
	 */
	private void initAndBindAdapter() {
		if (myLanmuListAdapter == null) {
			myLanmuListAdapter = new MyLanmuListAdapter();
			lv_lanmu_list.setAdapter(myLanmuListAdapter);
		} else {
			myLanmuListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void findViews() {
		backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
		titileView = (TextView) findViewById(R.id.tv_title);
		lv_lanmu_list = (ListView) findViewById(R.id.lv_lanmu_list);

	}

	private class MyLanmuListAdapter extends BaseAdapter {

		public MyLanmuListAdapter() {
		}

		@Override
		public int getCount() {
			return lanmuList == null ? 0 : lanmuList.size();
		}

		@Override
		public Object getItem(int position) {
			return lanmuList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a row only when no recycled view is offered, and keeps its TextView in the tag
		 * so reused rows skip the lookup.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.item_lanmu_list, null);
				viewHolder.value_text = (TextView) convertView.findViewById(R.id.value_text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			initView(viewHolder, position);
			return convertView;
		}

	}

	/**
	 * A null entry, which Gson produces for a JSON null in the array, is skipped, so its row keeps
	 * whatever text the reused view last had.
	 */
	private void initView(ViewHolder viewHolder, int position) {
		Lanmu lanmu = lanmuList.get(position);
		if (lanmu != null) {
			viewHolder.value_text.setText(lanmu.getText());
		}

	}

	/**
	 * The field is private, but the enclosing activity can still read and write it because
	 * ViewHolder is nested inside it.
	 */
	public static class ViewHolder {
		private TextView value_text;
	}

	@Override
	public void init() {
		titileView.setText("选择栏目");
		getLanmuList();

		lv_lanmu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// The chosen Lanmu is passed as an extra, so it has to be Serializable or Parcelable,
			// and the caller reads it back from "lanmu".
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Lanmu lanmu = lanmuList.get(position);
				Intent data = new Intent();
				data.putExtra("lanmu", lanmu);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	@Override
	public void addListeners() {
		backLinearLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back_operate:
			finish();
			break;

		default:
			break;
		}
	}

}
