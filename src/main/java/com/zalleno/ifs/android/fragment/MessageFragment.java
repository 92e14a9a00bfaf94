/*
 * Shows the user's messages as a paged list with pull-to-refresh. Each time the fragment becomes
 * visible it resets to page 1, shows a progress dialog and posts a request; pulling down reloads
 * page 1 and pulling up asks for the next page. The response handler parses items into the shared
 * messages list, which the inner adapter reads directly. pageNo and pullType are shared between
 * the refresh listeners, the request and parseResponse. mContext is assigned only in
 * setUserVisibleHint, so requests, dialogs and toasts depend on that call having happened first.
 */
package com.zalleno.ifs.android.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.entity.Message;
import com.zalleno.ifs.android.request.JsonObjectPostRequest;
import com.zalleno.ifs.android.request.RequestManager;
import com.zalleno.ifs.android.utils.SPUtils;
import com.zalleno.ifs.android.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends Fragment {
    private static final String TAG = "OrderFragment";
    /**
     * Sent as a string in the request JSON, so each page asks for up to 10 messages.
     */
    private static final String PAGE_SIZE = "10";
    /**
     * Backing list for MessageListAdapter; replaced on a first-page load and appended to on
     * pull-up.
     */
    private List<Message> messages = new ArrayList<>();
    /**
     * 1-based page to request; advanced before a pull-up request and stepped back when that page
     * fails or comes back empty.
     */
    private int pageNo;
    private ProgressDialog progressDialog = null;
    private MessageListAdapter messageListAdapter;
    /**
     * 0 after a pull-down, 1 after a pull-up; parseResponse reads it to choose between replacing
     * and appending.
     */
    private int pullType;
    /**
     * 我的消息集合视图
     */
    private PullToRefreshListView messageListView;
    /**
     * 返回/操作按钮区域
     */
    LinearLayout backOperateLayout;
    /**
     * 标题
     */
    TextView titleView;
    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View messageLayout = inflater.inflate(R.layout.fragment_message, container, false);
        return messageLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: init and addListeners use the views that findViews looks up.
        findViews(view);
        init();
        addListeners();
    }

    private void findViews(View view) {
        backOperateLayout = (LinearLayout) view.findViewById(R.id.ll_back_operate);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        messageListView = (PullToRefreshListView) view.findViewById(R.id.listView);
    }

    private void init() {
        backOperateLayout.setVisibility(View.GONE);
        titleView.setText("消息");
        messageListAdapter = new MessageListAdapter();
        messageListView.setAdapter(messageListAdapter);
        pageNo = 1;
    }

    private void addListeners() {
        messageListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down restarts from page 1, so the result replaces the list.
                pullType = 0;
                pageNo = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pullType = 1;
                // Advanced before the request; failure handlers step it back, e.g. a failed
                // request for page 3 leaves pageNo at 2.
                pageNo++;
                getData();
            }
        });
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        JSONObject data= new JSONObject();
        try {
            // The phone number comes from stored preferences, defaulting to an empty string when
            // none is saved.
            data.put("userPhone",SPUtils.get(mContext, "userPhone", ""));
            data.put("pageNumber",String.valueOf(pageNo));
            data.put("pageSize",PAGE_SIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole JSON body travels as one string under the single form field "params".
        params.put("params", data.toString());
        Log.e(TAG, data.toString());
        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(mContext,
                "https://server.example/ifs-server/wap/v1/Message/myList",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // Only responses that StringUtil.isSuccess accepts are parsed; anything
                        // else is handled like a failed request.
                        if (StringUtil.isSuccess(jsonObject)) {
                            try {
                                parseResponse(jsonObject);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Undoes a pull-up advance; page 1 is never stepped below.
                            if (pageNo > 1) {
                                pageNo--;
                            }
                            dismissDialog();
                            // Stops the pull-to-refresh indicator so the list can be pulled again.
                            messageListView.onRefreshComplete();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG,volleyError.getMessage(), volleyError);
                if (pageNo > 1) {
                    pageNo--;
                }
                dismissDialog();
                messageListView.onRefreshComplete();
                showRequestErrorToast(volleyError);
            }
        },params,false);
        RequestManager.addToRequestQueue(jsonObjectPostRequest);
    }



    private void parseResponse(JSONObject jsonObject) throws Exception {
        // Replace rather than append when the user pulled down or page 1 was requested, e.g. a
        // visibility reload sets pageNo to 1 while pullType may still be 1 from an earlier
        // pull-up.
        if (pullType == 0 || pageNo == 1) {
            messages.clear();
        }
        // A missing or non-array "data" is treated as an empty page.
        JSONArray dataArray = jsonObject.optJSONArray("data");
        if (dataArray == null) {
            dataArray = new JSONArray();
        }
        Gson gson = new Gson();
        if (dataArray.length() != 0) {
            for (int i = 0; i < dataArray.length(); i++) {
                Message message = gson.fromJson(dataArray.getJSONObject(i).toString(), Message.class);
                messages.add(message);
            }
        } else {
            // An empty page steps pageNo back, so asking for page 4 and getting nothing leaves
            // pageNo at 3 and the next pull-up asks for page 4 again.
            pageNo--;
            Toast.makeText(mContext, "没有更多数据了", Toast.LENGTH_LONG).show();
        }
        dismissDialog();
        messageListAdapter.notifyDataSetChanged();
        messageListView.onRefreshComplete();
        // After an empty page only pull-down stays enabled; any non-empty page turns pull-up back
        // on.
        if (dataArray.length() == 0) {
            messageListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            messageListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }



    /**
     * Reads the outer messages list directly, so callers must call notifyDataSetChanged after
     * changing it.
     */
    private class MessageListAdapter extends BaseAdapter {
        public MessageListAdapter() {
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int i) {
            return messages.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Recycles row views: a new row is inflated and its TextViews cached in a ViewHolder
            // tag only when no view is being reused.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.item_message_layout, null);
                viewHolder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
                viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            initView(viewHolder, i);
            return convertView;
        }
    }

    private void initView(final ViewHolder viewHolder, int position) {
        Message message = messages.get(position);
        // MSG_TYPE 1 gets the system-message prefix; every other value gets the alarm prefix.
        if (message.getMSG_TYPE() == 1) {
            viewHolder.contentView.setText("[系统消息]" + message.getUSER_MSG_CONTENT());
        } else {
            viewHolder.contentView.setText("[报警消息]" + message.getUSER_MSG_CONTENT());
        }
        viewHolder.timeView.setText(message.getSEND_TIME());
    }

    public static class ViewHolder {
        private TextView contentView;
        private TextView timeView;

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The context is refreshed on every hint change, and every change to visible reloads page
        // 1 behind a progress dialog.
        mContext = getActivity();
        Log.e(TAG,"mContext==null: "+(mContext==null));
        Log.e(TAG,"setUserVisibleHint");
        Log.e(TAG,"isVisibleToUser: "+isVisibleToUser);
        if (isVisibleToUser) {
            pageNo = 1;
            showDialog();
            getData();
        }
    }

    public void showDialog() {
        // The dialog is shown only while the fragment is visible; one instance is created and then
        // reused for later loads.
        if (isVisible()) {
            if (progressDialog == null) {
                progressDialog = ProgressDialog.show(mContext, "", getResources().getString(R.string.data_loding));
            } else {
                progressDialog.setMessage(getResources().getString(R.string.data_loding));
                progressDialog.show();
            }
        }
    }

    public void dismissDialog() {
        if (isVisible()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    public void showRequestErrorToast(VolleyError error) {
        // Timeouts get their own message; every other Volley error shows the generic network
        // error.
        if (error instanceof TimeoutError) {
            Toast.makeText(mContext, R.string.timeout_error, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(mContext, R.string.net_request_error, Toast.LENGTH_LONG).show();
        }
    }
}
