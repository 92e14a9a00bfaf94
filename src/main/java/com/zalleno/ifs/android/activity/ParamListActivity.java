/*
 * Loads a list of health and anti-epidemic items for one livestock id and reminder day from a
 * server, shows them in a list where a row can be swiped open to delete it, and on confirm saves
 * what is left as a new local project with one alarm per item. onCreate reads three intent extras,
 * wires the views, shows a progress dialog and starts the request. When a successful response
 * arrives, parseResponse fills datas, the one list that the adapter, the delete dialog and
 * createFangAns all read and change. Because deleting a row removes it from datas, only the rows
 * still shown are stored. Confirming an empty list just closes the screen.
 */
package com.zalleno.ifs.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.google.gson.Gson;
import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.db.dao.HealthAntiepidemicDao;
import com.zalleno.ifs.android.db.dao.ProjectDao;
import com.zalleno.ifs.android.entity.HealthAntiepidemic;
import com.zalleno.ifs.android.entity.Project;
import com.zalleno.ifs.android.request.JsonObjectPostRequest;
import com.zalleno.ifs.android.request.RequestManager;
import com.zalleno.ifs.android.utils.AppUtil;
import com.zalleno.ifs.android.utils.DialogUtils;
import com.zalleno.ifs.android.utils.HealthAntiepidemicTypeUtil;
import com.zalleno.ifs.android.utils.StringUtil;
import com.zalleno.ifs.android.utils.TimeFormatUtils;
import com.zalleno.ifs.android.utils.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParamListActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ParamListActivity";

    private LinearLayout backLinearLayout;
    private TextView titileView;
    private Button confirmButton;
    private Button cancelButton;

    private ListView dataListView;

    private Context mContext;
    private DataListAdapter dataListAdapter;
    /**
     * Shared row list: filled by parseResponse, shrunk by the delete dialog, stamped and stored by
     * createFangAns, and read by the adapter by position.
     */
    private List<HealthAntiepidemic> datas = new ArrayList<HealthAntiepidemic>();

    /**
     * The three intent extras: livestockId and reminderDay go into the request body, and
     * fanganName becomes both the screen title and the stored project name.
     */
    private String livestockId;
    private String reminderDay;
    private String fanganName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_fangan);
        mContext = this;
        livestockId = getIntent().getStringExtra("livestockId");
        reminderDay = getIntent().getStringExtra("reminderDay");
        fanganName = getIntent().getStringExtra("fanganName");
        findViews();
        init();
        addListeners();
        // The dialog is shown before the request is queued, and both the success and the error
        // callback dismiss it.
        showDialog();
        getParamList();
    }

    @Override
    public void findViews() {
        backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
        titileView = (TextView) findViewById(R.id.tv_title);

        confirmButton = (Button) findViewById(R.id.btn_confirm);
        cancelButton = (Button) findViewById(R.id.btn_cancel);

        dataListView = (ListView) findViewById(R.id.lv_data_list);
    }

    @Override
    public void init() {
        titileView.setText(fanganName);
        dataListAdapter = new DataListAdapter();
        dataListView.setAdapter(dataListAdapter);
    }

    @Override
    public void addListeners() {
        backLinearLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_confirm:
            createFangAns();
            break;
        case R.id.btn_cancel:
            finish();
            break;
        case R.id.ll_back_operate:
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * Makes a random UUID as the project id and stores a Project under it. It stamps every item
     * with that id before createBatch, so each stored row points at the project. It then schedules
     * an alarm per item from its request code and reminder date. With no items nothing is stored,
     * but the screen still closes.
     */
    private void createFangAns() {

        if (datas != null && datas.size() > 0) {
            String fangAnUUID =  UUID.randomUUID().toString();
            ProjectDao projectDao = new ProjectDao(this);
            Project project = new Project(fangAnUUID, fanganName);
            projectDao.create(project);
            HealthAntiepidemicDao dao = new HealthAntiepidemicDao(this);
            // Must run before createBatch and setAlarm, because both read the reminder date and
            // project fields set here.
            setFiledsValues(fangAnUUID);
            dao.createBatch(datas);
            for(HealthAntiepidemic d:datas) {
                AppUtil.setAlarm(mContext, d.getRequestCode(), getString(R.string.app_name), d.getTypeName(), "", d.getReminderdate());
            }
        }
        finish();
    }

    /**
     * Turns each item's relative reminder day into a date value with getAddDateLong, marks it
     * unfinished (0), copies the type name into the title and links it to the project by id and
     * name.
     */
    private void setFiledsValues(String fangAnUUID){
        if(datas != null && datas.size()>0) {
            for(HealthAntiepidemic h:datas) {
                h.setReminderdate(TimeFormatUtils.getAddDateLong(h.getReminderDay()));
                h.setFinished(0);
                h.setTitle(h.getTypeName());
                h.setProjectid(fangAnUUID);
                h.setProject(fanganName);
            }
        }
    }

    /**
     * The POST carries one form field, "params", whose value is a JSON string such as
     * {"livestockId":"L1","planId":"0","reminderDay":"7"}; planId is always sent as "0".
     */
    private void getParamList() {
        Map<String, String> params = new HashMap<String, String>();

        JSONObject data = new JSONObject();
        try {
            data.put("livestockId", livestockId);
            data.put("planId", "0");
            data.put("reminderDay", reminderDay);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("params", data.toString());

        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(mContext,
                "https://iot.example/ifs-server/wap/v1/Health/findParamList",
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        dismissDialog();
                        // When isSuccess rejects the response, the list stays empty with no
                        // message, though the dialog has already been dismissed.
                        if (StringUtil.isSuccess(jsonObject)) {
                            try {
                                parseResponse(jsonObject);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, error.getMessage(), error);
                        dismissDialog();
                        showRequestErrorToast(error);
                    }
                }, params, false);
        RequestManager.addToRequestQueue(jsonObjectPostRequest);

    }

    /**
     * Only the first element of "data" is read. optJSONArray returns null for a missing key, so a
     * missing data array throws here, and onResponse catches it; a missing antList or healthList
     * adds no items.
     */
    private void parseResponse(JSONObject jsonObject) throws Exception {
        JSONArray data = jsonObject.optJSONArray("data");
        Log.e(TAG, "data.length():" + data.length());
        JSONObject bestData = data.getJSONObject(0);
        JSONArray antList = bestData.optJSONArray("antList");
        JSONArray healthList = bestData.optJSONArray("healthList");

        Gson gson = new Gson();
        // Health items are added before anti-epidemic items, so the list shows all of healthList
        // first; the null check inside the loop condition skips a missing array.
        for (int i = 0; healthList != null && i < healthList.length(); i++) {
            HealthAntiepidemic item = gson.fromJson(healthList.getJSONObject(i).toString(), HealthAntiepidemic.class);
            datas.add(item);
        }
        for (int i = 0; antList != null && i < antList.length(); i++) {
            HealthAntiepidemic item = gson.fromJson(antList.getJSONObject(i).toString(), HealthAntiepidemic.class);
            datas.add(item);
        }

        dataListAdapter.notifyDataSetChanged();
    }

    /**
     * Binds datas to rows that open from the right edge to reveal a delete button; every row uses
     * the same layout and swipe id.
     */
    private class DataListAdapter extends BaseSwipeAdapter {

        @Override
        public int getCount() {
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row's position doubles as its id, so ids move when a row above it is deleted.
            return position;
        }

        @Override
        public void fillValues(final int position, final View convertView) {
            final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
            swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            swipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);
            swipeLayout.setSwipeEnabled(true);

            swipeLayout.addSwipeListener(new SimpleSwipeListener() {

                @Override
                public void onOpen(final SwipeLayout layout) {
                    // listeners accumulate on recycled views, so the position may be stale
                    if (position >= datas.size()) {
                        return;
                    }
                    Button delete = (Button) layout.findViewById(R.id.delete);
                    delete.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            DialogUtils.showDeleteConfirmDialog(mContext, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Closes the row before removing the item, then refreshes so
                                    // the later rows are rebound at their new positions.
                                    swipeLayout.close();
                                    // Removes by the position captured when the row was bound.
                                    datas.remove(position);
                                    dataListAdapter.notifyDataSetChanged();
                                }
                            }, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    swipeLayout.close();
                                }
                            });
                        }
                    });
                }
            });

            setValuesToView(position, convertView);
        }

        @Override
        public View generateView(int position, ViewGroup parent) {
            // Inflated with a null parent, so the row root gets no layout params from the
            // ListView.
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_fangyi_data_list_layout_no_done, null);
            return v;
        }

        @Override
        public int getSwipeLayoutResourceId(int position) {
            return R.id.swipe;
        }
    }

    /**
     * Fills one row from datas at the given position: a month-day date, a plan label, type,
     * medicine, maker and usage method.
     */
    private void setValuesToView(int position, final View convertView) {
        TextView dateView = ViewHolder.get(convertView, R.id.tv_date);
        TextView planNameView = ViewHolder.get(convertView, R.id.tv_plan_name);
        TextView fanganNameView = ViewHolder.get(convertView, R.id.tv_fangan_name);
        TextView typeNameView = ViewHolder.get(convertView, R.id.tv_type_name);
        TextView medicineView = ViewHolder.get(convertView, R.id.tv_medicine);
        TextView venderView = ViewHolder.get(convertView, R.id.tv_vender);
        TextView usemethodView = ViewHolder.get(convertView, R.id.tv_usemethod);

        HealthAntiepidemic item = datas.get(position);

        // The item's reminder day is parsed as an integer, passed to getAddDateLong, and the
        // result is formatted as month and day.
        dateView.setText(TimeFormatUtils.getDateMonthDayStrFromDateLongStr(TimeFormatUtils.getAddDateLong(Integer.valueOf(item.getReminderDay()))));
        // The plan label text is chosen by HealthAntiepidemicTypeUtil from the item's plan id, not
        // taken from the item itself.
        HealthAntiepidemicTypeUtil.setTypeTextById(planNameView, item.getPlanId());
        // Hidden because the scheme name is already shown as the screen title.
        fanganNameView.setVisibility(View.GONE);
        typeNameView.setText(item.getTypeName());
        medicineView.setText(item.getMedicine());
        venderView.setText(item.getVender());
        usemethodView.setText(item.getUseMethod());

    }
}
