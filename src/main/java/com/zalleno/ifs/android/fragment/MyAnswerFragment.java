/*
 * Shows the user's replies as a paged list with pull-to-refresh, and tapping a row opens
 * ReplyActivity for that row's question. reqestGetReplys takes an option code: 0 for the first
 * load, 1 for a pull-down refresh from page 1, and 2 for the next page. It changes pageNumber
 * before posting and restores it on a network error. A successful response goes through
 * parseResponse into parseByOptions, which fills replyList. initAndBindAdapter then creates the
 * adapter on first use and only notifies it after that. mContext and showRequestErrorToast are
 * inherited from BaseFragment.
 */
package com.zalleno.ifs.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.activity.BaseFragment;
import com.zalleno.ifs.android.activity.ReplyActivity;
import com.zalleno.ifs.android.entity.Reply;
import com.zalleno.ifs.android.request.JsonObjectPostRequest;
import com.zalleno.ifs.android.request.RequestManager;
import com.zalleno.ifs.android.utils.SPUtils;
import com.zalleno.ifs.android.utils.StringUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的回答列表
 */
public class MyAnswerFragment extends BaseFragment {
    private PullToRefreshListView pullToRefreshListView;
    /**
     * The inner ListView of the pull-to-refresh wrapper; the adapter is set on this view.
     */
    private ListView listView;
    private MyReplyListAdapter myReplyListAdapter;
    /**
     * Stays null until a non-empty dtoList is parsed; the adapter treats null as zero rows.
     */
    private List<Reply> replyList;
    /**
     * Sent as a string, so each page asks for up to 20 replies.
     */
    private static final String PAGE_SIZE = "20";
    /**
     * 1-based page number shared by all requests; options 1 and 2 change it, option 0 leaves it as
     * is.
     */
    private int pageNumber = 1;


