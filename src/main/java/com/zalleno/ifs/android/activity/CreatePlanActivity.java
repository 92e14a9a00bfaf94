/*
 * A form for a dated schedule entry, saved through HealthAntiepidemicDao with an alarm set for the
 * entered date. Tapping the date field opens a wheel picker dialog that starts on the field's
 * current date. Confirming the dialog writes the picked date back to the field as yyyy-MM-dd.
 * Create reads every field and builds a HealthAntiepidemic marked unfinished with plan id "2". It
 * stores a request code derived from the clock, and passes that same code to AppUtil.setAlarm only
 * after the insert succeeds.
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

import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.db.dao.HealthAntiepidemicDao;
import com.zalleno.ifs.android.entity.HealthAntiepidemic;
import com.zalleno.ifs.android.entity.ScreenInfo;
import com.zalleno.ifs.android.utils.AppUtil;
import com.zalleno.ifs.android.views.JudgeDate;
import com.zalleno.ifs.android.views.WheelMain;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 创建日程计划
 *
 */
public class CreatePlanActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "EditFanganActivity";

	private Context mContext;

	private LinearLayout backLinearLayout;
	private TextView titileView;

	private TextView dateView;

	private EditText medicineEdt;
	private EditText venderEdt;
	private EditText useMethodEdt;
	private EditText typeNameEdt;

	private WheelMain wheelMain;
	private Button createBtn;
	/**
	 * Used both to parse the field's text when the picker opens and to rewrite the picker's
	 * result. All uses here run in click handlers.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Holds the field text that showDateDailog read most recently.
	 */
	private String date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_plan);
		mContext = this;
		findViews();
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

		createBtn = (Button) findViewById(R.id.btn_create);
	}

	@Override
	public void init() {
		titileView.setText("添加日程计划");
	}

	@Override
	public void addListeners() {
		backLinearLayout.setOnClickListener(this);
		dateView.setOnClickListener(this);
		createBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back_operate:
			finish();
			break;
		case R.id.tv_date:
			showDateDailog(dateView);
			break;
		case R.id.btn_create:
			createAndSavePlan();
			break;
		}
	}

	/**
	 * 添加计划的逻辑
	 */
	private void createAndSavePlan() {
		// The date is the field's text as written by the picker, or whatever the field showed at
		// start if no date was picked.
		String reminderdate = dateView.getText().toString();
		String medicine = medicineEdt.getText().toString();
		String vender = venderEdt.getText().toString();
		String useMethod = useMethodEdt.getText().toString();
		String typeName = typeNameEdt.getText().toString();
		if(TextUtils.isEmpty(reminderdate)){
			reminderdate="";
		}
		if(TextUtils.isEmpty(medicine)){
			medicine="";
		}
		if(TextUtils.isEmpty(useMethod)){
			useMethod="";
		}
		if(TextUtils.isEmpty(typeName)){
			typeName="";
		}
		HealthAntiepidemic healthAntiepidemic=new HealthAntiepidemic();
		healthAntiepidemic.setReminderdate(reminderdate);
		healthAntiepidemic.setMedicine(medicine);
		healthAntiepidemic.setVender(vender);
		healthAntiepidemic.setUseMethod(useMethod);
		healthAntiepidemic.setTypeName(typeName);
		healthAntiepidemic.setFinished(0);
		healthAntiepidemic.setPlanId("2");
		
		// The (int) cast keeps only the low 32 bits of the milliseconds, so 4294967301 becomes 5
		// and the result can be negative. The row and the alarm get the same number.
		int requestCode = (int) System.currentTimeMillis();//作记录
		healthAntiepidemic.setRequestCode(requestCode);
		
		HealthAntiepidemicDao hDao = new HealthAntiepidemicDao(this);
		// The alarm is set only when the row was inserted; otherwise the screen stays open with
		// the entries.
		if (hDao.create(healthAntiepidemic) > 0) {
			// The alarm uses the app name as its first text and typeName as its second. It is
			// timed from the reminderdate string.
			AppUtil.setAlarm(mContext,requestCode,getString(R.string.app_name), typeName, "", reminderdate);
		} else {
			// On a failed insert no alarm is set, and returning here keeps the form open with the
			// entries intact.
			showToast("添加失败");
			return;
		}
		
		showToast("添加完成");
		finish();
	}

	/**
	 * 显示日期Dailog
	 */
	private void showDateDailog(final TextView tv) {
		View timepickerview = View.inflate(this, R.layout.v_time_picker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(timepickerview, false);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		// The picker opens on the date the field shows, or on today's date unless it parses as
		// yyyy-MM-dd.
		date = tv.getText().toString();
		if (JudgeDate.isDate(date, "yyyy-MM-dd")) {
			try {
				// A ParseException is only printed, and the calendar keeps today's date.
				calendar.setTime(dateFormat.parse(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so March is 2. The value is passed to initDateTimePicker
		// as it is.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		wheelMain.initDateTimePicker(year, month, day);
		new AlertDialog.Builder(this)
				.setTitle("选择时间")
				.setView(timepickerview)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									// Parsing and then formatting rewrites the picker's text in
									// the yyyy-MM-dd form. If parsing fails, the field keeps its
									// old text.
									tv.setText(dateFormat.format(dateFormat.parse(wheelMain
											.getTime())));
								} catch (ParseException e) {
									e.printStackTrace();
								}
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}
}
