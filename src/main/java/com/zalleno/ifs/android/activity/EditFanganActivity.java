/*
 * Lets the user edit a HealthAntiepidemic record passed in the intent and write it back to the
 * local database. onCreate takes the record, findViews binds the views, init copies the record's
 * reminder date, medicine, vendor, use method and type name into them, and addListeners wires the
 * clicks. The date view opens a wheel picker dialog that writes a date string back into it. Save
 * copies the fields into the record and updates it through HealthAntiepidemicDao, and back just
 * closes the screen. requestMedicineData posts the medicine name and a city to the server and
 * keeps the returned list in medicines.
 */
package com.zalleno.ifs.android.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.db.dao.HealthAntiepidemicDao;
import com.zalleno.ifs.android.entity.HealthAntiepidemic;
import com.zalleno.ifs.android.entity.Medicine;
import com.zalleno.ifs.android.entity.ScreenInfo;
import com.zalleno.ifs.android.request.JsonObjectPostRequest;
import com.zalleno.ifs.android.request.RequestManager;
import com.zalleno.ifs.android.utils.StringUtil;
import com.zalleno.ifs.android.views.JudgeDate;
import com.zalleno.ifs.android.views.WheelMain;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class EditFanganActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private TextView dateView, titileView;
    /**
     * Set to the date view's text each time the picker opens. The save path reads the view again
     * into a local of the same name and does not use this field.
     */
    private String date;
    private LinearLayout backLinearLayout, medicine_lin;
    private EditText medicineEdt, venderEdt, useMethodEdt, typeNameEdt;
    private WheelMain wheelMain;
    /**
     * Used both to parse the picker's starting date and to format the confirmed one, so the date
     * view is read and written in one pattern: four-digit year, month and day joined by hyphens.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private HealthAntiepidemic healthAntiepidemic = null;
    private Button saveBtn = null;
    private static final String TAG = "EditFanganActivity";
    /**
     * Set only by parseResponse. It stays null until a medicine-list request succeeds, and it can
     * be null even then if the reply has no data.
     */
    private List<Medicine> medicines;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_fangan);
        mContext = this;
        // The extra may be absent. init only fills the fields when the record is non-null, and save
        // then only closes the screen.
        healthAntiepidemic = (HealthAntiepidemic) this.getIntent().getSerializableExtra("healthAntiepidemic");
        findViews();
        // init and addListeners use the view fields set by findViews, so this order matters;
        // calling either one first would dereference null views.
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
        titileView = (TextView) findViewById(R.id.tv_title);
        dateView = (TextView) findViewById(R.id.tv_date);
        medicineEdt = (EditText) findViewById(R.id.et_yongyao);
        venderEdt = (EditText) findViewById(R.id.et_factory);
        useMethodEdt = (EditText) findViewById(R.id.et_use_method);
        typeNameEdt = (EditText) findViewById(R.id.et_introdution);
        saveBtn = (Button) findViewById(R.id.btn_save);
        medicine_lin = (LinearLayout) findViewById(R.id.medicine_lin);
    }

    @Override
    public void init() {
        titileView.setText("编辑");
        if (healthAntiepidemic != null) {
            dateView.setText(healthAntiepidemic.getReminderdate());
            medicineEdt.setText(healthAntiepidemic.getMedicine());
            venderEdt.setText(healthAntiepidemic.getVender());
            useMethodEdt.setText(healthAntiepidemic.getUseMethod());
            typeNameEdt.setText(healthAntiepidemic.getTypeName());
        }
    }

    @Override
    public void addListeners() {
        backLinearLayout.setOnClickListener(this);
        dateView.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        medicineEdt.setOnClickListener(this);
        medicine_lin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the date view, the save button and the back area have cases here. Clicks on the
        // other registered views reach default and do nothing.
        switch (v.getId()) {
            case R.id.tv_date: {
                showDateDailog(dateView);
                break;
            }
            case R.id.btn_save: {
                saveHealthAntiepidemic();
                break;
            }
            case R.id.ll_back_operate: {
                finish();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Posts the record's medicine name and the given city to the medicine-list endpoint, then
     * stores the parsed reply in medicines. It reads healthAntiepidemic and city without null
     * checks, so it needs a record and a non-null city.
     */
    private void requestMedicineData(String city) {
        showDialog();
        Map<String, String> params = new HashMap<String, String>();
        params.put("medicineName", healthAntiepidemic.getMedicine());
        // replaceAll removes every 市 in the name, so a city name ending in that character is sent
        // without it.
        params.put("areaName", city.replaceAll("市", ""));
        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(mContext, "https://api.example/ifs-server/wap/v1/Health/findMedicineList", new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {

                dismissDialog();
                // A reply that fails StringUtil.isSuccess is dropped without a message. A parse
                // failure is only printed and leaves medicines as it was.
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
            public void onErrorResponse(VolleyError volleyError) {

                dismissDialog();
                showRequestErrorToast(volleyError);
            }
        }, params, false);
        RequestManager.addToRequestQueue(jsonObjectPostRequest);
    }

    private void parseResponse(JSONObject jsonObject) {
        // optString gives an empty string when data is missing, and Gson returns null for empty
        // input, so medicines can become null here.
        String userData = jsonObject.optString("data");
        Gson gson = new Gson();
        Type type = new TypeToken<List<Medicine>>() {
        }.getType();
        medicines = gson.fromJson(userData, type);
    }

    /**
     * Copies the screen fields into the same record object that came in, updates its database row,
     * then closes the screen. Without a record there is nothing to update.
     */
    private void saveHealthAntiepidemic() {
        if (healthAntiepidemic == null) {
            finish();
            return;
        }
        String date = dateView.getText().toString();
        String medicine = medicineEdt.getText().toString();
        String vender = venderEdt.getText().toString();
        String useMethod = useMethodEdt.getText().toString();
        String typeName = typeNameEdt.getText().toString();

        if (TextUtils.isEmpty(date)) {
            date = "";
        }
        if (TextUtils.isEmpty(medicine)) {
            medicine = "";
        }

        if (TextUtils.isEmpty(useMethod)) {
            useMethod = "";
        }
        if (TextUtils.isEmpty(typeName)) {
            typeName = "";
        }
        healthAntiepidemic.setReminderdate(date);
        healthAntiepidemic.setMedicine(medicine);
        healthAntiepidemic.setVender(vender);
        healthAntiepidemic.setUseMethod(useMethod);
        healthAntiepidemic.setTypeName(typeName);
        HealthAntiepidemicDao hDao = new HealthAntiepidemicDao(this);
        // The result of update is not checked; the toast and finish run right after it.
        hDao.update(healthAntiepidemic);
        showToast("修改完成");
        finish();
    }

    /**
     * Shows a wheel date picker in an alert dialog, starting from the date in tv. Confirming
     * writes the picked date back into tv, and cancelling leaves tv unchanged.
     */
    private void showDateDailog(final TextView tv) {
        // 实例化
        View timepickerview = View.inflate(this, R.layout.v_time_picker, null);
        ScreenInfo screenInfo = new ScreenInfo(this);
        wheelMain = new WheelMain(timepickerview, false);
        wheelMain.screenheight = screenInfo.getHeight();
        Calendar calendar = Calendar.getInstance();
        date = tv.getText().toString();
        // If the text is not a valid date in this pattern, for example an empty view, the calendar
        // keeps the current time and the wheels open on today.
        if (JudgeDate.isDate(date, "yyyy-MM-dd")) {
            try {
                calendar.setTime(dateFormat.parse(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (January is 0), and the picker gets that value unchanged.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        wheelMain.initDateTimePicker(year, month, day);
        new AlertDialog.Builder(this).setTitle("选择时间").setView(timepickerview)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 保存修改
                        try {
                            // The wheel's string is parsed and then formatted again, so a
                            // single-digit month or day that parses comes out zero-padded. If the
                            // string does not parse, the view keeps its old text and the error is
                            // only printed.
                            tv.setText(dateFormat.format(dateFormat.parse(wheelMain.getTime())));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 不做任何修改
                    }
                }).show();
    }

}