    public static MyAnswerFragment newInstance() {
        MyAnswerFragment fragment = new MyAnswerFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_answer, container, false);
        pullToRefreshListView =(PullToRefreshListView)view.findViewById(R.id.listView);
        listView = pullToRefreshListView.getRefreshableView();
        // BOTH enables pull-down refresh and pull-up paging.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load uses option 0, so the page number stays at its starting value of 1 and no
        // refresh indicator needs completing.
        reqestGetReplys(0);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                reqestGetReplys(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                reqestGetReplys(2);
            }
        });
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext,ReplyActivity.class);
                // Click positions are one ahead of replyList indices, so position 1 maps to the
                // first reply.
                intent.putExtra("questionId",replyList.get(position - 1).getQuestionId());
                startActivity(intent);
            }
        });
    }
    private void reqestGetReplys(final int options) {
        // Page number before this request, restored on a network error, e.g. a pull-up from page 2
        // sets 3 and a failure puts it back to 2.
        final int shownPage = pageNumber;
        if (options != 0) {
            if (options == 1 ) {
                 pageNumber = 1;
            } else if (options == 2 ) {
                 pageNumber++;
            }
        }
        Map<String, String> params = new HashMap<>();
        JSONObject data= new JSONObject();
        try {
            data.put("userId",SPUtils.get(mContext, "userId", ""));
            data.put("pageNumber",""+pageNumber);
            data.put("pageSize",PAGE_SIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("params", data.toString());
        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(mContext,
                "https://server.example/ifs-server/wap/v1/Question/findReplyList",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // Option 0 was not started by a pull gesture, so there is no refresh
                        // indicator to complete.
                        if (options != 0) {
                            pullToRefreshListView.onRefreshComplete();
                        }
                        if (StringUtil.isSuccess(jsonObject)) {
                            // A refresh empties the list first, so if the response has no dtoList
                            // the list stays empty rather than showing stale rows.
                            if (options == 1 && replyList != null) {
                                replyList.clear();
                            }
                            parseResponse(jsonObject,options);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (options != 0) {
                    pullToRefreshListView.onRefreshComplete();
                }
                pageNumber = shownPage;
                showRequestErrorToast(volleyError);
            }
        },params,false);
        RequestManager.addToRequestQueue(jsonObjectPostRequest);
    }

    private void parseResponse(JSONObject jsonObject, int options) {
        parseByOptions(jsonObject, options);
        initAndBindAdapter();
    }

    private void parseByOptions(JSONObject jsonObject, int options) {
        // "data" is read as a string and parsed again; when it is missing or not an object,
        // JSONException leaves dataJson null and nothing changes.
        String userData = jsonObject.optString("data");
        JSONObject dataJson = null;
        try {
            dataJson = new JSONObject(userData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (dataJson != null) {
            String dtoList = dataJson.optString("dtoList");
            // An empty or missing dtoList leaves replyList and pageNumber as they are.
            if (!TextUtils.isEmpty(dtoList)) {
                final Type type = new TypeToken<List<Reply>>() {}.getType();
                final Gson gson = new Gson();
                // Options 0 and 1 replace the whole list with the parsed page.
                if (options == 0) {
                    replyList = gson.fromJson(dtoList, type);
                } else if (options == 1) {
                    replyList = gson.fromJson(dtoList, type);
                } else if (options == 2) {
                    // Option 2 appends the new page, or adopts it as the list when nothing was
                    // loaded yet.
                    List<Reply> replyListTemp = gson.fromJson(dtoList,
                            type);
                    if (replyListTemp  != null) {
                        if (replyList== null ) {
                            replyList = replyListTemp;
                        } else {
                            replyList.addAll(replyListTemp);
                        }
                    }
                    // A null or empty page steps pageNumber back, e.g. asking for page 5 and
                    // getting nothing leaves it at 4 so the next pull-up asks for 5 again.
                    if (replyListTemp == null || replyListTemp.isEmpty()) {
                        pageNumber--;
                    }
                }
            }
        }
    }

    private void initAndBindAdapter() {
        // The adapter is created and set only once; later calls just notify it that replyList
        // changed.
        if (myReplyListAdapter == null) {
            myReplyListAdapter = new MyReplyListAdapter();
            listView.setAdapter(myReplyListAdapter);
        } else {
            myReplyListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }



    private class MyReplyListAdapter extends BaseAdapter {
        public MyReplyListAdapter() {
        }

        @Override
        public int getCount() {
            // Guards against replyList still being null before the first successful load.
            return replyList == null ? 0 : replyList.size();
        }

        @Override
        public Object getItem(int i) {
            return replyList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Inflates a row and caches its four TextViews in a ViewHolder tag only when no
            // recycled view is passed in.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.item_my_answer_list, null);
                viewHolder.quest_content_text = (TextView) convertView.findViewById(R.id.quest_content_text);
                viewHolder.pic_text = (TextView) convertView.findViewById(R.id.pic_text);
                viewHolder.repy_content_text = (TextView) convertView.findViewById(R.id.repy_content_text);
                viewHolder.repy_time_text = (TextView) convertView.findViewById(R.id.repy_time_text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            initView(viewHolder, i);
            return convertView;
        }
    }

    private void initView(final ViewHolder viewHolder, int position) {
        Reply reply = replyList.get(position);
        viewHolder.quest_content_text.setText("问题:"+ reply.getQuestionContent());
        viewHolder.repy_content_text.setText(reply.getReplyContent());
        viewHolder.repy_time_text.setText(reply.getReplyTime());
        String thumb = reply.getThumb();
        // The picture label is shown only when the reply has a non-empty thumb, and it is hidden
        // again on recycled rows.
        if (!TextUtils.isEmpty(thumb)) {
            viewHolder.pic_text.setVisibility(View.VISIBLE);
        } else {
            viewHolder.pic_text.setVisibility(View.GONE);
        }
    }

    public static class ViewHolder {
        private TextView quest_content_text;
        private TextView pic_text;
        private TextView repy_content_text;
        private TextView repy_time_text;

    }
}
