/*
 * Shows the paged list of all questions from the server, with pull-down refresh and pull-up
 * paging, and opens ReplyActivity with the tapped Quest. Every load goes through reqestGetQuests.
 * A successful response flows into parseByOptions, which reads the questions from the dtoList
 * field inside data, and then into initAndBindAdapter. Each row shows the question, a grid of
 * thumbnails, the asker's avatar and name, the reply count, and the category with the raw ask
 * time. The row's views are cached in the nested ViewHolder. The requests, the parser, the click
 * handler and the adapter all share questList and pageNumber.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.Picasso;
import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.activity.BaseFragment;
import com.zalleno.ifs.android.activity.ReplyActivity;
import com.zalleno.ifs.android.adapters.PhotoGvAdapter;
import com.zalleno.ifs.android.entity.Quest;
import com.zalleno.ifs.android.request.JsonObjectPostRequest;
import com.zalleno.ifs.android.request.RequestManager;
import com.zalleno.ifs.android.utils.SPUtils;
import com.zalleno.ifs.android.utils.StringUtil;
import com.zalleno.ifs.android.views.CircleImageView;
import com.zalleno.ifs.android.views.MyGridView;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有的问题
 */
public class QuestAllFragment extends BaseFragment {


    private List<Quest> questList;
    private ListView listView;
    private MyQuestListAdapter myQuestListAdapter;
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Page last requested. Both the error callback and an empty pull-up page step it back.
     */
    private int pageNumber = 1;//当前页面
    private static final String PAGE_SIZE = "20";//每页加载的分页数据

