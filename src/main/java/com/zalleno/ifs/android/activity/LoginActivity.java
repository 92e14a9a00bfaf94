/*
 * Handles phone-number-and-password sign-in: onCreate wires the views, prefills the fields from
 * SPUtils and routes clicks through onClick. A login click runs verifyLogin, then loginRequet
 * posts the account and a hashed password through Volley. A success response goes to
 * parseResponse, which saves the User, token and hashed password, writes a login log entry and
 * resumes JPush. When needed it also registers the user id as the push tag, then goNext opens
 * MainActivity. mTagsCallback records the tag result in SPUtils asynchronously.
 */
package com.zalleno.ifs.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.db.dao.LoggerDao;
import com.zalleno.ifs.android.entity.MLogger;
import com.zalleno.ifs.android.entity.User;
import com.zalleno.ifs.android.request.JsonObjectPostRequest;
import com.zalleno.ifs.android.request.RequestManager;
import com.zalleno.ifs.android.utils.ClientData;
import com.zalleno.ifs.android.utils.DialogUtils;
import com.zalleno.ifs.android.utils.SPUtils;
import com.zalleno.ifs.android.utils.SecurityUtil;
import com.zalleno.ifs.android.utils.StringUtil;
import com.zalleno.ifs.android.utils.TimeFormatUtils;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "LoginActivity";
    private LinearLayout backLinearLayout;
    private TextView titileView;
    private EditText accountEditText;
    private EditText passwordEditText;
    private Button loginButton;
    private TextView forget_pwd_text;
    private String account;
    private String password;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mContext = this;
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
        titileView = (TextView) findViewById(R.id.tv_title);
        accountEditText = (EditText) findViewById(R.id.et_account);
        passwordEditText = (EditText) findViewById(R.id.et_password);
        loginButton = (Button) findViewById(R.id.btn_login);
        forget_pwd_text = (TextView) findViewById(R.id.forget_pwd_text);
    }

    @Override
    public void init() {
        titileView.setText("用户登录");
        // Both keys default to the empty string, so a first launch shows empty fields;
        // parseResponse removes "passwordMing" after a successful login, so afterwards only the
        // phone number comes back prefilled unless that key is written again.
        String userPhone = (String) SPUtils.get(this, "userPhone", "");
        String passwordMing = (String) SPUtils.get(this, "passwordMing", "");
        accountEditText.setText(userPhone);
        passwordEditText.setText(passwordMing);
    }

    @Override
    public void addListeners() {
        backLinearLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        forget_pwd_text.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_back_operate:
                finish();
                break;
            case R.id.forget_pwd_text:
                intent = new Intent(mContext, RegisterActivity.class);
                intent.putExtra("type", RegisterActivity.TYPE_UPDATE);
                startActivity(intent);
                break;
            case R.id.btn_login:
                if (verifyLogin()) {
                    showDialog();
                    loginRequet();
                }
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each showing one hint dialog, so
     * the user sees at most one message per click; the result is true only when every check
     * passes.
     */
    private boolean verifyLogin() {
        boolean valid = false;
        account = accountEditText.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            DialogUtils.showSingleHintDialog(mContext, "请输入手机号码");
        } else if (account.length() < 11) {
            DialogUtils.showSingleHintDialog(mContext, "请输入11位手机号码");
        } else if (!StringUtil.isPhoneNumberValid(account)) {
            DialogUtils.showSingleHintDialog(mContext, "请检查手机号码格式");
        } else {
            // The password is read only after the account passes and is not trimmed, so spaces
            // count toward the six-character minimum: "  1234" passes with length 6.
            password = passwordEditText.getText().toString();
            if (TextUtils.isEmpty(password)) {
                DialogUtils.showSingleHintDialog(mContext, "请输入密码");
            } else if (password.length() < 6) {
                DialogUtils.showSingleHintDialog(mContext, "密码长度不能少于6位");
            } else {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * Builds a single form field named "params" whose value is a JSON string of username and
     * password, then queues the request through RequestManager; the reply arrives on the listeners
     * below, and both of them close the dialog that onClick showed.
     */
    private void loginRequet() {
        Map<String, String> params = new HashMap<>();
        JSONObject data = new JSONObject();
        try {
            data.put("username", account);
            // The plain password is never sent: it goes through SecurityUtil.encryptMD5 and that
            // result through encryptToSHA, the same chain parseResponse uses for the stored
            // "password" value.
            data.put(
                    "password",
                    SecurityUtil.encryptToSHA(SecurityUtil.encryptMD5(password)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("params", data.toString());
        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
                mContext,
                "https://iot.example/ifs-server/wap/token",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // Closed before the success check so the dialog disappears whether the
                        // server accepts or rejects the login.
                        dismissDialog();
                        if (StringUtil.isSuccess(jsonObject)) {
                            parseResponse(jsonObject);
                        } else {
                            // On a rejected login the server's "data" field is shown as the
                            // message; optString yields an empty string if it is absent.
                            DialogUtils.showSingleHintDialog(mContext, jsonObject.optString("data"));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e(TAG, volleyError.getMessage(), volleyError);
                        dismissDialog();
                        showRequestErrorToast(volleyError);
                    }
                },
                params,
                true);
        RequestManager.addToRequestQueue(jsonObjectPostRequest);
    }

    /**
     * Deserializes the "data" string into a User with Gson, saves the session state and updates
     * push registration, and only then calls goNext, so MainActivity starts with the token and
     * user already stored.
     */
    private void parseResponse(JSONObject jsonObject) {
        String userData = jsonObject.optString("data");
        Gson gson = new Gson();
        User user = gson.fromJson(userData, User.class);
        SPUtils.setObject(this, "user", user);
        // Saved before setTags is called because mTagsCallback reads "userId" back from SPUtils to
        // record which push tag was registered.
        SPUtils.put(this, "userId", user.getUserId());
        createLogger();
        SPUtils.put(this, "token", user.getToken());
        SPUtils.put(this, "userPhone", user.getUserPhone());
        SPUtils.remove(this, "passwordMing");
        SPUtils.put(this, "password", SecurityUtil.encryptToSHA(SecurityUtil.encryptMD5(password)));
        ClientData.token = user.getToken();
        if (ClientData.loginRegisterActivity != null) {
            ClientData.loginRegisterActivity.finish();
        }
        // MainActivity calls JPushInterface.stopPush when the user exits with a double back press,
        // so push is restarted here on the next login.
        if (JPushInterface.isPushStopped(mContext)) {
            JPushInterface.resumePush(mContext);
        }

        // Tags are set when no successful registration is recorded yet, or when the recorded
        // "push_tag" differs from this user's id; for example "push_tag" 42 and userId 57
        // re-registers with {57}, while a second login as 42 makes no call.
        String haveSetTag = (String) SPUtils.get(this, "have_set_tag", "no");
        Log.e(TAG, "haveSetTag: " + haveSetTag);
        Log.e(TAG, "userId: " + user.getUserId());

        if (!haveSetTag.equals("yes")) {
            Set<String> tagSet = new LinkedHashSet<String>();
            tagSet.add(user.getUserId());
            JPushInterface.setTags(this, tagSet, mTagsCallback);
        } else {
            String pushTag = (String) SPUtils.get(this, "push_tag", "");
            Log.e(TAG, "pushTag: " + pushTag);
            Log.e(TAG, "newTag: " + user.getUserId());
            if (!pushTag.equals(user.getUserId())) {
                Set<String> tagSet = new LinkedHashSet<String>();
                tagSet.add(user.getUserId());
                JPushInterface.setTags(this, tagSet, mTagsCallback);
            }
        }

        goNext();
    }

    /**
     * Appends one entry with the current time and a fixed login action to the local log that
     * MyDiaryActivity lists through LoggerDao.getAll.
     */
    private void createLogger() {
        MLogger logger = new MLogger();
        logger.setDate(TimeFormatUtils.getCurrentDateYearMonthHourMinuteSecondeStr());
        logger.setAction(" 登录系统");
        new LoggerDao(mContext).create(logger);
    }

    /**
     * Finishes this activity after starting MainActivity, so back from the main screen does not
     * return to the login form.
     */
    private void goNext() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Only code 0 updates SPUtils; a timeout (6002) or any other code leaves "have_set_tag" and
     * "push_tag" unchanged, so the next login repeats the setTags call.
     */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            Log.e(TAG, "code: " + code);
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.e(TAG, logs);
                    SPUtils.put(mContext, "have_set_tag", "yes");
                    // The tag value comes from the saved "userId" rather than the tags argument.
                    SPUtils.put(mContext, "push_tag", (String) SPUtils.get(mContext, "userId", ""));
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.e(TAG, logs);
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }
        }
    };
}
