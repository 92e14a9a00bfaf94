/*
 * Builds the screen for posting a question: the user writes text, picks a tag, optionally picks a
 * type and ticks diagnosis options, and attaches up to five photos from the camera, a bottom
 * picker strip or an album screen. Chosen photo paths collect in photoQueue, which always ends
 * with an empty-string entry that stands for the add button. Publishing first uploads each photo
 * one after another, storing the returned ids in thumbs, and only then sends the question. The
 * question text is the ticked diagnosis options followed by what the user typed.
 */
package com.zalleno.ifs.android.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.adapters.AlbumGvAdapter;
import com.zalleno.ifs.android.adapters.ChoosePhotoLvAdapter;
import com.zalleno.ifs.android.adapters.KindGvAdapter;
import com.zalleno.ifs.android.adapters.PhotoLvAdapter;
import com.zalleno.ifs.android.entity.FarmType;
import com.zalleno.ifs.android.entity.Lanmu;
import com.zalleno.ifs.android.entity.Photo;
import com.zalleno.ifs.android.entity.User;
import com.zalleno.ifs.android.entity.Zhengduan;
import com.zalleno.ifs.android.entity.ZhengduanParent;
import com.zalleno.ifs.android.request.JsonObjectPostRequest;
import com.zalleno.ifs.android.request.RequestManager;
import com.zalleno.ifs.android.utils.AppUtil;
import com.zalleno.ifs.android.utils.SPUtils;
import com.zalleno.ifs.android.utils.StringUtil;
import com.zalleno.ifs.android.views.HorizontalListView;
import com.zalleno.ifs.android.views.MyGridView;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发起诊断
 */
