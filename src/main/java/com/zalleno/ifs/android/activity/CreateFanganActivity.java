/*
 * A form that collects a farm type, a day age and a house number, then opens ParamListActivity
 * with them. Tapping the type field starts ChoseTypeActivity for a result. onActivityResult stores
 * the chosen FarmType and its parent text and value, and shows the name row with a hint built from
 * the parent text. On create, verifyCreate checks the fields in order and stores daysValue and
 * nameValue as it goes. noExits then asks ProjectDao whether the composed name is already taken.
 * Only when every check passes is ParamListActivity started and this screen finished.
 */
package com.zalleno.ifs.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.db.dao.ProjectDao;
import com.zalleno.ifs.android.entity.FarmType;

/**
 * 创建方案
 */
public class CreateFanganActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "CreateFanganActivity";

	private Context mContext;

	private LinearLayout backLinearLayout;
	private TextView titileView;
	private TextView typeView;
	private EditText daysEditText;
	private EditText nameEditText;
	private Button createButton;
	
	private FarmType choseType;//选择的类型
	private String daysValue;//天数值
	private String nameValue;//舍编号
	private ProjectDao projectDao;
	/**
	 * Set only in onActivityResult, and only when the parent text is non-empty. Otherwise it stays
	 * null and verifyCreate shows it as the toast text.
	 */
	private String hint;
	private View fangan_name_rel,fangan_name_line;
	private TextView fangan_name_tv;//种类名称+舍
	private String parentText;
	private String parentValue;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_fangan);
		mContext = this;
		findViews();
		init();
		addListeners();
	}


	@Override
	public void findViews() {
		backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
		titileView = (TextView) findViewById(R.id.tv_title);
		typeView=(TextView) findViewById(R.id.tv_type);
		daysEditText=(EditText) findViewById(R.id.et_days);
		nameEditText=(EditText) findViewById(R.id.et_name);
		createButton=(Button) findViewById(R.id.btn_create);
		fangan_name_rel=findViewById(R.id.fangan_name_rel);
		fangan_name_line=findViewById(R.id.fangan_name_line);
		fangan_name_tv=(TextView) findViewById(R.id.fangan_name_tv);
	}

	@Override
	public void init() {
		titileView.setText("创建方案");
		
		fangan_name_rel.setVisibility(View.GONE);
		fangan_name_line.setVisibility(View.GONE);
	}

	@Override
	public void addListeners() {
		backLinearLayout.setOnClickListener(this);
		typeView.setOnClickListener(this);
		
		createButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back_operate:
			finish();
			break;
		case R.id.tv_type:
			Intent intentType=new Intent(mContext,ChoseTypeActivity.class);
			startActivityForResult(intentType, 1);
			break;
		case R.id.btn_create:
			if(verifyCreate()){
				Intent intentParam=new Intent(mContext,ParamListActivity.class);
				// livestockId is the value of the chosen sub type, not of its parent.
				intentParam.putExtra("livestockId", choseType.getValue());
				intentParam.putExtra("reminderDay", daysValue);
				// With parent text "X" and number "3" the name is "X舍3号", as noExits looks it up.
				intentParam.putExtra("fanganName", parentText+"舍"+nameValue+"号");
				startActivity(intentParam);
				finish();
			}
			break;
		}
	}
	/**
	 * The first failing check shows a toast and returns false. daysValue and nameValue are stored
	 * as fields here because onClick reads them once this returns true.
	 */
	private boolean verifyCreate() {
		if(choseType==null){
			showToast("请选择养殖种类");
			return false;
		}
		daysValue=daysEditText.getText().toString();
		if(TextUtils.isEmpty(daysValue)){
			showToast("请输入日龄天数");
			return false;
		}
		// Only the value 0 is rejected here; other whole numbers pass on.
		if(Integer.parseInt(daysValue)==0){
			showToast("日龄天数不能为0");
			return false;
		}
		nameValue=nameEditText.getText().toString();
		if(TextUtils.isEmpty(nameValue)){
			showToast(hint);
			return false;
		}
		if(noExits()){
			showToast("请勿输入相同的"+parentText+"舍编号");
			return false;
		}
		return true;
	}


	/**
	 * Returns true when the name is already stored, which blocks creation. The DAO is created on
	 * first use and kept for later calls.
	 */
	private boolean noExits() {
		if(projectDao==null){
			projectDao=new ProjectDao(mContext);
		}
		return projectDao.nameExits(parentText+"舍"+nameValue+"号");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ChoseTypeActivity sends result code 1 only for a sub row, together with data. Any other
		// result code, including leaving with back, changes nothing here.
		if (resultCode==1) {
			choseType=(FarmType) data.getSerializableExtra("farm");
			parentText = choseType.getParentText();
			parentValue = choseType.getParentValue();
			// When the parent text is empty, the name row stays hidden and hint stays null.
			if(!TextUtils.isEmpty(parentText)){
				//显示方案名称
				fangan_name_rel.setVisibility(View.VISIBLE);
				fangan_name_line.setVisibility(View.VISIBLE);
				fangan_name_tv.setText(parentText+"舍");
				hint="请输入您的"+parentText+"舍编号";
				nameEditText.setHint(hint);
			}
			typeView.setText(choseType.getText());//畜牧名称
		}
	}
}
