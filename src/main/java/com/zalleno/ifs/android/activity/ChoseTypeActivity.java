/*
 * Shows the farming categories fetched from the server and returns the one the user taps to the
 * screen that opened it. onCreate shows a progress dialog and starts getFarmList. On a success
 * response, parseResponse fills the shared types list with each parent entry followed by its sub
 * entries, then closes the dialog and refreshes the adapter. FarmListAdapter reads types by
 * position and picks one of two layouts depending on whether the row is a parent. Tapping a sub
 * row puts it in the result under "farm" with result code 1 and finishes; tapping a parent row
 * does nothing.
 */
package com.zalleno.ifs.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.entity.FarmType;
import com.zalleno.ifs.android.request.JsonObjectPostRequest;
import com.zalleno.ifs.android.request.RequestManager;
import com.zalleno.ifs.android.utils.StringUtil;
import com.zalleno.ifs.android.utils.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择种类Activity
 */
public class ChoseTypeActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "ChoseTypeActivity";

	private Context mContext;

	private LinearLayout backLinearLayout;
	private TextView titileView;

	private ListView farmListView;// 选择种类
	private FarmListAdapter farmListAdapter;// 选择种类适配器
	/**
	 * Parsing, the adapter and the click handler all share this list. Parsing only appends, so
	 * rows keep the response order: parent A, A1, A2, parent B, B1.
	 */
	private List<FarmType> types=new ArrayList<FarmType>();//数据
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chose_type);
		mContext = this;
		findViews();
		init();
		addListeners();
		
		showDialog();
		getFarmList();
	}

	@Override
	public void findViews() {
		backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
		titileView = (TextView) findViewById(R.id.tv_title);
		farmListView=(ListView) findViewById(R.id.lv_farm_list);
	}

	@Override
	public void init() {
		titileView.setText("选择禽畜种类");
		//设置选择种类的Adapter
		farmListAdapter=new FarmListAdapter();
		farmListView.setAdapter(farmListAdapter);
	}

	@Override
	public void addListeners() {
		backLinearLayout.setOnClickListener(this);
		//parent的Item不可点击
		farmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter's count is types.size(), so position indexes this list directly.
				FarmType farmType=types.get(position);
				if(farmType.isParent()){
					return;
				}else{
					Intent data=new Intent();
					data.putExtra("farm", farmType);
					// CreateFanganActivity's onActivityResult checks for result code 1. Leaving
					// with the back button sets no result.
					setResult(1, data);
					finish();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back_operate:
			finish();
			break;
		}
	}
	/**
	 * 请求种类列表数据
	 */
	private void getFarmList(){
		Map<String, String> params=new HashMap<String, String>();
		String url= "https://iot.example/ifs-server/wap/v1/Health/findFarmingList";
		JsonObjectPostRequest jsonObjectPostRequest=new JsonObjectPostRequest(
				mContext, 
				url, 
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// When the response is not a success, its "data" field is shown as the
						// toast text and no rows are added.
						if(StringUtil.isSuccess(response)){
							try {
								parseResponse(response);
							} catch (Exception e) {
								// Rows appended before the failure stay in types and are shown
								// once the adapter is refreshed.
								e.printStackTrace();
								dismissDialog();
								farmListAdapter.notifyDataSetChanged();
							}
						} else {
							dismissDialog();
							showToast(response.optString("data"));
						}
					}
				}, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG,error.getMessage(), error);
						dismissDialog();
						showRequestErrorToast(error);
					}
				}, params, false);
		RequestManager.addToRequestQueue(jsonObjectPostRequest);
		
	}

	/**
	 * 解析数据
	 * 
	 * @param response
	 * @throws Exception
	 */
	private void parseResponse(final JSONObject response) throws Exception {
		// optJSONArray gives null when "data" is missing or is not an array. Calling length() on
		// that null then throws, and the catch in onResponse handles it.
		JSONArray dataArray=response.optJSONArray("data");
		for (int i = 0; i < dataArray.length(); i++) {
			FarmType type=new FarmType();
			JSONObject dataObject= dataArray.getJSONObject(i);
			// optString gives "" for a missing key, so a parent row can have empty text or value.
			String parentText=dataObject.optString("text");
			String parentValue=dataObject.optString("value");
			type.setText(parentText);
			type.setValue(parentValue);
			type.setParent(true);
			this.types.add(type);
			
			// getJSONArray throws when "subList" is absent; the exception reaches the catch in
			// onResponse, and parsing stops there with the rows read so far shown.
			JSONArray subListArray= dataObject.getJSONArray("subList");
			for (int j = 0; j < subListArray.length(); j++) {
				FarmType subType=new FarmType();
				JSONObject subListObject= subListArray.getJSONObject(j);
				subType.setText(subListObject.optString("text"));
				subType.setValue(subListObject.optString("value"));
				// Each sub row carries its parent's text and value. CreateFanganActivity builds
				// the name "X舍N号" from that parent text.
				subType.setParentText(parentText);
				subType.setParentValue(parentValue);
				subType.setParent(false);
				this.types.add(subType);
			}
		}
		Log.e(TAG, "types.size():"+this.types.size());
		for (int i = 0; i < this.types.size(); i++) {
			FarmType type=this.types.get(i);
			Log.e(TAG, type.getText()+":"+type.getValue()+":"+type.isParent());
		}
		// The dialog is closed and the list refreshed after the whole response has been parsed
		// (or, when parsing fails, in onResponse's catch).
		dismissDialog();
		farmListAdapter.notifyDataSetChanged();
	}

	/**
	 * 选择种类的Adapter
	 *
	 */
	private class FarmListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return types.size();
		}

		@Override
		public Object getItem(int position) {
			// The click handler reads types itself, so it uses neither this item nor the id.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		// parent和子项使用不同的布局，复用时需区分
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Parent rows are type 0 and sub rows type 1, which stays within getViewTypeCount.
			// This way ListView only hands back a recycled view built from the same layout.
			return types.get(position).isParent() ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FarmType farmType=types.get(position);
			// A new view is inflated only when nothing is recycled. Because of getItemViewType, a
			// recycled view already has the layout that matches farmType.
			if(convertView==null){
				if(farmType.isParent()){
					convertView=View.inflate(mContext, R.layout.item_farm_parent_list_layout, null);
				}else{
					convertView=View.inflate(mContext, R.layout.item_farm_sub_list_layout, null);
				}
			}
			// Both row layouts must contain a TextView with id tv_text.
			TextView textView=ViewHolder.get(convertView, R.id.tv_text);
			textView.setText(farmType.getText());
			return convertView;
		}
		
	}
}