public class QuestActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout backLinearLayout;
	private TextView titileView;
	private EditText content_edt;
	private RelativeLayout lanmu_rel;
	private RelativeLayout kind_rel;
	private LinearLayout upper_lin;
	private LinearLayout choose_photo_pop;
	private View top_none_lin;
	private TextView cancel_text;
	private TextView pick_text;
	private TextView shot_text;
	
	private HorizontalListView photos_list;
	private HorizontalListView choose_photos_list;
	/**
	 * Photo paths shown in photos_list; new paths go in with addFirst so the empty-string entry
	 * added in init stays last, and the real photo count is size minus one.
	 */
	private LinkedList<String> photoQueue;
	private LinearLayout kind_outtes_lin = null;
	
	private PhotoLvAdapter photoLvAdapter;
	private ChoosePhotoLvAdapter chooseListadapter;
	/**
	 * Every image path found in MediaStore, shown in the bottom picker strip; null if the query
	 * returned no cursor.
	 */
	private ArrayList<Photo> localPhotoPaths;
	
	private AsyncHttpClient asyncHttpClient;
	
	/**
	 * Request codes that onActivityResult uses to tell the four launched screens apart.
	 */
	private static final int REQUESTCODE_CHOOSE_LANMU = 0X00;
	private static final int REQUESTCODE_CHOOSE_KIND = 0X01;
	private static final int REQUESTCODE_CHOOSE_PHOTO_FROM_ALBUM = 0X02;  //从相册选择图片
	private static final int REQUESTCODE_TAKE_PHOTO = 0X03;
	/**
	 * Separator written between blocks of the question text built by buildQusetConent.
	 */
	private static final String CRLF = "\n";
	
	private TextView tv_right;
	/**
	 * Server ids of uploaded photos, indexed like the files array in uploadSelecteImage and joined
	 * by buildThumbs when publishing.
	 */
	private String[]thumbs;//选择图片返回的ID组
	private Context mContext;
	private TextView lanmu_text;
	/**
	 * Tag returned by ChooseLanmuActivity; publish uses it as the classification only when no kind
	 * is set.
	 */
	private Lanmu lanmu;
	private TextView kind_text;
	/**
	 * Type returned by ChooseKindTypeActivity; it takes priority over lanmu in publish and is
	 * cleared when a tag without "门诊" is chosen.
	 */
	private FarmType kind;
	private String content;
	private static final int MAX_PHOTO_NUM = 5;
	/**
	 * Copy of the photos ticked in the picker strip, kept until the "选择(n)张" button moves them
	 * into photoQueue.
	 */
	private ArrayList<Photo> selectedFromHorList = new ArrayList<Photo>();
		
	/**
	 * Index handed to AppUtil.generatePhotoPath for the next camera shot; it stays in the range 0
	 * to MAX_PHOTO_NUM - 1, so at most five camera file names are reused in turn.
	 */
	private int takedPhotoNum = 0;
	/**
	 * Where the camera was told to write its image; onActivityResult reads it back once the shot
	 * succeeds.
	 */
	private String currentTakePhotoPath;
	/** 诊断库 */
	private List<ZhengduanParent> kindList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quest);
		mContext = this;
		// The order matters: init and addListeners use the views that findViews looks up.
		findViews();
		init();
		addListeners();
	}
	
	@Override
	public void findViews() {
		backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
		titileView = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		content_edt = (EditText) findViewById(R.id.content_edt);
		photos_list = (HorizontalListView) findViewById(R.id.photos_list);
		lanmu_rel = (RelativeLayout) findViewById(R.id.lanmu_rel);
		lanmu_text = (TextView) findViewById(R.id.lanmu_text);
		kind_rel = (RelativeLayout) findViewById(R.id.kind_rel);
		kind_text = (TextView) findViewById(R.id.kind_text);
		kind_outtes_lin = (LinearLayout) findViewById(R.id.kind_outtes_lin);
		
		upper_lin = (LinearLayout) findViewById(R.id.upper_lin);
		choose_photo_pop = (LinearLayout) findViewById(R.id.choose_photo_pop);
		top_none_lin = findViewById(R.id.top_none_lin);
		choose_photos_list = (HorizontalListView) findViewById(R.id.choose_photos_list);
		shot_text = (TextView) findViewById(R.id.shot_text);
		pick_text = (TextView) findViewById(R.id.pick_text);
		cancel_text = (TextView) findViewById(R.id.cancel_text);
	}

	@Override
	public void init() {
		titileView.setText("发起提问");
		tv_right.setText("发布");
		tv_right.setVisibility(View.VISIBLE);
		photoQueue = new LinkedList<String>();
		// Entry that stands for the add button; it is never removed by publishing, and
		// requestPublicQuest skips it when it builds the upload files.
		photoQueue.add("");
		// Sets the shared static limits of both photo adapters so the picker strip and the album
		// screen cap their choices at the same five.
		ChoosePhotoLvAdapter.MAX_NUM_CAN_CHOOSE = MAX_PHOTO_NUM;
		AlbumGvAdapter.MAX_CHOOSE_NUM = MAX_PHOTO_NUM;
		photoLvAdapter = new  PhotoLvAdapter(new PhotoLvAdapter.OnDelSucListener() {
			@Override
			public void onDelting(int position) {
				photoQueue.remove(position);
				photoLvAdapter.notifyDataSetChanged();
			}
		},photoQueue,mContext,photos_list);
		photos_list.setAdapter(photoLvAdapter);
		photos_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With five photos the add entry sits at index 5, so tapping it shows the limit
				// message instead of opening the picker.
				if (position >= MAX_PHOTO_NUM) {
					showToast("最多只能选择"+MAX_PHOTO_NUM +"张图片");
					return ;
				}
				// Only the last entry, the add button, opens the picker; taps on real photos do
				// nothing here.
				if (position == photoQueue.size() - 1) {
					showChooseView();
				}
			}
		});
		
		readLocalePhotoPaths();
	}
	
	/**
	 * Fills the picker strip with every image path from external MediaStore, sorted by path; the
	 * cursor is closed in finally even if reading fails, and an empty result hides the strip.
	 */
	private void readLocalePhotoPaths() {
		ContentResolver cr = getContentResolver();
		Cursor cur = null;
		try {
			cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] {MediaStore.Images.Media.DATA},null, null, MediaStore.Images.Media.DATA + " asc");
			if (cur != null) {
				localPhotoPaths = new ArrayList<Photo>();
				while (cur.moveToNext()) {
					String path = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DATA));
					Photo photo = new Photo();
					photo.setPath(path);
					localPhotoPaths.add(photo);
				}
			}
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		
		if (localPhotoPaths != null && localPhotoPaths.size() >= 1) {
			choose_photos_list.setVisibility(View.VISIBLE);
			bindChooseListAdapter();
		}else {
			choose_photos_list.setVisibility(View.GONE);
		}
	}
	
	private void bindChooseListAdapter() {
		chooseListadapter = new  ChoosePhotoLvAdapter(mContext, localPhotoPaths, choose_photos_list, new SelectedListener());
		choose_photos_list.setAdapter(chooseListadapter);
	}
	
	/**
	 * Called by the picker strip whenever its selection changes; it swaps the shot button between
	 * "拍摄" and a count label, and onClick reads that label to decide whether to open the camera or
	 * add the selection.
	 */
	private class SelectedListener implements ChoosePhotoLvAdapter.SelectChangeListener{
		@Override
		public void onSelectChange(int selected,ArrayList<Photo> selectedPhotos) {
			// Clears the previous copy first so that a selection dropping to zero leaves nothing
			// to add.
			if (selectedFromHorList != null) {
				selectedFromHorList.clear();
			}
			
			if (selected > 0) {
				// Takes a copy so that later clears of the adapter's own list do not empty this
				// one.
				selectedFromHorList = (ArrayList<Photo>) selectedPhotos.clone();
				shot_text.setTextColor(Color.parseColor("#18900F"));
				shot_text.setText("选择("+selected+")张");
			}else {
				shot_text.setTextColor(Color.BLACK);
				shot_text.setText("拍摄");
			}
		}
	}
	
	@Override
	public void addListeners() {
		backLinearLayout.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		lanmu_rel.setOnClickListener(this);
		choose_photo_pop.setOnClickListener(this);
		top_none_lin.setOnClickListener(this);
		shot_text.setOnClickListener(this);
		pick_text.setOnClickListener(this);
		cancel_text.setOnClickListener(this);
	}

	private void showChooseView() {
		// Hides the keyboard first so it does not cover the sliding panel.
		hideInput(findViewById(android.R.id.content));
	    // Opens only when closed, and resets the shot label because any earlier selection in the
	    // strip has been cleared.
	    if (upper_lin.getVisibility() == View.GONE) {
	    	shot_text.setText("拍摄");
	    	shot_text.setTextColor(Color.BLACK);
	    	upper_lin.setVisibility(View.VISIBLE);
			// Starts one full own height below its resting place (fromY 1.0) and slides up to 0,
			// so the panel rises from the bottom over 400 ms.
			TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, 
					Animation.RELATIVE_TO_SELF, 0.0f, 
					Animation.RELATIVE_TO_SELF, 1.0f, 
					Animation.RELATIVE_TO_SELF, 0.0f);

			translateAnimation.setDuration(400);
			translateAnimation.setFillAfter(true);
			translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
			choose_photo_pop.startAnimation(translateAnimation);
	    }
	}
	
	private void exitChooseView() {
		if (upper_lin.getVisibility() == View.VISIBLE) {
			// Mirrors the opening slide, moving from 0 down to one full height; upper_lin is
			// hidden only when the animation ends, so the panel stays visible while it slides out.
			TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, 
					Animation.RELATIVE_TO_SELF, 0.0f, 
					Animation.RELATIVE_TO_SELF, 0.0f, 
					Animation.RELATIVE_TO_SELF, 1.0f);

			translateAnimation.setDuration(400);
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_none_lin:
			exitChooseView();
			break;
		case R.id.lanmu_rel:
			Intent intentLanmu = new Intent(mContext, ChooseLanmuActivity.class);
			startActivityForResult(intentLanmu,REQUESTCODE_CHOOSE_LANMU);
			break;
		// This listener is attached only in onActivityResult, once a tag containing "门诊" is
		// chosen; addListeners does not register kind_rel.
		case R.id.kind_rel:
			Intent intentKind = new Intent(mContext, ChooseKindTypeActivity.class);
			startActivityForResult(intentKind,REQUESTCODE_CHOOSE_KIND);
			break;
		case R.id.shot_text:
			// The label decides the action: "拍摄" means nothing is ticked, so the camera opens;
			// otherwise the ticked photos are added and the strip's selection is reset.
			if (shot_text.getText().toString().contains("拍摄")) {
				goTake();
			}else {
				addSelectedPhotos2Queue(selectedFromHorList);
				recoverSelectListState();
			}
			
			exitChooseView();
			break;
		case R.id.pick_text:
			exitChooseView();
			Intent pickIntent = new Intent(mContext, ChoosePhotoAlbumActivity.class);
			// Passes how many photos are already attached so the album screen can limit further
			// choices.
			pickIntent.putExtra("alreadSelected", getAlreadSelected());
			startActivityForResult(pickIntent, REQUESTCODE_CHOOSE_PHOTO_FROM_ALBUM);
			break;
		case R.id.cancel_text:
			exitChooseView();
			// Cancel drops any ticked photos in the strip so they are not added the next time the
			// panel opens.
			recoverSelectListState();
			break;
		case R.id.ll_back_operate:
			finish();
			break;
		case R.id.tv_right:
			requestPublicQuest();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks that the text and tag are filled in, then either publishes at once or uploads photos
	 * first; publishing then happens from the end of the upload chain.
	 */
	private void requestPublicQuest() {
		content = content_edt.getText().toString();
		String lanmu = lanmu_text.getText().toString();
		if (TextUtils.isEmpty(content)) {
			showToast("请输入问题详情");
			return;
		}
		if (TextUtils.isEmpty(lanmu)) {
			showToast("请选择标签");
			return;
		}
		// A size below two means only the add entry is present, so there are no photos and nothing
		// to upload.
		if (photoQueue == null || photoQueue.size() < 2) {
			publish(content);
			return;
		}
		int size = photoQueue.size();
		if (size > 1) {
			// The last entry is the add button, so it is left out; for example ["a.jpg", "b.jpg",
			// ""] gives size 3 and two files, a.jpg and b.jpg, with two id slots in thumbs.
			File[] files = new File[size - 1];
			thumbs = new String[size - 1];
			for (int i = 0; i < size -1; i++) {
				String path  = photoQueue.get(i);
				File f = new File(path);
				files[i] = f;
			}
			uploadSelecteImage(files,0);
		}
	}
	
	/**
	 * 实际上是用position来遍历上传多张图片
	 * @param files
	 * @param position 
	 */
	private void uploadSelecteImage(final File[] files,final int position) {
		// Uploads files[position] and, on success, calls itself with position + 1; position 0 sets
		// up the dialog and the client, and reaching files.length ends the chain by publishing.
		if (position == 0) {
			showDialog("上传图片中");
			asyncHttpClient = new AsyncHttpClient();
			// A single client with a 240-second timeout is shared by every upload in one publish.
			asyncHttpClient.setTimeout(240*1000);//设置4分钟超时
		}else if (position == files.length) {
			//上完了
			dismissDialog();
			publish(content);
			return ;
		}
		RequestParams params = new RequestParams();
		try {
			String token = (String) SPUtils.get(mContext, "token", "");
			params.put("Filedata", files[position]);
			params.put("token", token);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		asyncHttpClient.post("https://iot.example/ifs-server/wap/upload/image.png", params, new JsonHttpResponseHandler("UTF-8"){
			
			// Any failure shows the retry message and stops the chain, so publish is not called
			// and the photos already uploaded are not sent.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				dismissDialog();
				showToast("上传失败请重试");
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				dismissDialog();
				showToast("上传失败请重试");
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				int temp = position;
				if (!StringUtil.isSuccess(response) || response.optJSONObject("data") == null) {
					dismissDialog();
					showToast("上传失败请重试");
				}else {
					JSONObject data = response.optJSONObject("data");
					if (data != null) {
						String thumb = data.optString("id");
						// The id from the response goes into the slot of the same index as the
						// uploaded file, which keeps thumbs in photo order.
						thumbs[temp] = thumb;
						++temp;
					}
					uploadSelecteImage(files, temp);
				}
			}});
	}
	
	/**
	 * Builds a JSON object holding the classification, the question text, the photo ids and the
	 * asker, sends it as the single form field "params", and closes the screen when the server
	 * reports success.
	 */
	private void publish(String content) {
		showDialog("发布提问中");
		Map<String, String> params = new HashMap<String, String>();
		JSONObject data = new JSONObject();
		try {
			// A chosen kind wins over the tag; if neither is set, no classification fields are
			// sent.
			if(kind != null){
				data.put("classifyId", kind.getValue());
				data.put("classifyName", kind.getText());
			} else if(lanmu != null){
				data.put("classifyId", lanmu.getValue());
				data.put("classifyName", lanmu.getText());
			}
			final StringBuilder questString = buildQusetConent(content);
			String contentStr = questString.toString();
			data.put("questionContent", contentStr);
			// thumbs is set only by requestPublicQuest when there are photos, so a question
			// without photos normally sends no thumb field.
			if (thumbs != null && thumbs.length > 0) {
				String thumb = buildThumbs();
				data.put("thumb", thumb);
			}
			// The asker fields come from the user saved in SPUtils; if none is stored they are
			// left out.
			User user = SPUtils.getObject(mContext, "user", User.class);
			if (user != null) {
				data.put("askerId", user.getUserId());
				data.put("askerName", user.getUserName());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e(TAG, data.toString());
		params.put("params", data.toString());
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(mContext,"https://iot.example/ifs-server/wap/v1/Question/addQuestion",
				new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				dismissDialog();
				if (StringUtil.isSuccess(jsonObject)) {
					showToast("发布成功");
					finish();
				} else {
					showToast("发布失败");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.e(TAG, volleyError.getMessage(),volleyError);
				dismissDialog();
				showRequestErrorToast(volleyError);
			}
		},params,false);
		RequestManager.addToRequestQueue(jsonObjectPostRequest);
	}

	/**
	 * Joins the ids with commas and no trailing comma; for example {"11", "12", "13"} becomes
	 * "11,12,13".
	 */
	private String buildThumbs() {
		StringBuilder thumbSb = new StringBuilder("");
		for (int i = 0, length = thumbs.length; i < length; i++) {
			if (i < length - 1) {
				thumbSb.append(thumbs[i]).append(",");
			} else {
				thumbSb.append(thumbs[i]);
			}
		}
		return thumbSb.toString();
	}

	private void hideInput(View view){
	     InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	     inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),0);
	}
	
	/**
	 * Writes each diagnosis group that has items as a header line (diagnosis name, comma,
	 * livestock name) only if one of its options is ticked, then a newline, then the ticked option
	 * names each followed by a space; every group ends with two newlines, and the typed text comes
	 * last.
	 */
	private StringBuilder buildQusetConent(String content) {
		final StringBuilder questString = new StringBuilder("");
		if(kindList != null){
			for(ZhengduanParent zp : kindList){
				if(zp.getItems() != null){
					if(hasChildSelected(zp)){
						// A group with nothing ticked still adds its empty lines, so unticked
						// groups leave blank lines before the typed text.
						questString.append(zp.getDiagnoseName() + "," + zp.getLivestockName());
					}
					questString.append(CRLF);
					for (final Zhengduan z : zp.getItems()) {
						if (z.isSelected()) questString.append(z.getOptionName() + " ");
					}
				}
				questString.append(CRLF);
				questString.append(CRLF);
			}
		}
		questString.append(content);
		return questString;
	}
	
	/**
	 * True as soon as one item is ticked; a group with null items counts as having none.
	 */
	private boolean hasChildSelected(ZhengduanParent zd){
		List<Zhengduan> items = zd.getItems();
		if(items != null){
			for(Zhengduan z : items){
				if(z.isSelected())
					return true;
			}
		} 
		return false;
	}
	
	private void goTake() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Steps past indices whose file path is already attached, wrapping modulo five, so a new
		// shot does not overwrite an attached photo; for example, if the paths for 0 and 1 are in
		// the queue, index 2 is used.
		while (photoQueue.contains(AppUtil.generatePhotoPath(mContext, takedPhotoNum))) {
			takedPhotoNum = (takedPhotoNum + 1) % MAX_PHOTO_NUM;
		}
		currentTakePhotoPath = AppUtil.generatePhotoPath(mContext, takedPhotoNum);
		File file = new File(currentTakePhotoPath);
		Uri uri = Uri.fromFile(file);
		// The camera writes its full image to this file; the result Intent is not read for the
		// picture.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, REQUESTCODE_TAKE_PHOTO);
	}
	
	/**
	 * 选择完恢复chooseListadapter selectedNum 和selectedPhotos
	 */
	private void recoverSelectListState() {
		// The adapter exists only when the device had images, so there is nothing to reset
		// otherwise.
		if (chooseListadapter == null) {
			return;
		}
		if(localPhotoPaths != null){
			int len = localPhotoPaths.size();
			for (int i = 0; i < len; i++) {
				// Clears the flag on every photo and empties the adapter's count and its own
				// selection list so the strip shows nothing ticked.
				localPhotoPaths.get(i).setSelected(false);
				chooseListadapter.setSelectedNum(0);
				chooseListadapter.getSelectedPhotos().clear();
			}
		}
		chooseListadapter.notifyDataSetChanged();
	}
	
	public int getAlreadSelected(){
		// Subtracts the add entry, so an empty queue with only the add entry reports 0.
		return photoQueue == null ? 0 : photoQueue.size() -1;
	}
	
	@Override
	public void onBackPressed() {
		// Back closes the open picker panel first; only a second press leaves the screen.
		if(upper_lin.getVisibility() == View.VISIBLE){
			exitChooseView();
		} else{
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, leaving all earlier choices as they were.
		if(RESULT_OK == resultCode){
			if(REQUESTCODE_CHOOSE_LANMU == requestCode){
				if(data != null){
					lanmu = (Lanmu) data.getSerializableExtra("lanmu");
					if(lanmu != null){
						String text = lanmu.getText();
						if(!TextUtils.isEmpty(text)){
							lanmu_text.setText(text);
							// Only a tag whose text contains "门诊" offers the type row; any other
							// tag clears the type, its diagnosis groups and their views so publish
							// falls back to the tag's classification.
							if(text.contains("门诊")){
								kind_rel.setVisibility(View.VISIBLE);
								kind_rel.setOnClickListener(this);
							} else{
								kind_rel.setVisibility(View.GONE);
								kind = null;
								kind_text.setText("");
								kindList = null;
								kind_outtes_lin.removeAllViews();
							}
						}
					}
				}
			} else if(REQUESTCODE_CHOOSE_KIND == requestCode){
				if(data != null){
					kind = (FarmType) data.getSerializableExtra("farm");
					if(kind != null){
						String text = kind.getText();
						if(!TextUtils.isEmpty(text)){
							kind_text.setText(text);
							String value = kind.getValue();
							if(!TextUtils.isEmpty(value)){
								// Loads the diagnosis groups for the chosen type; a type with an
								// empty value keeps its label but loads nothing.
								reqeustGetKind(value);
							}
						}
					}
				}
			} else if(REQUESTCODE_CHOOSE_PHOTO_FROM_ALBUM == requestCode){
				if(data != null){
					ArrayList<Photo> selectedPhotos = (ArrayList<Photo>) data.getSerializableExtra("selectedPhotos");
					addSelectedPhotos2Queue(selectedPhotos);
				}
			} else if(REQUESTCODE_TAKE_PHOTO == requestCode){
				Photo photo = new Photo();
				photo.setPath(currentTakePhotoPath);
				// The new shot goes to the front, keeping the add entry last, and the media scan
				// makes it show up in later MediaStore queries.
				photoQueue.addFirst(currentTakePhotoPath);
				AppUtil.updateMedia(mContext, currentTakePhotoPath);
				photoLvAdapter.notifyDataSetChanged();
				// Moves on to the next of the five camera slots so the next shot normally uses a
				// new file name.
				takedPhotoNum++;
				takedPhotoNum = takedPhotoNum % MAX_PHOTO_NUM;
			}
		} 
	}

	/**
	 * Adds each path to the front in list order, so the order is reversed; [p1, p2] added to ["x",
	 * ""] gives [p2, p1, "x", ""].
	 */
	private void addSelectedPhotos2Queue(ArrayList<Photo> selectedPhotos) {
		if (selectedPhotos != null) {
			int len = selectedPhotos.size();
			if (len > 0) {
				for (int i = 0; i < len; i++) {
					photoQueue.addFirst(selectedPhotos.get(i).getPath());
				}
				photoLvAdapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * 根据种类请求对应的诊断库
	 * @param value 
	 */
	private void reqeustGetKind(String value) {
		// Sends the type's value as livestockId; a successful reply replaces the diagnosis groups
		// and their views, while failures show an error toast and keep the old groups.
		showDialog();
		Map<String, String> params = new HashMap<String,String>();
		params.put("livestockId", value);
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(mContext,"https://iot.example/ifs-server/wap/v1/Question/findDiagnoseLibList",
				new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				dismissDialog();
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
				Log.e(TAG, volleyError.getMessage(),volleyError);
				dismissDialog();
				showRequestErrorToast(volleyError);
			}
		},params,false);
		RequestManager.addToRequestQueue(jsonObjectPostRequest);
	}
	
	/**
	 * Reads "data" as a JSON string holding a list of ZhengduanParent and parses it with Gson; an
	 * empty data string leaves kindList unchanged.
	 */
	private void parseResponse(JSONObject jsonObject) throws Exception {
		dismissDialog();
		String data = jsonObject.optString("data");
		if(!TextUtils.isEmpty(data)){
			Type type = new TypeToken<List<ZhengduanParent>>(){}.getType();
			Gson gson = new Gson();
			kindList = gson.fromJson(data, type);
			if(kindList != null){
				addFirstNestChildrens();
			}
		}
	}
	
	/**
	 * Rebuilds the diagnosis section from scratch: one inflated block per group with its header
	 * text and a grid of options.
	 */
	private void addFirstNestChildrens() {
		kind_outtes_lin.removeAllViews();
		for (int i = 0; i < kindList.size(); i++) {
			final LinearLayout item_first_nest_kind_lin = (LinearLayout) getLayoutInflater().inflate(R.layout.item_first_nest_kind_lin,null);
			final TextView kind_content_text = (TextView) item_first_nest_kind_lin.findViewById(R.id.kind_content_text);
			ZhengduanParent zhengduanParent = kindList.get(i);
			if(zhengduanParent != null){
				final String content = zhengduanParent.getDiagnoseName() + "," + zhengduanParent.getLivestockName();
				kind_content_text.setText(content);
			}
			final List<Zhengduan> items = zhengduanParent.getItems();
			if (items  != null) {
				MyGridView secnod_nest_gv = (MyGridView) item_first_nest_kind_lin.findViewById(R.id.secnod_nest_gv);
				final KindGvAdapter adapter = new KindGvAdapter(items,mContext);
				secnod_nest_gv.setAdapter(adapter);
				secnod_nest_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Tapping an option flips its selected flag on the shared Zhengduan
						// object; buildQusetConent reads these same objects when publishing, so no
						// separate selection list is needed.
						Zhengduan zd = items.get(position);
						if (zd != null) {
							if (zd.isSelected()) {
								zd.setSelected(false);
							}else {
								zd.setSelected(true);
							}
							adapter.notifyDataSetChanged();
						}
					}
				});
			}
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins are raw pixels: 30 on the top and right, 0 on the left and bottom.
			layoutParams.setMargins(0,30,30, 0);
			kind_outtes_lin.addView(item_first_nest_kind_lin,layoutParams);
		}
	}

	
}
