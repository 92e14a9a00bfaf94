/*
 * Lists news items for the column named in the intent, twenty per page, in a pull-to-refresh list.
 * reqestGetNews sends one page request per call: option 0 is the first load and shows a blocking
 * dialog, option 1 (pull down) starts again at page 1, and option 2 (pull up) asks for the next
 * page. A successful reply goes through parseByOptions, which replaces or extends indsNewsList,
 * and initAndBindAdapter then shows the list. The adapter reads the shared indsNewsList directly.
 * Tapping an item opens IndsNewsDetailActivity with that item.
 */
package com.zalleno.ifs.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.Picasso;
import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.entity.IndsNews;
import com.zalleno.ifs.android.request.JsonObjectPostRequest;
import com.zalleno.ifs.android.request.RequestManager;
import com.zalleno.ifs.android.utils.StringUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IndsNewsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backLinearLayout;
    private TextView titileView;
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private MyIndsNewsListAdapter myIndsNewsListAdapter;
    /**
     * Backing list for the adapter. It is null until the first successful parse, is replaced on
     * the first load and on refresh, and is appended to on load-more. Gson can also set it to
     * null.
     */
    private List<IndsNews> indsNewsList;
    /**
     * Page numbers are 1-based. Refresh resets this to 1, and load-more raises it before the
     * request is sent (and lowers it again when the request fails).
     */
    private int pageNumber = 1;
    /**
     * Sent as a string in the request JSON, the same way as pageNumber.
     */
    private static final String PAGE_SIZE = "20";
    private String columnName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inds_news);
        columnName = getIntent().getStringExtra("columnName");
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
        titileView = (TextView) findViewById(R.id.tv_title);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
        listView = pullToRefreshListView.getRefreshableView();
        // Mode BOTH turns on both pull-down and pull-up, which the listener below maps to options
        // 1 and 2.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    public void init() {
        titileView.setText(columnName);
        // The first load is option 0. pageNumber keeps its initial value of 1, and the blocking
        // dialog is shown.
        reqestGetNews(0);
    }

    @Override
    public void addListeners() {
        backLinearLayout.setOnClickListener(this);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                reqestGetNews(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                reqestGetNews(2);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is reduced by one before the list is indexed, so the row at
                // position 1 opens element 0.
                IndsNews indsNews = indsNewsList.get(position - 1);
                if (indsNews != null) {
                    Intent intent = new Intent(mContext, IndsNewsDetailActivity.class);
                    intent.putExtra("indsNews", indsNews);
                    startActivity(intent);
                }
            }
        });
    }

    // options:1代表刷新，2代表上拉加载，0是第一次数据的访问
    private void reqestGetNews(final int options) {
        // Only the first load shows the blocking dialog. Refresh and load-more rely on the pull
        // indicator, and refresh empties the list once its page arrives.
        final int shownPage = pageNumber;
        // shownPage holds the page count from before this call. Example: after pages 1 to 3 are
        // loaded, pageNumber is 3; load-more sends 4, and if that fails the error handler puts
        // back 3. A failed refresh also restores 3, because the old items are still shown.
        if (options == 0) {
            showDialog("");
        } else if (options == 1) {
            pageNumber = 1;
        } else if (options == 2) {
            pageNumber++;
        }
        Map<String, String> params = new HashMap<String, String>();
        JSONObject data = new JSONObject();
        try {
            data.put("columnId", "");
            data.put("columnName", columnName);
            // pageNumber is read after the change above, so load-more asks for the next page and
            // refresh asks for page 1.
            data.put("pageNumber", "" + pageNumber);
            data.put("pageSize", PAGE_SIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("params", data.toString());
        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(mContext, "https://api.example/ifs-server/wap/v1/News/findPageList", new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                // Each path ends its own progress indicator: the dialog for the first load, and
                // the pull indicator otherwise.
                if (options == 0) {
                    dismissDialog();
                } else {
                    pullToRefreshListView.onRefreshComplete();
                }
                if (StringUtil.isSuccess(jsonObject)) {
                    // The list is cleared only on a successful reply, so a failed refresh keeps
                    // the old items. After a clear, a non-empty data field replaces the list; with
                    // empty data the cleared list stays and the screen goes blank.
                    if (options == 1 && indsNewsList != null) {
                        indsNewsList.clear();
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
                // The list still shows the pages it had, so the next load-more asks for the one after
                // them.
                pageNumber = shownPage;
                showRequestErrorToast(volleyError);
            }
        }, params, false);
        RequestManager.addToRequestQueue(jsonObjectPostRequest);
    }

    // options的值为0或1或2
    private void parseResponse(JSONObject jsonObject, int options) {
        // The adapter is bound or notified even when parsing changed nothing, for example when
        // data was empty.
        parseByOptions(jsonObject, options);
        initAndBindAdapter();
    }

    private void initAndBindAdapter() {
        // The adapter is created on the first successful reply. It reads indsNewsList directly, so
        // later replies only need notifyDataSetChanged, even when the list object itself was
        // replaced.
        if (myIndsNewsListAdapter == null) {
            myIndsNewsListAdapter = new MyIndsNewsListAdapter();
            listView.setAdapter(myIndsNewsListAdapter);
        } else {
            myIndsNewsListAdapter.notifyDataSetChanged();
        }
    }

    private void parseByOptions(JSONObject jsonObject, final int options) {
        String newsData = jsonObject.optString("data");
        // An empty or missing data field leaves the list as it is.
        if (!TextUtils.isEmpty(newsData)) {
            Type type = new TypeToken<List<IndsNews>>() {
            }.getType();
            Gson gson = new Gson();
            if (options == 0) {
                indsNewsList = gson.fromJson(newsData, type);
            } else if (options == 1) {
                indsNewsList = gson.fromJson(newsData, type);
            } else if (options == 2) {
                // A load-more page is appended to the list. A null page is ignored, and if no list
                // exists yet the page becomes the list.
                List<IndsNews> newsPage = gson.fromJson(newsData, type);
                if (newsPage != null) {
                    if (indsNewsList == null) {
                        indsNewsList = newsPage;
                    } else {
                        indsNewsList.addAll(newsPage);
                    }
                }
            }
        }
    }

    /**
     * Holds one row's views and is stored in the row's tag, so getView can refill a recycled row
     * without calling findViewById again.
     */
    public static class ViewHolder {
        private TextView news_content_text, news_title_text, news_time_text;
        private ImageView news_thumbnail_img;
    }

    private void initView(ViewHolder holder, int position) {
        IndsNews indsNews = indsNewsList.get(position);
        String thumb = indsNews.getThumb();
        // 后台返回的新闻图片id，需要截取前面的内容 (an item without one keeps the placeholder)
        if (thumb != null) {
            // Keeps only what follows the first '='. A value of the form key=id becomes id, and a
            // value with no '=' is kept whole because indexOf returns -1. The result is stored
            // back, so binding the row again strips the already stripped value.
            thumb = thumb.substring(thumb.indexOf("=") + 1);
            // 重新给indsNews对象赋id值将截取过后的id值传过去。
            indsNews.setThumb(thumb);
        }
        String thumbUrl = "https://api.example/ifs-server/wap/download/id/" + thumb;
        // The thumbnail is downloaded by its id, and Picasso shows moren_img until the image has
        // loaded.
        Picasso.with(mContext).load(thumbUrl).placeholder(R.drawable.moren_img).into(holder.news_thumbnail_img);
        holder.news_content_text.setText(indsNews.getSummary());
        holder.news_title_text.setText(indsNews.getTitle());
        holder.news_time_text.setText(indsNews.getCreateTime());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back_operate: {
                finish();
                break;
            }
            default:
                break;
        }
    }

    private class MyIndsNewsListAdapter extends BaseAdapter {

        public MyIndsNewsListAdapter() {

        }

        @Override
        public int getCount() {
            // Returns 0 while indsNewsList is null, so the adapter can be attached before any data
            // arrives.
            return indsNewsList == null ? 0 : indsNewsList.size();
        }

        @Override
        public Object getItem(int position) {
            return indsNewsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A null convertView means a new row is needed, so it is inflated and its views are
            // cached; otherwise the cached holder is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.item_ins_new_lv, null);
                holder.news_thumbnail_img = (ImageView) convertView.findViewById(R.id.news_thumbnail_img);
                holder.news_title_text = (TextView) convertView.findViewById(R.id.news_title_text);
                holder.news_content_text = (TextView) convertView.findViewById(R.id.news_content_text);
                holder.news_time_text = (TextView) convertView.findViewById(R.id.news_time_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            initView(holder, position);
            return convertView;
        }
    }

}
