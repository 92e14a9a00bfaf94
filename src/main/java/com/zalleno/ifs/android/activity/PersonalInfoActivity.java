/*
 * Shows the signed-in user's profile and lets them edit and save it. On start it finds the views,
 * sets up two province/city wheels and requests the profile from the server. The reply is merged
 * into the locally stored "user" object, and each field is written into a row's TextView. Those
 * TextViews hold all pending edits: text dialogs, a gender choice, the area wheels and the avatar
 * flow (camera or gallery, then square crop, then upload) only change them or the `avater` id.
 * Nothing goes to the server until the right title button is pressed in its "保存" state; after a
 * successful save it locks the rows and the same button unlocks them again.
 */
package com.zalleno.ifs.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.org.octopus.wheelview.widget.OnWheelChangedListener;
import cn.org.octopus.wheelview.widget.WheelAdapter;
import cn.org.octopus.wheelview.widget.WheelView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.Picasso;
import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.db.dao.CityDao;
import com.zalleno.ifs.android.entity.CityItem;
import com.zalleno.ifs.android.entity.User;
import com.zalleno.ifs.android.request.JsonObjectPostRequest;
import com.zalleno.ifs.android.request.RequestManager;
import com.zalleno.ifs.android.utils.DialogUtils;
import com.zalleno.ifs.android.utils.SPUtils;
import com.zalleno.ifs.android.utils.StringUtil;
import com.zalleno.ifs.android.views.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息
 */
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * View references bound in findViews; each `*_rel` row is clickable in edit mode and its
     * `*_text` shows the current value that saveUserInfo later reads back.
     */
    private View top_none_lin;
    private LinearLayout backLinearLayout;
    private TextView titileView;
    private TextView tv_right;
    private View avater_rel;
    private CircleImageView avater_img;
    private View alias_rel;
    private TextView alias_text;
    private View phone_rel;
    private TextView phone_text;
    private View gender_rel;
    private TextView gender_text;
    private View area_rel;
    private TextView area_text;
    private View signature_rel;
    private TextView signature_text;
    private View company_rel;
    private TextView company_text;
    private View address_rel;
    private TextView address_text;
    private View name_rel;
    private TextView name_text;
    private View industry_rel;
    private TextView industry_text;
    private View email_rel;
    private TextView email_text;

    /**
     * Chevron icons beside each row; changeClickbility shows them only while rows are editable, so
     * they signal edit mode.
     */
    private ImageView arrow_avater;
    private ImageView arrow_alias;
    private ImageView arrow_phone;
    private ImageView arrow_gender;
    private ImageView arrow_area;
    private ImageView arrow_signature;
    private ImageView arrow_company;
    private ImageView arrow_address;
    private ImageView arrow_name;
    private ImageView arrow_industry;
    private ImageView arrow_email;

    /**
     * Slide-up panel for choosing the avatar source. `upper_lin` is the full overlay whose
     * visibility is toggled, `choose_photo_pop` is the part that animates, and `top_none_lin` is
     * the empty area above it that closes the panel when tapped.
     */
    private LinearLayout upper_lin;
    private LinearLayout choose_photo_pop;
    private TextView shot_text;
    private TextView pick_text;
    private TextView cancel_text;

    /**
     * Area picker panel: `wheel_view_lin` is the overlay whose visibility is toggled and
     * `wheel_view_layout` is the part that slides; the two wheels are filled from CityDao.
     */
    private View wheel_view_lin;
    private View wheel_view_layout;
    private TextView wheel_select_cancel;
    private TextView wheel_select_done;
    private WheelView wheel_province;
    private WheelView wheel_city;

    /**
     * Edit boxes inflated anew each time a text dialog opens; confirmListner reads only the one
     * matching clickid, so an older box is simply replaced.
     */
    private EditText editTextAlias;
    private EditText editTextPhone;
    private EditText editTextSignature;
    private EditText editTextCompany;
    private EditText editTextAddress;
    private EditText editTextName;
    private EditText editTextIndustry;
    private EditText editTextEmail;

    /**
     * Id of the row whose dialog was opened last; -1 until any dialog has been shown. Both dialog
     * listeners branch on it, so it must name the row before the user presses a dialog button.
     */
    private int clickid = -1;
    /**
     * Data behind the wheels: provinceList is loaded on each area click, and cityList is replaced
     * whenever the province wheel moves; setAreaTextFromWheel indexes both by wheel position.
     */
    private List<CityItem> provinceList;
    private List<CityItem> cityList;
    /**
     * Server id of the last successfully uploaded avatar; stays empty until an upload succeeds,
     * and saveUserInfo sends it only when non-empty.
     */
    private String avater = "";
    /**
     * Profile object assembled by saveUserInfo and written back to storage only when the update
     * request succeeds.
     */
    private User user;

    /**
     * Created lazily on the first area click and reused afterwards.
     */
    private CityDao cityDao;
    private WheelAdapter provinceAdapter;
    private WheelAdapter cityAdapter;
    /**
     * Created lazily on the first avatar upload and reused for later uploads, keeping its long
     * timeout.
     */
    private AsyncHttpClient asyncHttpClient;

    /**
     * Shared positive-button handler for every text dialog: copies the matching EditText into its
     * row. For the gender dialog the positive button is labelled "女", so confirming sets "女"
     * instead of reading an EditText.
     */
    private DialogInterface.OnClickListener confirmListner = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (clickid) {
                case R.id.alias_rel:
                    alias_text.setText(editTextAlias.getText().toString());
                    break;
                case R.id.phone_rel:
                    phone_text.setText(editTextPhone.getText().toString());
                    break;
                case R.id.gender_rel:
                    gender_text.setText("女");
                    break;
                case R.id.signature_rel:
                    signature_text.setText(editTextSignature.getText().toString());
                    break;
                case R.id.company_rel:
                    company_text.setText(editTextCompany.getText().toString());
                    break;
                case R.id.address_rel:
                    address_text.setText(editTextAddress.getText().toString());
                    break;
                case R.id.name_rel:
                    name_text.setText(editTextName.getText().toString());
                    break;
                case R.id.industry_rel:
                    industry_text.setText(editTextIndustry.getText().toString());
                    break;
                case R.id.email_rel:
                    email_text.setText(editTextEmail.getText().toString());
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Shared negative-button handler: for text rows it does nothing, leaving the row unchanged,
     * but the gender dialog's negative button is labelled "男" and this branch applies that choice.
     */
    private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (clickid) {

                case R.id.gender_rel:
                    gender_text.setText("男");
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views must be found before init touches the title bar and wheels, and
        // init's network request must start only after the views exist for the reply to bind to.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalinfo);
        findViews();
        init();
        addListeners();
    }

    /**
     * 根据userAccount获取用户资料
     */
    private void requsetUserInfo() {
        // Sends the stored account under the key "userPhone". If no user is stored, the payload is
        // an empty JSON object. The progress dialog is dismissed on both the success and the error
        // path.
        showDialog("获取用户数据中");
        Map<String, String> params = new HashMap<String, String>();
        JSONObject data = new JSONObject();
        try {
            User user = SPUtils.getObject(mContext, "user", User.class);
            if (user != null) {
                data.put("userPhone", user.getUserAccount());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The server takes the whole JSON object as a string in one form field named "params";
        // saveUserInfo uses the same wrapping.
        params.put("params", data.toString());
        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(mContext,
                "https://iot.example/ifs-server/wap/v1/User/info", new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                dismissDialog();
                // Only a reply that StringUtil reports as successful is parsed; any other reply
                // just closes the dialog and leaves the rows as they are.
                if (StringUtil.isSuccess(jsonObject)) {
                    parseResponse(jsonObject);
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

    /**
     * 解析响应
     *
     * @param jsonObject
     */
    private void parseResponse(JSONObject jsonObject) {
        // Deserializes the "data" member into a User, then copies field by field into the stored
        // "user" object, so fields of the stored object that are not in this copy list keep their
        // local values. The merged object is saved before it is bound to the views. It expects a
        // user to be stored already under "user".
        String userData = jsonObject.optString("data");
        Gson gson = new Gson();
        User user = gson.fromJson(userData, User.class);
        if (user != null) {
            User userGlobal = SPUtils.getObject(mContext, "user", User.class);
            userGlobal.setCertified(user.getCertified());
            userGlobal.setRegionName(user.getRegionName());
            userGlobal.setCreateTime(user.getCreateTime());
            userGlobal.setUserAccount(user.getUserAccount());
            userGlobal.setUserId(user.getUserId());
            userGlobal.setUserNickname(user.getUserNickname());
            userGlobal.setUserType(user.getUserType());
            userGlobal.setIndustry(user.getIndustry());
            userGlobal.setAvatar(user.getAvatar());
            userGlobal.setUserSex(user.getUserSex());
            userGlobal.setUserPhone(user.getUserPhone());
            userGlobal.setUserName(user.getUserName());
            userGlobal.setCompany(user.getCompany());
            userGlobal.setAddress(user.getAddress());
            userGlobal.setEmail(user.getEmail());
            userGlobal.setPersonalitySign(user.getPersonalitySign());
            SPUtils.setObject(mContext, "user", userGlobal);
            bindUserInfo2View(userGlobal);
        }
    }

    /**
     * 数据绑定到View上
     *
     * @param user
     */
    private void bindUserInfo2View(User user) {
        // The avatar is fetched by appending the stored avatar id to the download path; the
        // launcher icon is shown while Picasso loads the image.
        String thumb = user.getAvatar();
        String avaterUrl = "https://iot.example/ifs-server/wap/download/id/" + thumb;
        Picasso.with(mContext).load(avaterUrl).placeholder(R.drawable.ic_launcher).into(avater_img);

        // Each field is set only when non-empty, so an empty or missing server value leaves
        // whatever text the row already shows.
        String alias = user.getUserNickname();
        if (!TextUtils.isEmpty(alias)) {
            alias_text.setText(alias);
        }

        String phone = user.getUserPhone();
        if (!TextUtils.isEmpty(phone)) {
            phone_text.setText(phone);
        }

        String gender = user.getUserSex();
        if (!TextUtils.isEmpty(gender)) {
            // Maps the server's sex code to a label: any value containing "0" becomes "男",
            // anything else "女". For example "0" gives "男", "1" gives "女", and "10" also gives
            // "男".
            if (gender.contains("0")) {
                gender = "男";
            } else {
                gender = "女";
            }
            gender_text.setText(gender);
        }

        String area = user.getRegionName();
        if (!TextUtils.isEmpty(area)) {
            area_text.setText(area);
        }

        String sign = user.getPersonalitySign();
        if (!TextUtils.isEmpty(sign)) {
            signature_text.setText(sign);
        }

        String company = user.getCompany();
        if (!TextUtils.isEmpty(company)) {
            company_text.setText(company);
        }

        String address = user.getAddress();
        if (!TextUtils.isEmpty(address)) {
            address_text.setText(address);
        }

        String name = user.getUserName();
        if (!TextUtils.isEmpty(name)) {
            name_text.setText(name);
        }

        String indus = user.getIndustry();
        if (!TextUtils.isEmpty(indus)) {
            industry_text.setText(indus);
        }

        String email = user.getEmail();
        if (!TextUtils.isEmpty(email)) {
            email_text.setText(email);
        }
    }

    @Override
    public void onClick(View v) {
        // Single click handler for every registered view, dispatched by view id. Text rows inflate
        // a fresh item_edit view, keep its EditText in the field for that row, show the dialog and
        // then record clickid.
        switch (v.getId()) {
            case R.id.avater_rel:
                showChooseView();
                break;
            case R.id.alias_rel:
                View viewAlias = getLayoutInflater().inflate(R.layout.item_edit, null);
                editTextAlias = (EditText) viewAlias.findViewById(R.id.edt);
                DialogUtils.showTextInputDialog(mContext, "昵称", confirmListner, cancelListener, viewAlias);
                clickid = R.id.alias_rel;
                break;
            case R.id.phone_rel:
                View viewPhone = getLayoutInflater().inflate(R.layout.item_edit, null);
                editTextPhone = (EditText) viewPhone.findViewById(R.id.edt);
                DialogUtils.showTextInputDialog(mContext, "手机号", confirmListner, cancelListener, viewPhone);
                clickid = R.id.phone_rel;
                break;
            case R.id.gender_rel:
                // The gender dialog has no EditText: its positive button ("女") goes to
                // confirmListner and its negative button ("男") to cancelListener, and both branch
                // on clickid being gender_rel.
                DialogUtils.showTextInputDialog(mContext, "性别", "女", confirmListner, "男", cancelListener,
                        "请选择您的性别");
                clickid = R.id.gender_rel;
                break;
            case R.id.area_rel:
                queryCityFromDbAndShowWheelView();
                break;
            case R.id.signature_rel:
                View viewSignature = getLayoutInflater().inflate(R.layout.item_edit, null);
                editTextSignature = (EditText) viewSignature.findViewById(R.id.edt);
                DialogUtils.showTextInputDialog(mContext, "个性签名", confirmListner, cancelListener, viewSignature);
                clickid = R.id.signature_rel;
                break;
            case R.id.company_rel:
                View viewCompany = getLayoutInflater().inflate(R.layout.item_edit, null);
                editTextCompany = (EditText) viewCompany.findViewById(R.id.edt);
                DialogUtils.showTextInputDialog(mContext, "公司", confirmListner, cancelListener, viewCompany);
                clickid = R.id.company_rel;
                break;
            case R.id.address_rel:
                View viewAddress = getLayoutInflater().inflate(R.layout.item_edit, null);
                editTextAddress = (EditText) viewAddress.findViewById(R.id.edt);
                DialogUtils.showTextInputDialog(mContext, "地址", confirmListner, cancelListener, viewAddress);
                clickid = R.id.address_rel;
                break;
            case R.id.name_rel:
                View viewName = getLayoutInflater().inflate(R.layout.item_edit, null);
                editTextName = (EditText) viewName.findViewById(R.id.edt);
                DialogUtils.showTextInputDialog(mContext, "姓名", confirmListner, cancelListener, viewName);
                clickid = R.id.name_rel;
                break;
            case R.id.industry_rel:
                View viewindustry = getLayoutInflater().inflate(R.layout.item_edit, null);
                editTextIndustry = (EditText) viewindustry.findViewById(R.id.edt);
                DialogUtils.showTextInputDialog(mContext, "从事行业", confirmListner, cancelListener, viewindustry);
                clickid = R.id.industry_rel;
                break;
            case R.id.email_rel:
                View viewEmail = getLayoutInflater().inflate(R.layout.item_edit, null);
                editTextEmail = (EditText) viewEmail.findViewById(R.id.edt);
                DialogUtils.showTextInputDialog(mContext, "邮箱", confirmListner, cancelListener, viewEmail);
                clickid = R.id.email_rel;
                break;

            case R.id.top_none_lin:
                exitChooseView();
                break;
            case R.id.wheel_select_cancel:
                exitWheelView();
                break;
            // The wheel panel starts sliding out first; the area text is then filled from the
            // wheels' current positions, which the animation does not change.
            case R.id.wheel_select_done:
                exitWheelView();
                setAreaTextFromWheel();
                break;

            case R.id.shot_text:
                // The camera is launched before the panel starts closing; the result arrives later
                // through onActivityResult.
                goTake();
                exitChooseView();
                break;
            case R.id.pick_text:
                exitChooseView();
                goPick();
            case R.id.cancel_text:
                exitChooseView();
                break;
            case R.id.ll_back_operate:
                finish();
                break;
            case R.id.tv_right:
                // The button's label is the mode flag: "保存" means rows are editable and a press
                // saves them; any other label means locked, and a press unlocks editing.
                if (tv_right.getText().toString().contentEquals("保存")) {
                    saveUserInfo();
                } else {
                    changeClickbility(true);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 从滚轮中取出省市的合并字符
     */
    private void setAreaTextFromWheel() {
        // Builds "province city" from both wheels' positions. Each index is checked against its
        // list, so an out-of-range position yields an empty part; e.g. province index 2 with an
        // empty city list gives the province name followed by a single space.
        int currentItemProvince = wheel_province.getCurrentItem();
        int currentItemCity = wheel_city.getCurrentItem();
        String city = "";
        String province = "";
        if (currentItemProvince >= 0 && currentItemProvince < provinceList.size()) {
            province = provinceList.get(currentItemProvince).getName();
        }
        if (currentItemCity >= 0 && currentItemCity < cityList.size()) {
            city = cityList.get(currentItemCity).getName();
        }
        String regionName = province + " " + city;
        area_text.setText(regionName);
    }

    /**
     * 从数据库查询地址信息填充滚轮滑动视图
     */
    private void queryCityFromDbAndShowWheelView() {
        // Province data is read from the local database on every area click; the wheel panel opens
        // only when at least one province exists, otherwise the click does nothing.
        if (cityDao == null) {
            cityDao = new CityDao(mContext);
        }
        provinceList = cityDao.getProvinceList();
        if (provinceList != null && provinceList.size() > 0) {
            showWheelView();
            // Adapter reads provinceList live, so it reflects the list assigned just above;
            // out-of-range indexes return null.
            provinceAdapter = new WheelAdapter() {

                @Override
                public int getMaximumLength() {
                    return provinceList.size();
                }

                @Override
                public int getItemsCount() {
                    return provinceList.size();
                }

                @Override
                public String getItem(int index) {
                    if (index >= 0 && index < provinceList.size()) {
                        return provinceList.get(index).getName();
                    }
                    return null;
                }
            };
            wheel_province.setAdapter(provinceAdapter);
            // Fills the city wheel for the first province right away; the index is valid because
            // the list was checked to be non-empty.
            setCityWheel(0);
            // Moving the province wheel reloads the city list for the new province, keeping the
            // two wheels in step.
            wheel_province.addChangingListener(new OnWheelChangedListener() {

                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    setCityWheel(newValue);
                }
            });
        }
    }

    /**
     * 左边滑动滚轮改变
     *
     * @param newValue
     */
    private void setCityWheel(int newValue) {
        // Loads the cities whose parent is the chosen province's pcode. If none come back, the
        // city wheel keeps its previous adapter while cityList is now empty, so
        // setAreaTextFromWheel finds the city index out of range and leaves the city part empty.
        cityList = cityDao.getCityList(provinceList.get(newValue).getPcode());
        if (cityList != null && cityList.size() > 0) {
            cityAdapter = new WheelAdapter() {

                @Override
                public int getMaximumLength() {
                    return cityList.size();
                }

                @Override
                public int getItemsCount() {
                    return cityList.size();
                }

                @Override
                public String getItem(int index) {
                    if (index >= 0 && index < cityList.size()) {
                        return cityList.get(index).getName();
                    }
                    return null;
                }
            };
            wheel_city.setAdapter(cityAdapter);
            wheel_city.addChangingListener(new OnWheelChangedListener() {

                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {

                }
            });
        }
    }

    /**
     * 去相册选择
     */
    private void goPick() {
        // The picked image comes back through onActivityResult and handlePick.
        EasyImage.openGalleryPicker(this);
    }

    /**
     * 去拍照
     */
    private void goTake() {
        EasyImage.openCamera(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Crop results are told apart by Crop.REQUEST_CROP; every other request code is handed to
        // EasyImage, covering both gallery and camera returns.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Crop.REQUEST_CROP) {
            // 剪切
            handleCrop(resultCode, data);
        } else {
            // 选择
            handlePick(requestCode, resultCode, data);
        }
    }

    private void handlePick(int requestCode, int resultCode, Intent data) {
        // Only a successfully picked file continues; picker errors and cancellations are ignored,
        // so the avatar stays as it was.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source) {
            }

            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source) {
                onPhotoReturned(imageFile);
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source) {
            }
        });
    }

    private void onPhotoReturned(File photoFile) {
        goCrop(photoFile);
    }

    private void goCrop(File photoFile) {
        beginCrop(Uri.fromFile(photoFile));
    }

    private void beginCrop(Uri source) {
        // Each crop writes to a new randomly named file in the app cache directory, so successive
        // crops never overwrite each other's output; asSquare fixes the crop frame to 1:1.
        Uri destination = Uri.fromFile(new File(getCacheDir(), UUID.randomUUID().toString()));
        Crop.of(source, destination).asSquare().start(this);
    }

    private void handleCrop(int resultCode, Intent result) {
        // On success the cropped image is shown at once as a local preview and then uploaded; the
        // new id is recorded only if the upload succeeds. A cancelled crop, which matches neither
        // branch, does nothing.
        if (resultCode == RESULT_OK) {
            Uri output = Crop.getOutput(result);
            Picasso.with(this).load(output).into(avater_img);
            uploadAvatar(output);
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 上传头像
     *
     * @param output
     */
    private void uploadAvatar(Uri output) {
        // Timeout is 4 × 60 × 1000 = 240000 ms, four minutes, applied once when the client is
        // first created.
        if (asyncHttpClient == null) {
            asyncHttpClient = new AsyncHttpClient();
            asyncHttpClient.setTimeout(4 * 60 * 1000);
        }
        showDialog("上传头像中...");
        RequestParams params = new RequestParams();
        try {
            // The session token is read from preferences with an empty default. The file is put
            // first, so if it cannot be opened, the exception is printed and neither field is
            // added before the post goes out.
            String str = (String) SPUtils.get(mContext, "token", "");
            File f = new File(output.getPath());
            params.put("Filedata", f);
            params.put("token", str);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // Multipart post of the cropped file. On a successful reply the returned data.id is kept
        // in `avater`; the profile itself is not changed until the user saves.
        asyncHttpClient.post("https://iot.example/ifs-server/wap/upload/image.png", params,
                new JsonHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dismissDialog();
                showToast("上传失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                dismissDialog();
                // The toast asks the user to press save, because the new avatar id is only
                // attached to the profile in saveUserInfo.
                if (StringUtil.isSuccess(response)) {
                    JSONObject data = response.optJSONObject("data");
                    if (data != null) {
                        avater = data.optString("id");
                        showToast("上传成功,别忘了点右上角保存哟!");
                    }
                } else {
                    showToast("上传失败");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 显示wheelView
     */
    private void showWheelView() {
        // Slides the panel in from one full height below its own position (fromY 1.0 to 0.0,
        // relative to itself) over 400 ms. Only a hidden panel is animated, so repeated taps do
        // not restart the slide.
        if (wheel_view_lin.getVisibility() == View.GONE) {
            wheel_view_lin.setVisibility(View.VISIBLE);
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            translateAnimation.setDuration(400L);
            translateAnimation.setFillAfter(true);
            translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            wheel_view_layout.startAnimation(translateAnimation);
        }
    }

    /**
     * 退出wheelView
     */
    private void exitWheelView() {
        if (wheel_view_lin.getVisibility() == View.VISIBLE) {
            // Reverse slide, 0.0 to 1.0 of its own height. The overlay is set GONE only when the
            // animation ends, so the slide-out stays visible and the overlay stays VISIBLE until
            // then.
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
            translateAnimation.setDuration(400L);
            translateAnimation.setFillAfter(true);
            translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    wheel_view_lin.setVisibility(View.GONE);
                }
            });
            wheel_view_layout.startAnimation(translateAnimation);
        }
    }

    /**
     * 显示chooseView
     */
    private void showChooseView() {
        // Same 400 ms slide-up as the wheel panel, applied to the photo source popup; fill-after
        // keeps it at its final position.
        if (upper_lin.getVisibility() == View.GONE) {
            upper_lin.setVisibility(View.VISIBLE);
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            translateAnimation.setDuration(400L);
            translateAnimation.setFillAfter(true);
            translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            choose_photo_pop.startAnimation(translateAnimation);
        }
    }

    /**
     * 退出chooseView
     */
    private void exitChooseView() {
        // The overlay stays VISIBLE until the slide-out finishes, then becomes GONE in
        // onAnimationEnd.
        if (upper_lin.getVisibility() == View.VISIBLE) {
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
            translateAnimation.setDuration(400L);
            translateAnimation.setFillAfter(true);
            translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    upper_lin.setVisibility(View.GONE);
                }
            });
            choose_photo_pop.startAnimation(translateAnimation);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open photo panel first, then an open wheel panel, and only leaves the
        // screen when neither is showing.
        if (upper_lin.getVisibility() == View.VISIBLE) {
            exitChooseView();
        } else if (wheel_view_lin.getVisibility() == View.VISIBLE) {
            exitWheelView();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 保存用户数据
     */
    private void saveUserInfo() {
        // Reads the stored user into the `user` field, copies every non-empty row into both the
        // request JSON and that object, and persists the object only after the server confirms.
        // Empty rows are left out of both. userId is always sent.
        showDialog("保存用户数据中...");
        Map<String, String> params = new HashMap<String, String>();
        JSONObject data = new JSONObject();
        user = SPUtils.getObject(mContext, "user", User.class);
        try {
            String alias = alias_text.getText().toString(); // 昵称
            if (!TextUtils.isEmpty(alias)) {
                data.put("userNickname", alias);
                user.setUserNickname(alias);
            }

            String industry = industry_text.getText().toString(); // 行业
            if (!TextUtils.isEmpty(industry)) {
                data.put("industry", industry);
                user.setIndustry(industry);
            }

            String company = company_text.getText().toString(); // 公司
            if (!TextUtils.isEmpty(company)) {
                data.put("company", company);
                user.setCompany(company);
            }

            String sign = signature_text.getText().toString(); // 个性签名
            if (!TextUtils.isEmpty(sign)) {
                data.put("personalitySign", sign);
                user.setPersonalitySign(sign);
            }

            String phone = phone_text.getText().toString(); // 电话
            if (!TextUtils.isEmpty(phone)) {
                data.put("userPhone", phone);
                user.setUserPhone(phone);
            }

            String address = address_text.getText().toString(); // 地址
            if (!TextUtils.isEmpty(address)) {
                data.put("address", address);
                user.setAddress(address);
            }

            String name = name_text.getText().toString(); // 姓名
            if (!TextUtils.isEmpty(name)) {
                data.put("userName", name);
                user.setUserName(name);
            }

            String email = email_text.getText().toString();
            if (!TextUtils.isEmpty(email)) {
                data.put("email", email);
                user.setEmail(email);
            }
            String area = area_text.getText().toString();
            if (!TextUtils.isEmpty(area)) {
                data.put("regionName", area);
                user.setRegionName(area);
            }

            // The avatar id is included only after a successful upload in this screen; otherwise
            // the stored user keeps its previous avatar.
            if (!TextUtils.isEmpty(avater)) {
                data.put("avatar", avater);
                user.setAvatar(avater);
            }

            // Reverse of the mapping in bindUserInfo2View: a label containing "男" sends "0" and
            // one containing "女" sends "1"; any other non-empty text falls back to "0".
            String gender = gender_text.getText().toString();
            if (!TextUtils.isEmpty(gender)) {
                String g = "0";
                if (gender.contains("男")) {
                    g = "0";
                } else if (gender.contains("女")) {
                    g = "1";
                }
                user.setUserSex(g);
                data.put("userSex", g);
            }
            data.put("userId", user.getUserId());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("params", data.toString());
        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(mContext,
                "https://iot.example/ifs-server/wap/v1/User/update",
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        dismissDialog();
                        if (StringUtil.isSuccess(jsonObject)) {
                            // Only a successful reply saves the edited user locally and switches
                            // the screen to read-only; on failure the rows keep the unsaved edits
                            // and stay editable.
                            SPUtils.setObject(mContext, "user", user);
                            changeClickbility(false);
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

    /**
     * 改变点击能力
     */
    private void changeClickbility(boolean on) {
        // false locks the profile (label "编辑", rows not clickable, arrows hidden); true restores
        // edit mode (label "保存", rows clickable, arrows shown). A non-clickable row no longer
        // reaches onClick, so the dialogs cannot open.
        if (!on) {
            tv_right.setText("编辑");
            avater_rel.setClickable(false);
            alias_rel.setClickable(false);
            phone_rel.setClickable(false);
            gender_rel.setClickable(false);
            signature_rel.setClickable(false);
            company_rel.setClickable(false);
            address_rel.setClickable(false);
            name_rel.setClickable(false);
            industry_rel.setClickable(false);
            email_rel.setClickable(false);
            area_rel.setClickable(false);

            arrow_avater.setVisibility(View.INVISIBLE);
            arrow_alias.setVisibility(View.INVISIBLE);
            arrow_phone.setVisibility(View.INVISIBLE);
            arrow_gender.setVisibility(View.INVISIBLE);
            arrow_area.setVisibility(View.INVISIBLE);
            arrow_signature.setVisibility(View.INVISIBLE);
            arrow_company.setVisibility(View.INVISIBLE);
            arrow_address.setVisibility(View.INVISIBLE);
            arrow_name.setVisibility(View.INVISIBLE);
            arrow_industry.setVisibility(View.INVISIBLE);
            arrow_email.setVisibility(View.INVISIBLE);

        } else {
            tv_right.setText("保存");
            avater_rel.setClickable(true);
            alias_rel.setClickable(true);
            phone_rel.setClickable(true);
            gender_rel.setClickable(true);
            signature_rel.setClickable(true);
            company_rel.setClickable(true);
            address_rel.setClickable(true);
            name_rel.setClickable(true);
            industry_rel.setClickable(true);
            email_rel.setClickable(true);
            area_rel.setClickable(true);

            arrow_avater.setVisibility(View.VISIBLE);
            arrow_alias.setVisibility(View.VISIBLE);
            arrow_phone.setVisibility(View.VISIBLE);
            arrow_gender.setVisibility(View.VISIBLE);
            arrow_area.setVisibility(View.VISIBLE);
            arrow_signature.setVisibility(View.VISIBLE);
            arrow_company.setVisibility(View.VISIBLE);
            arrow_address.setVisibility(View.VISIBLE);
            arrow_name.setVisibility(View.VISIBLE);
            arrow_industry.setVisibility(View.VISIBLE);
            arrow_email.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void findViews() {
        backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
        titileView = (TextView) findViewById(R.id.tv_title);
        tv_right = (TextView) findViewById(R.id.tv_right);
        avater_rel = findViewById(R.id.avater_rel);
        avater_img = (CircleImageView) findViewById(R.id.avater_img);
        alias_rel = findViewById(R.id.alias_rel);
        alias_text = (TextView) findViewById(R.id.alias_text);
        phone_rel = findViewById(R.id.phone_rel);
        phone_text = (TextView) findViewById(R.id.phone_text);
        gender_rel = findViewById(R.id.gender_rel);
        gender_text = (TextView) findViewById(R.id.gender_text);
        signature_rel = findViewById(R.id.signature_rel);
        signature_text = (TextView) findViewById(R.id.signature_text);
        company_rel = findViewById(R.id.company_rel);
        company_text = (TextView) findViewById(R.id.company_text);
        address_rel = findViewById(R.id.address_rel);
        address_text = (TextView) findViewById(R.id.address_text);
        name_rel = findViewById(R.id.name_rel);
        name_text = (TextView) findViewById(R.id.name_text);
        industry_rel = findViewById(R.id.industry_rel);
        industry_text = (TextView) findViewById(R.id.industry_text);
        email_rel = findViewById(R.id.email_rel);
        email_text = (TextView) findViewById(R.id.email_text);
        area_rel = findViewById(R.id.area_rel);
        area_text = (TextView) findViewById(R.id.area_text);

        arrow_avater = (ImageView) findViewById(R.id.arrow_avater);
        arrow_alias = (ImageView) findViewById(R.id.arrow_alias);
        arrow_phone = (ImageView) findViewById(R.id.arrow_phone);
        arrow_gender = (ImageView) findViewById(R.id.arrow_gender);
        arrow_area = (ImageView) findViewById(R.id.arrow_area);
        arrow_signature = (ImageView) findViewById(R.id.arrow_signature);
        arrow_company = (ImageView) findViewById(R.id.arrow_company);
        arrow_address = (ImageView) findViewById(R.id.arrow_address);
        arrow_name = (ImageView) findViewById(R.id.arrow_name);
        arrow_industry = (ImageView) findViewById(R.id.arrow_industry);
        arrow_email = (ImageView) findViewById(R.id.arrow_email);

        upper_lin = (LinearLayout) findViewById(R.id.upper_lin);
        choose_photo_pop = (LinearLayout) findViewById(R.id.choose_photo_pop);
        top_none_lin = findViewById(R.id.top_none_lin);
        shot_text = (TextView) findViewById(R.id.shot_text);
        pick_text = (TextView) findViewById(R.id.pick_text);
        cancel_text = (TextView) findViewById(R.id.cancel_text);

        wheel_view_lin = findViewById(R.id.wheel_view_lin);
        wheel_view_layout = findViewById(R.id.wheel_view_layout);
        wheel_select_cancel = (TextView) findViewById(R.id.wheel_select_cancel);
        wheel_select_done = (TextView) findViewById(R.id.wheel_select_done);
        wheel_province = (WheelView) findViewById(R.id.wheel_province);
        wheel_city = (WheelView) findViewById(R.id.wheel_city);
    }

    @Override
    public void init() {
        // The screen starts in edit mode: the label is "保存", and setOnClickListener in
        // addListeners makes each row clickable, so rows can be edited before the first save.
        tv_right.setText("保存");
        tv_right.setVisibility(View.VISIBLE);
        titileView.setText("个人资料");
        // Both wheels show five rows and stop at the ends instead of wrapping around.
        wheel_province.setVisibleItems(5);
        wheel_province.setCyclic(false);
        wheel_city.setVisibleItems(5);
        wheel_city.setCyclic(false);
        requsetUserInfo();

    }

    @Override
    public void addListeners() {
        // Every tappable view shares this activity's onClick, which dispatches on the view id.
        backLinearLayout.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        avater_rel.setOnClickListener(this);
        alias_rel.setOnClickListener(this);
        phone_rel.setOnClickListener(this);
        gender_rel.setOnClickListener(this);
        signature_rel.setOnClickListener(this);
        company_rel.setOnClickListener(this);
        name_rel.setOnClickListener(this);
        industry_rel.setOnClickListener(this);
        email_rel.setOnClickListener(this);
        area_rel.setOnClickListener(this);
        address_rel.setOnClickListener(this);
        top_none_lin.setOnClickListener(this);
        shot_text.setOnClickListener(this);
        pick_text.setOnClickListener(this);
        cancel_text.setOnClickListener(this);
        wheel_select_cancel.setOnClickListener(this);
        wheel_select_done.setOnClickListener(this);
    }
}
