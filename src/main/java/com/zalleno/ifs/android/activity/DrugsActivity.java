/*
 * Loads either a drug list or a feed list from the server, sorts it by pinyin, and shows it with
 * an alphabet side bar for jumping to a letter. Tapping an item opens its detail screen. The
 * intent's "title" extra drives the whole flow: init picks the request URL from it, and
 * parseResponse checks the same keywords again to choose the Gson element type, so the two checks
 * must stay in step. onCreate shows a progress dialog before getDurgsList queues the request, and
 * the response or error listeners dismiss it. Until a successful response is parsed, adapter stays
 * null and sorts stays empty.
 */
package com.zalleno.ifs.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.adapters.SortAdapter;
import com.zalleno.ifs.android.entity.Drug;
import com.zalleno.ifs.android.entity.Feed;
import com.zalleno.ifs.android.entity.SortAble;
import com.zalleno.ifs.android.request.JsonObjectPostRequest;
import com.zalleno.ifs.android.request.RequestManager;
import com.zalleno.ifs.android.utils.CharacterParser;
import com.zalleno.ifs.android.utils.PinyinComparator;
import com.zalleno.ifs.android.utils.StringUtil;
import com.zalleno.ifs.android.views.SideBar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DrugsActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "DrugsActivity";
    private CharacterParser characterParser;
    /**
     * The single list that the adapter, the side bar lookup and the item click handler all index.
     * parseResponse replaces it as a whole, and a new adapter is built over the replacement.
     */
    private List<SortAble> sorts = new ArrayList<SortAble>();
    private TextView titileView;
    private LinearLayout backLinearLayout;
    private SideBar sideBar;
    private TextView dialog;
    private SortAdapter adapter;
    private ListView sortListView;
    private PinyinComparator pinyinComparator;
    /**
     * Set to this in onCreate and used as the Context for the request and for the detail-screen
     * intents.
     */
    private Context mContext;
    private String title = "";
    /**
     * Stays empty unless the title contains one of the two keywords checked in init.
     */
    private String requestUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drugs);
        mContext=this;
        findViews();
        init();
        addListeners();
        // Shown before the request is queued; it is dismissed by the error listener, by a
        // non-success response, or at the end of parseResponse.
        showDialog();
        getDurgsList();
    }

    @Override
    public void findViews() {
        backLinearLayout=(LinearLayout)findViewById(R.id.ll_back_operate);
        titileView = (TextView)findViewById(R.id.tv_title);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        sortListView = (ListView) findViewById(R.id.country_lvcountry);
    }

    @Override
    public void init() {
        title = getIntent().getStringExtra("title");
        titileView.setText(title);
        // The drug keyword is tested first, so a title containing both keywords would use the drug
        // URL, and parseResponse would match it the same way.
        if(title.contains("药品大全")){
            requestUrl = "https://iot-server.example/ifs-server/wap/v1/Drugs/findAll";
        }else if(title.contains("饲料大全")){
            requestUrl = "https://iot-server.example/ifs-server/wap/v1/Feed/findAll";
        }
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
    }

    @Override
    public void addListeners() {
        backLinearLayout.setOnClickListener(this);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置 (none before the list has loaded)
                int position = adapter == null ? -1 : adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes sorts directly, which lines up with the rows
                // because the adapter was built from this same sorted list. The size check ignores
                // clicks while the list is empty.
                if(sorts != null && sorts.size() > 0){
                    SortAble sortAble = sorts.get(position);
                    // The runtime element type picks the screen: a Drug goes to DurgDetailActivity
                    // under the key "drug", which that screen reads back, and a Feed goes to
                    // FeedDetailActivity under "feed".
                    if(sortAble instanceof Drug){
                        Drug d = (Drug)sortAble;
                        Intent intent = new Intent(mContext,DurgDetailActivity.class);
                        intent.putExtra("drug",d);
                        startActivity(intent);
                    }else if(sortAble instanceof Feed){
                        Feed feed = (Feed)sortAble;
                        Intent intent = new Intent(mContext,FeedDetailActivity.class);
                        intent.putExtra("feed",feed);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private void getDurgsList(){
        // Left empty, so the POST carries no form fields; the URL alone selects the catalogue.
        Map<String, String> params = new HashMap<>();
        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(mContext,requestUrl,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // A response that StringUtil.isSuccess rejects only closes the dialog; no
                        // list is built and no message is shown.
                        if(StringUtil.isSuccess(jsonObject)){
                            try {
                                parseResponse(jsonObject);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {

                            dismissDialog();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The error path logs the failure, closes the dialog and shows a request-error
                // toast.
                Log.e(TAG, volleyError.getMessage(),volleyError);
                dismissDialog();
                showRequestErrorToast(volleyError);
            }
        }, params, false);
        RequestManager.addToRequestQueue(jsonObjectPostRequest);
    }

    private void parseResponse(JSONObject jsonObject) throws Exception{
        // optString returns an empty string when "data" is absent, so a missing or empty payload
        // skips parsing and keeps the current sorts list. The dialog is still dismissed and an
        // adapter is still built.
        String data = jsonObject.optString("data");
        if(!TextUtils.isEmpty(data)){
            // Chosen from the same title keywords used in init, so a Drug URL is always parsed as
            // a Drug list and a Feed URL as a Feed list.
            Type type = null;
            if(title.contains("药品大全")){
                type = new TypeToken<List<Drug>>() {}.getType();
            }else if(title.contains("饲料大全")){
                type = new TypeToken<List<Feed>>() {}.getType();
            }
            Gson gson = new Gson();
            sorts = gson.fromJson(data, type);
        }
        dismissDialog();
        // 根据a-z进行排序源数据
        Collections.sort(sorts, pinyinComparator);
        adapter = new SortAdapter(this, sorts);
        sortListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back_operate://返回按钮
                finish();
                break;
        }
    }
}