    public static QuestAllFragment newInstance() {

        QuestAllFragment fragment = new QuestAllFragment();
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_quest_all, container, false);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listView);
        listView = pullToRefreshListView.getRefreshableView();
        // BOTH enables pull-down and pull-up, and each pull fires its own callback set in
        // onViewCreated.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                reqestGetQuests(1);
            }

            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                reqestGetQuests(2);
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one, so list position 1 maps to questList index 0, and position 0 is
                // treated as a row ahead of the data.
                Quest quest = questList.get(position - 1);
                Intent intent = new Intent(mContext, ReplyActivity.class);
                intent.putExtra("quest", quest);
                startActivity(intent);
            }
        });

        // The first load uses mode 0, which shows the dialog and keeps pageNumber at 1.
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
        // Same modes as the my-questions list: 0 is the first load with a dialog, 1 is pull-down
        // from page 1 with the list emptied once the page arrives, 2 is pull-up for the next page.
        final int shownPage = pageNumber;
        // Example: after pages 1 and 2, a pull-up makes pageNumber 3. If that call fails it
        // returns to 2, and if page 3 comes back empty, parseByOptions steps it back to 2.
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
            // Same body as the my-questions request: userId, the page number as text and the page
            // size, all wrapped into the single params field below.
            data.put("userId", SPUtils.get(mContext, "userId", ""));
            data.put("pageNumber", pageNumber + "");
            data.put("pageSize", PAGE_SIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("params", data.toString());
        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(mContext,
                "https://server.example/ifs-server/wap/v1/Question/findQuestionList", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Mode 0 closes the dialog. The pull modes end the list's refreshing state.
                if (options == 0) {
                    dismissDialog();
                } else {
                    pullToRefreshListView.onRefreshComplete();
                }
                if (StringUtil.isSuccess(jsonObject)) {
                    // Clearing happens before parsing. A pull-down whose response has no usable
                    // dtoList therefore ends with an empty list instead of the old rows.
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
        // Adapter binding runs even when parsing returned early, so a list that was just cleared
        // still gets redrawn.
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
        // In this response, data is an object whose dtoList field holds the question array, not
        // the bare array that the my-questions response carries.
        String userData = jsonObject.optString("data");
        JSONObject dataJson = null;
        // A data value that is not a JSON object throws here and leaves dataJson null, so nothing
        // is parsed. That includes the empty string optString returns for a missing field.
        try {
            dataJson = new JSONObject(userData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (dataJson != null) {
            String dtoList = dataJson.optString("dtoList");
            // An absent or empty dtoList returns at once, before any change to questList or
            // pageNumber.
            if (TextUtils.isEmpty(dtoList))
                return;
            // The anonymous TypeToken carries the List<Quest> type, so Gson builds Quest objects.
            Type type = new TypeToken<List<Quest>>() {
            }.getType();
            Gson gson = new Gson();
            // Modes 0 and 1 replace the list with this page, and mode 2 appends it. A null or empty
            // page leaves the loaded rows as they are, and the next pull-up asks for it again.
            if (options == 0) {
                this.questList = gson.fromJson(dtoList, type);
            } else if (options == 1) {
                this.questList = gson.fromJson(dtoList, type);
            } else if (options == 2) {
                List<Quest> questListTemp = gson.fromJson(dtoList, type);
                if (questListTemp != null) {
                    if (questList == null) {
                        questList = questListTemp;
                    } else {
                        questList.addAll(questListTemp);
                    }
                }
                if (questListTemp == null || questListTemp.isEmpty()) {
                    pageNumber--;
                }
            }
        }

    }

    /**
     * 初始化和绑定适配器
     */
    private void initAndBindAdapter() {
        // Created on the first response that passes the success check, then only notified. Because
        // it reads the questList field, it also picks up a list that has been reassigned.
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
            // A null list means zero rows.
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
            ViewHolder viewHolder = null;
            // A new row has its child views looked up once and stored in its tag. A recycled row
            // reads them back from the tag instead.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.item_all_quest, null);
                viewHolder.quest_content = (TextView) convertView.findViewById(R.id.quest_content);
                viewHolder.pics_gv = (MyGridView) convertView.findViewById(R.id.pics_gv);
                viewHolder.reply_classify_text = (TextView) convertView.findViewById(R.id.reply_classify_text);
                viewHolder.bottom_quest_rel = (RelativeLayout) convertView.findViewById(R.id.bottom_quest_rel);
                viewHolder.avtar_img = (CircleImageView) convertView.findViewById(R.id.avtar_img);
                viewHolder.name_text = (TextView) convertView.findViewById(R.id.name_text);
                viewHolder.reply_num_text = (TextView) convertView.findViewById(R.id.reply_num_text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // initView fills every field again, because a recycled row still shows the previous
            // question.
            initView(viewHolder, position);
            return convertView;
        }
    }


    private void initView(ViewHolder viewHolder, int position) {
        Quest quest = questList.get(position);
        viewHolder.quest_content.setText(quest.getQuestionContent());
        // Thumb holds image paths separated by commas, and each part becomes one cell of the photo
        // grid.
        String pathWithComma = quest.getThumb();
        if (!TextUtils.isEmpty(pathWithComma)) {
            // Example: "a.jpg,b.jpg" splits into two entries and gives the grid a two-item
            // adapter. A null or empty thumb passes null instead.
            String[] arr = pathWithComma.split(",");
            if (arr != null && arr.length > 0) {
                // A fresh adapter is set on every bind, so a recycled row never keeps another
                // question's photos.
                viewHolder.pics_gv.setAdapter(new PhotoGvAdapter(arr, mContext));
            } else {
                viewHolder.pics_gv.setAdapter(new PhotoGvAdapter(null, mContext));
            }
        } else {
            viewHolder.pics_gv.setAdapter(new PhotoGvAdapter(null, mContext));
        }

        viewHolder.reply_num_text.setText(quest.getReplyNum());
        viewHolder.name_text.setText(quest.getAskerName());
        // The avatar value is appended to the download path to form the image URL.
        String avaterUrl = "https://server.example/ifs-server/wap/download/id/" + quest.getAvatar();
        // Picasso loads the image in the background and sets it on the view when it is ready.
        // Loading into the same view again replaces the earlier request, which matters for
        // recycled rows.
        Picasso.with(mContext).load(avaterUrl).into(viewHolder.avtar_img);
        // Category and ask time are joined with a bar. The time is shown as received, without the
        // month-day formatting used by the my-questions list.
        String classifyAndTime = quest.getClassifyName() + "|" + quest.getAskTime();
        viewHolder.reply_classify_text.setText(classifyAndTime);
    }

    /**
     * Per-row cache of child views. It is kept in the row's tag so that findViewById runs once per
     * inflated row.
     */
    public static class ViewHolder {
        private TextView quest_content;
        private MyGridView pics_gv;
        private TextView reply_classify_text;
        private RelativeLayout bottom_quest_rel;
        private CircleImageView avtar_img;
        private TextView name_text;
        private TextView reply_num_text;
    }
}
