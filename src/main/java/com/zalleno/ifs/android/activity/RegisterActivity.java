/*
 * Drives one phone-account screen in three modes, registration, password recovery and password
 * change, chosen once in init from the int "type" intent extra. canRegist checks the form and
 * starts a chain of queued POST requests. The SMS code is validated first, and only that success
 * callback calls requestRegister. For a new registration, success there leads on to loginRequet
 * and then parseResponse, which stores the session and opens MainActivity. The phone and pwd
 * fields written during validation are read later by those callbacks, so they must be set before
 * the chain starts.
 */
package com.zalleno.ifs.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.entity.User;
import com.zalleno.ifs.android.request.JsonObjectPostRequest;
import com.zalleno.ifs.android.request.RequestManager;
import com.zalleno.ifs.android.utils.ClientData;
import com.zalleno.ifs.android.utils.DialogUtils;
import com.zalleno.ifs.android.utils.SPUtils;
import com.zalleno.ifs.android.utils.SecurityUtil;
import com.zalleno.ifs.android.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 注册
     **/
    public static final int TYPE_REG = 0;
    /**
     * 找回密码
     **/
    public static final int TYPE_UPDATE = 1;
    /**
     * 修改密码
     **/
    public static final int TYPE_MODIFY = 2;

    private LinearLayout backLinearLayout;
    private TextView titileView;
    private Button btn_register;
    private EditText et_account;
    private EditText et_verify_code;
    private EditText et_password;
    private EditText et_password_confirm;
    private TextView get_verify_code_btn;
    private TextView pwd_text;
    /**
     * Mode for the whole screen; it stays TYPE_REG when the extra is absent, and titles, SMS
     * purpose, endpoint and success handling all branch on it.
     */
    private int type = TYPE_REG;
    /**
     * phone, pwd, pwdConfirm and verify keep the last values read by canRegist or getVerifyCode;
     * the asynchronous callbacks read phone and pwd from here rather than from the form.
     */
    private String phone;
    private String pwd;
    private String pwdConfirm;
    private String verify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // findViews must run before init, because init writes text into the views it looks up, and
        // before addListeners, which attaches to them.
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
        titileView = (TextView) findViewById(R.id.tv_title);
        btn_register = (Button) findViewById(R.id.btn_register);
        et_account = (EditText) findViewById(R.id.et_account);
        et_verify_code = (EditText) findViewById(R.id.et_verify_code);
        et_password = (EditText) findViewById(R.id.et_password);
        et_password_confirm = (EditText) findViewById(R.id.et_password_confirm);
        get_verify_code_btn = (TextView) findViewById(R.id.get_verify_code_btn);
        pwd_text = (TextView) findViewById(R.id.pwd_text);
    }

    /**
     * 初始化
     */
    @Override
    public void init() {
        // A value other than 0, 1 or 2 matches no branch below, so the layout's own texts stay and
        // the account box stays editable.
        type = getIntent().getIntExtra("type", TYPE_REG);
        if (type == TYPE_REG) {
            titileView.setText("用户注册");
            pwd_text.setText("密码");
            btn_register.setText("注册");
            et_account.setEnabled(true);
        } else if(type ==  TYPE_UPDATE){
            titileView.setText("找回密码");
            pwd_text.setText("新密码");
            btn_register.setText("找回密码");
            et_account.setEnabled(true);
        }else if(type ==  TYPE_MODIFY){
            titileView.setText("修改密码");
            pwd_text.setText("新密码");
            et_account.setEnabled(false);
            // This local phone shadows the field; the field is only filled later, when canRegist
            // reads the locked box. A missing "userPhone" preference yields an empty box, which
            // canRegist then rejects.
            String phone = (String) SPUtils.get(mContext,"userPhone","");
            et_account.setText(phone);
            btn_register.setText("确认修改");
        }
    }

    @Override
    public void addListeners() {
        backLinearLayout.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        get_verify_code_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back_operate:
                finish();
                break;
            case R.id.btn_register:
                canRegist();
                break;
            case R.id.get_verify_code_btn:
                getVerifyCode();
                break;
            default:
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode() {
        // Only the phone is checked here, so a code can be requested before the passwords are
        // typed.
        phone = et_account.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号");
            et_account.requestFocus();
            return;


        } else if (!StringUtil.isPhoneNumberValid(phone)) {
            showToast("请输入正确格式的手机号");
            et_account.requestFocus();
            return;
        }
        // The progress dialog opened here is closed by either callback in getVerificationCode.
        showDialog();
        getVerificationCode(phone);

    }

    /**
     * 判断注册的输入
     */
    private void canRegist() {
        // Checks run in a fixed order and the first failure shows a toast and returns: phone
        // empty, phone format, password empty, confirmation empty, mismatch, code empty, code
        // length. For example, a valid phone with "abc" and "abd" stops at the mismatch toast,
        // without moving focus.
        phone = et_account.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号");
            et_account.requestFocus();
            return;


        } else if (!StringUtil.isPhoneNumberValid(phone)) {
            showToast("请输入正确格式的手机号");
            et_account.requestFocus();
            return;
        }
        pwd = et_password.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            if (type == TYPE_REG) {
                showToast("请输入密码");
            } else if(type == TYPE_UPDATE || type == TYPE_MODIFY){
                showToast("请输入新密码");
            }
            et_password.requestFocus();
            return;
        }
        pwdConfirm = et_password_confirm.getText().toString();
        if (TextUtils.isEmpty(pwdConfirm)) {
            showToast("请输入确认密码");
            et_password_confirm.requestFocus();
            return;
        }
        if (!pwd.contentEquals(pwdConfirm)) {
            showToast("两次密码输入不一致");
            return;
        }
        verify = et_verify_code.getText().toString();
        if (TextUtils.isEmpty(verify)) {
            showToast("请输入验证码");
            et_verify_code.requestFocus();
            return;
        }
        // Only a lower bound is enforced: "123" is rejected, while a six-character code passes on
        // to the server.
        if (verify.length() < 4) {
            showToast("请输入4位长度的验证码");
            et_verify_code.requestFocus();
            return;
        }
        // This dialog stays open through verifyPassed and into requestRegister; each later step
        // closes it only on failure or at the end of the chain.
        showDialog();
        verifyPassed(phone, verify);
    }

    /**
     * 获取验证码
     */
    private void getVerificationCode(String userPhone) {
        // The JSON body is serialized into a single form parameter named "params", the same shape
        // every request in this class uses.
        Map<String, String> params = new HashMap<String, String>();
        JSONObject data = new JSONObject();
        try {
            data.put("userPhone", userPhone);
            // Recovery and change both send the same purpose, so the server handles their codes
            // alike; an unknown mode sends no purpose key.
            switch (type){
                case TYPE_REG:
                    data.put("purpose", "register");
                    break;
                case TYPE_UPDATE:
                    data.put("purpose", "forgetPassword");
                    break;
                case TYPE_MODIFY:
                    data.put("purpose", "forgetPassword");
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, data.toString());
        params.put("params", data.toString());
        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(mContext, "https://server.example/ifs-server/wap/v1/Sms/sendCode", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                dismissDialog();
                // The server's "data" text is shown either way: as a toast on success, or in a
                // hint dialog on failure.
                if (StringUtil.isSuccess(jsonObject)) {
                    showToast(jsonObject.optString("data"));
                } else {
                    DialogUtils.showSingleHintDialog(mContext, jsonObject.optString("data"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, volleyError.getMessage(), volleyError);
                dismissDialog();
                showRequestErrorToast(volleyError);
            }
        }, params, true);
        RequestManager.addToRequestQueue(jsonObjectPostRequest);
    }

    /**
     * 判断验证码
     *
     * @param userPhone
     * @param verifyCode
     */
    private void verifyPassed(String userPhone, String verifyCode) {
        Map<String, String> params = new HashMap<String, String>();
        JSONObject data = new JSONObject();
        try {
            // The phone comes from canRegist's check, not from the one used to request the code,
            // so editing the box in between validates the new number.
            data.put("userPhone", userPhone);
            data.put("smsVaildateCode", verifyCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("params", data.toString());
        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(mContext, "https://server.example/ifs-server/wap/v1/Sms/vaildateCode", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // On success the dialog is left open on purpose, because requestRegister
                // immediately replaces it with a mode-specific message.
                if (StringUtil.isSuccess(jsonObject)) {
                    requestRegister();
                } else {
                    dismissDialog();
                    DialogUtils.showSingleHintDialog(mContext, jsonObject.optString("data"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, volleyError.getMessage(), volleyError);
                dismissDialog();
                showRequestErrorToast(volleyError);
            }
        }, params, true);
        RequestManager.addToRequestQueue(jsonObjectPostRequest);
    }

    /**
     * 请求注册流程
     */
    private void requestRegister() {
        // The message and endpoint are chosen by mode; recovery and change share one endpoint and
        // differ only in texts and cleanup.
        String msg = "";
        String url = "";
        if (type == TYPE_REG) {
            msg = "注册中,请稍候...";
            //开始注册
            url = "https://server.example/ifs-server/wap/register";
        } else if(type == TYPE_UPDATE){
            msg = "找回中,请稍候...";
            //更新密码
            url = "https://server.example/ifs-server/wap/v1/updatePwd";
        } else if(type == TYPE_MODIFY){
            msg = "修改中,请稍候...";
            //更新密码
            url = "https://server.example/ifs-server/wap/v1/updatePwd";
        }
        showDialog(msg);
        Map<String, String> params = new HashMap<String, String>();
        JSONObject data = new JSONObject();
        try {
            // Registration sends the password as encryptToSHA applied to the encryptMD5 result and
            // uses the phone as the initial nickname. The other modes send pwd as typed, under the
            // keys "phone" and "password".
            if(type == TYPE_REG){
                data.put("userPhone", phone);
                String md5pwd = SecurityUtil.encryptMD5(pwd);
                String sha256 = SecurityUtil.encryptToSHA(md5pwd);
                data.put("userPassword", sha256);
                data.put("userNickname", phone);
            }else if(type == TYPE_UPDATE || type == TYPE_MODIFY){
                data.put("phone", phone);
                data.put("password", pwd);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("params", data.toString());
        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(mContext, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (StringUtil.isSuccess(jsonObject)) {
                    // After registration the dialog stays open and the user is logged in directly;
                    // the two password modes finish this screen and leave login to the user.
                    if(type == TYPE_REG){
                        //注册
                        loginRequet();
                    }else if (type == TYPE_UPDATE){
                        //更新
                        showToast("密码找回成功,请重新登录");
                        // Stored password entries are removed so the old credentials are gone;
                        // change mode also removes the cached "user" object.
                        SPUtils.remove(mContext,"password");
                        SPUtils.remove(mContext,"passwordMing");
                        finish();
                    }else if(type == TYPE_MODIFY){
                        showToast("密码修改成功,请重新登录");
                        SPUtils.remove(mContext,"user");
                        SPUtils.remove(mContext,"password");
                        SPUtils.remove(mContext,"passwordMing");
                        finish();
                    }

                } else {
                    dismissDialog();
                    if(type == TYPE_REG) {
                        showToast("注册失败");
                    }else if(type == TYPE_UPDATE){
                        showToast("找回密码失败");
                    }else if(type == TYPE_MODIFY){
                        showToast("修改密码失败");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, volleyError.getMessage(), volleyError);
                dismissDialog();
                showRequestErrorToast(volleyError);
            }
        }, params, false);
        RequestManager.addToRequestQueue(jsonObjectPostRequest);
    }

    /**
     * 登录请求
     */
    private void loginRequet() {
        // Logs in with the phone just registered, deriving the password with the same MD5-then-SHA
        // chain as requestRegister, so it matches what the server stored.
        Map<String, String> params = new HashMap<String, String>();
        JSONObject data = new JSONObject();
        try {
            data.put("username", phone);
            String md5pwd = SecurityUtil.encryptMD5(pwd);
            String sha256 = SecurityUtil.encryptToSHA(md5pwd);
            data.put("password", sha256);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("params", data.toString());
        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(mContext, "https://server.example/ifs-server/wap/token", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                dismissDialog();
                if (StringUtil.isSuccess(jsonObject)) {
                    parseResponse(jsonObject);
                } else {
                    showToast(jsonObject.optString("data"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, volleyError.getMessage(), volleyError);
                dismissDialog();
                showRequestErrorToast(volleyError);
            }
        }, params, true);
        RequestManager.addToRequestQueue(jsonObjectPostRequest);
    }

    /**
     * 解析登录结果
     *
     * @param jsonObject
     */
    private void parseResponse(JSONObject jsonObject) {
        // "data" holds the user as a JSON string. If it is empty, or Gson yields null, nothing is
        // saved, but navigation to MainActivity still happens.
        String userData = jsonObject.optString("data");
        Gson gson = new Gson();
        User user = null;
        if (!TextUtils.isEmpty(userData)) {
            user = gson.fromJson(userData, User.class);
            if (user != null) {
                SPUtils.setObject(this, "user", user);
                SPUtils.put(this, "userId", user.getUserId());
                SPUtils.put(this, "token", user.getToken());
                SPUtils.put(this, "userPhone", user.getUserPhone());
                // The stored "password" is the derived hash, not the typed text, matching what
                // loginRequet sent.
                SPUtils.put(this, "password", SecurityUtil.encryptToSHA(SecurityUtil.encryptMD5(pwd)));
                // A static copy of the token, kept in ClientData next to the preference copy.
                ClientData.token =  user.getToken();
            }
        }
        // Finishes the login screen held in ClientData, if one is open, so it is not left under
        // MainActivity.
        if (ClientData.loginRegisterActivity != null) {//已经存在登录界面先销毁登录界面
            ClientData.loginRegisterActivity.finish();
        }
        goNext();
    }

    private void goNext() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
