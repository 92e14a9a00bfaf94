/*
 * Requests the questions stored for the saved userId from the server one page at a time. It shows
 * them in a list that can be pulled either way, and opens ReplyActivity with the tapped Quest.
 * onViewCreated registers the pull listeners and starts the first load, and every load goes
 * through reqestGetQuests. The success callback of that request runs parseResponse, which merges
 * the page into questList through parseByOptions and then binds or refreshes the adapter. The
 * requests, the click handler and the adapter all share questList and pageNumber, and the adapter
 * reads questList directly each time it draws. onCreateView has to run before onViewCreated,
 * because the latter uses the list view that onCreateView finds.
 */
package com.zalleno.ifs.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.zalleno.ifs.android.entity.Quest;
import com.zalleno.ifs.android.request.JsonObjectPostRequest;
import com.zalleno.ifs.android.request.RequestManager;
import com.zalleno.ifs.android.utils.SPUtils;
import com.zalleno.ifs.android.utils.StringUtil;
import com.zalleno.ifs.android.utils.TimeFormatUtils;
import com.zalleno.ifs.android.utils.ViewHolder;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for showing the user's own quests.
 */
public class MyQuestFragment extends BaseFragment {

    private List<Quest> questList;
    private MyQuestListAdapter myQuestListAdapter;
    /**
     * Kept as a String because it goes straight into the JSON body, where every value is sent as
     * text.
     */
    private static final String PAGE_SIZE = "20";//每页加载的分页数据
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    /**
     * Page last requested. It starts at 1 and stays there for the first load, because mode 0 sends
     * it unchanged.
     */
    private int pageNumber = 1;//当前页面

    public static MyQuestFragment newInstance() {

        MyQuestFragment fragment = new MyQuestFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_my_quest, container, false);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listView);
        // BOTH lets the list be pulled down and up, and each pull fires its own callback
        // registered in onViewCreated.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        listView = pullToRefreshListView.getRefreshableView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one and treats list position 0 as a row ahead of the data, so position
                // 1 maps to questList index 0. questList is set by then, because rows exist only
                // after a successful response has bound the adapter.
                Quest quest = questList.get(position - 1);
                Intent intent = new Intent(mContext, ReplyActivity.class);
                intent.putExtra("quest", quest);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registered here rather than in onCreateView. Both callbacks lead into reqestGetQuests
        // with their own mode number.
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                reqestGetQuests(1);
            }

            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                reqestGetQuests(2);
            }
        });

        // The first load uses mode 0, which shows a progress dialog and sends pageNumber as it
        // stands, here 1.
        reqestGetQuests(0);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * 请求获取问题列表
     */
    private void reqestGetQuests(final int options) {
        // options selects the load mode. 0 is the first load behind a progress dialog. 1 is
        // pull-down and restarts at page 1. 2 is pull-up and asks for the next page. Pull-down
        // empties the current list once the page arrives, and parseByOptions then fills it
        // again. A request that fails leaves the page number of the pages still shown.
        final int shownPage = pageNumber;
        // Example: with pages 1 to 3 shown, a pull-up sets pageNumber to 4 before the body is
        // built. If that request fails, the error callback puts it back to 3.
        if (options == 0) {
            showDialog("获取问题的列表");
        } else if (options == 1) {//下拉刷新
            pageNumber = 1;
        } else if (options == 2) {//上拉加载
            pageNumber++;
        }
        Map<String, String> params = new HashMap<String, String>();
        JSONObject data = new JSONObject();
        try {
            // The body carries userId, the page number converted to text and the page size.
            data.put("userId", SPUtils.get(mContext, "userId", ""));
            data.put("pageNumber", pageNumber + "");
            data.put("pageSize", PAGE_SIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole JSON body travels as the value of one parameter named params.
        params.put("params", data.toString());
        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(mContext,
                "https://server.example/ifs-server/wap/v1/Question/myQuestionList", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Mode 0 closes the dialog opened by showDialog. The pull modes instead end the
                // list's refreshing state, which would otherwise keep showing.
                if (options == 0) {
                    dismissDialog();
                } else {
                    pullToRefreshListView.onRefreshComplete();
                }
                // Only a response that StringUtil.isSuccess accepts touches questList or the
                // adapter.
                if (StringUtil.isSuccess(jsonObject)) {
                    // questList is null until the first successful parse, hence the null check
                    // before clearing.
                    if (options == 1 && questList != null) {
                        questList.clear();
                    }
                    parseResponse(jsonObject, options);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (options == 0) {
                    dismissDialog();
                } else {
                    pullToRefreshListView.onRefreshComplete();
                }
                pageNumber = shownPage;
                showRequestErrorToast(volleyError);
            }
        }, params, false);

        RequestManager.addToRequestQueue(jsonObjectPostRequest);
    }

    /**
     * 解析响应
     *
     * @param jsonObject
     * @param options
     */
    private void parseResponse(JSONObject jsonObject, int options) {
        // Parsing comes first, so the adapter sees the merged list when it is created or notified.
        parseByOptions(jsonObject, options);
        initAndBindAdapter();
    }

    /**
     * 解析响应
     *
     * @param jsonObject
     * @param options
     */
    private void parseByOptions(JSONObject jsonObject, int options) {
        // In this response, data holds the question array itself. optString gives an empty string
        // when the field is missing.
        String userData = jsonObject.optString("data");
        // The anonymous TypeToken subclass keeps the generic List<Quest> type, so Gson builds
        // Quest objects rather than untyped maps.
        Type type = new TypeToken<List<Quest>>() {
        }.getType();
        Gson gson = new Gson();
        // Modes 0 and 1 replace the list with this page. Mode 2 appends the page and keeps the
        // rows already shown.
        if (options == 0) {
            questList = gson.fromJson(userData, type);
        } else if (options == 1) {
            questList = gson.fromJson(userData, type);
        } else if (options == 2) {
            List<Quest> questListTemp = gson.fromJson(userData, type);
            // A page that parses to null leaves the list as it was.
            if (questListTemp != null) {
                if (questList == null) {
                    questList = questListTemp;
                } else {
                    questList.addAll(questListTemp);
                }
            }
        }
    }

    /**
     * 初始化和绑定适配器
     */
    private void initAndBindAdapter() {
        // The adapter is created on the first successful response, and later responses only notify
        // it. Because it reads the questList field, it also sees a list that has been reassigned.
        if (myQuestListAdapter == null) {
            myQuestListAdapter = new MyQuestListAdapter();
            listView.setAdapter(myQuestListAdapter);
        } else {
            myQuestListAdapter.notifyDataSetChanged();
        }
    }

    private class MyQuestListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list counts as zero rows, so the adapter can exist before any data has
            // arrived.
            return questList == null ? 0 : questList.size();
        }

        @Override
        public Object getItem(int position) {
            return questList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Quest quest = questList.get(position);
            if (convertView == null) {
                // A row is inflated only when the list offers none to recycle.
                convertView = View.inflate(mContext, R.layout.item_my_quest, null);
            }
            TextView context_text = ViewHolder.get(convertView, R.id.context_text);
            TextView reply_num_text = ViewHolder.get(convertView, R.id.reply_num_text);
            // Example: a quest with 5 replies shows 5, a bar, then the month and day that
            // TimeFormatUtils takes from askTime.
            String replyNumAndTime = quest.getReplyNum() + "|"
                    + TimeFormatUtils.getMonthDayFromDateStr(quest.getAskTime());
            context_text.setText(quest.getQuestionContent());
            reply_num_text.setText(replyNumAndTime);
            return convertView;
        }
    }


}
