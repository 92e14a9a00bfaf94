/*
 * Shows one question with its replies in a pull-to-refresh list and lets the user post a text
 * reply, optionally with one photo. The question is drawn as a list header, either from the Quest
 * passed in the intent or from the question the server returns with the first page. Reply pages
 * are fetched by reqestGetReplys and merged into replyList by parseByOptions, and the inner
 * adapter reads that list directly. Photos come from the camera, the album screen or a horizontal
 * strip of device images in a sliding chooser, and their paths are queued in photoQueue. uploadPic
 * posts a photo, and requestAddReply sends the returned id with the reply text, after which the
 * first page is reloaded. Tapping a reply thumbnail opens it in a shared full-screen PhotoView
 * that animates from the thumbnail and back to it.
 */
package com.zalleno.ifs.android.activity;

import android.app.Activity;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.library.Info;
import com.bm.library.PhotoView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.adapters.AlbumGvAdapter;
import com.zalleno.ifs.android.adapters.ChoosePhotoLvAdapter;
import com.zalleno.ifs.android.adapters.PhotoGvAdapter;
import com.zalleno.ifs.android.entity.Photo;
import com.zalleno.ifs.android.entity.Quest;
import com.zalleno.ifs.android.entity.Reply;
import com.zalleno.ifs.android.entity.User;
import com.zalleno.ifs.android.request.JsonObjectPostRequest;
import com.zalleno.ifs.android.request.RequestManager;
import com.zalleno.ifs.android.utils.AppUtil;
import com.zalleno.ifs.android.utils.SPUtils;
import com.zalleno.ifs.android.utils.StringUtil;
import com.zalleno.ifs.android.views.CircleImageView;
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

public class ReplyActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout backLinearLayout;
	private TextView titileView;
	private AsyncHttpClient asyncHttpClient;

	/* 大图查看相关 */
	public View mParent;
	/**
	 * The full-screen viewer: mParent is shown or hidden as a whole, and mPhotoView displays the
	 * tapped image.
	 */
	public View mBg;
	public PhotoView mPhotoView;
	/**
	 * Position info of the thumbnail last opened, used to animate the viewer back to it; while it
	 * is null, neither a tap on the viewer nor back can close the viewer.
	 */
	public Info mInfo;

	/* list相关属性 */
	private List<Reply> replyList;
	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	private MyReplyListAdapter myReplyListAdapter;
	private Quest quest;
	/**
	 * The question id from the intent; reqestGetReplys prefers it over quest, while
	 * requestAddReply prefers quest.
	 */
	private String questionId = "";
	private static final String PAGE_SIZE = "20";
	/**
	 * The page last requested, starting at 1; pull-down resets it to 1, pull-up adds one, and a
	 * failed request restores the previous value.
	 */
	private int pageNumber = 1;

	/* 列表头显示的内容相关 */
	private View header;
	private TextView quest_content;
	private MyGridView pics_gv;
	private TextView reply_time_text;
	private TextView reply_num_text;
	private CircleImageView avtar_img;
	private TextView name_text;

	/* 手机照片选择器相关 */
	private EditText content_edt;
	private LinearLayout upper_lin;
	private LinearLayout choose_photo_pop;
	/**
	 * Paths waiting for upload; new paths are added at the head, uploadPic sends only index 0, and
	 * the whole queue is cleared when that upload finishes.
	 */
	private LinkedList<String> photoQueue;
	private HorizontalListView choose_photos_list;
	private TextView shot_text;
	private TextView pick_text;
	private TextView cancel_text;
	private ChoosePhotoLvAdapter chooseListadapter;
	/**
	 * Copied into the static limits of both photo adapters in init, so the strip and the album
	 * screen each allow one photo.
	 */
	private static final int MAX_PHOTO_NUM = 1;
	/**
	 * Set in goTake before the camera starts and read back in onActivityResult once the camera
	 * returns.
	 */
	private String currentTakePhotoPath;
	private ArrayList<Photo> localPhotoPaths;
	private View top_none_lin;
	private ArrayList<Photo> selectedFromHorList = new ArrayList<Photo>();
	/**
	 * Index passed to generatePhotoPath; it advances modulo 5 after each shot, so it cycles 0 to 4
	 * (after the shot at 4 it becomes 5 % 5 = 0).
	 */
	private int takedPhotoNum = 0;

	private static final int REQUESTCODE_CHOOSE_PHOTO_FROM_ALBUM = 2;
	private static final int REQUESTCODE_TAKE_PHOTO = 3;

	/* 选择图片按钮（悬浮按钮） */
	private ImageView select_photo_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reply);
		// findViews must run before init, because addHead and readLocalePhotoPaths use the views
		// it looks up; listeners are attached last.
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
		titileView = (TextView) findViewById(R.id.tv_title);

		// The viewer views are looked up through mContext cast to Activity, not through this
		// activity's own findViewById.
		mParent = ((Activity) mContext).findViewById(R.id.parent);
		mBg = ((Activity) mContext).findViewById(R.id.bg);
		mPhotoView = (PhotoView) ((Activity) mContext).findViewById(R.id.img);
		mPhotoView.enable();

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
		listView = pullToRefreshListView.getRefreshableView();
		// BOTH mode makes pull-down (refresh) and pull-up (load more) both reach the listener set
		// in addListeners.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		/* 回复文字输入框和选择图片的悬浮按钮 */
		content_edt = (EditText) findViewById(R.id.content_edt);
		select_photo_img = (ImageView) findViewById(R.id.select_photo_img);

		/* 以下为回复列表头的内容相关 */
		header = getLayoutInflater().inflate(R.layout.item_quest_header, null);
		avtar_img = (CircleImageView) header.findViewById(R.id.avtar_img);
		name_text = (TextView) header.findViewById(R.id.name_text);
		quest_content = (TextView) header.findViewById(R.id.quest_content);
		pics_gv = (MyGridView) header.findViewById(R.id.pics_gv);
		reply_time_text = (TextView) header.findViewById(R.id.reply_time_text);
		reply_num_text = (TextView) header.findViewById(R.id.reply_num_text);

		/* 拍照和选照片选择器相关变量 */
		upper_lin = (LinearLayout) findViewById(R.id.upper_lin);// 整个选择照片的悬浮框
		choose_photo_pop = (LinearLayout) findViewById(R.id.choose_photo_pop);// 选择选照片源的弹出窗口
		choose_photos_list = (HorizontalListView) findViewById(R.id.choose_photos_list);// 图库照片的横向列表
		top_none_lin = findViewById(R.id.top_none_lin);// 选照片上方的空白区域
		shot_text = (TextView) findViewById(R.id.shot_text);// 拍摄
		pick_text = (TextView) findViewById(R.id.pick_text);// 照片
		cancel_text = (TextView) findViewById(R.id.cancel_text);// 取消

	}

	@Override
	public void init() {
		// Either extra may be missing: with only questionId, quest stays null, addHead does
		// nothing here, and the header is built later from the first response.
		questionId = getIntent().getStringExtra("questionId");
		quest = (Quest) getIntent().getSerializableExtra("quest");

		addHead();
		// Option 0 shows the blocking dialog and leaves pageNumber at its initial 1.
		reqestGetReplys(0);

		photoQueue = new LinkedList<String>();

		// These limits are static fields, so setting them here fixes the selection limit of every
		// instance of both adapters.
		ChoosePhotoLvAdapter.MAX_NUM_CAN_CHOOSE = MAX_PHOTO_NUM;
		AlbumGvAdapter.MAX_CHOOSE_NUM = MAX_PHOTO_NUM;
		readLocalePhotoPaths();

	}

	/**
	 * 从系统数据库中读取图片路径
	 */
	private void readLocalePhotoPaths() {
		ContentResolver contentResolver = getContentResolver();
		Cursor cursor = null;
		try {
			// Rows are ordered by file path, ascending, so the strip lists images in path order.
			String orderBy = MediaStore.Images.Media.DATA + " asc";

			/*
			 * SELECT ? FROM ? ORDER BY ? ,
			 * MediaStore.Images.Media.EXTERNAL_CONTENT_URI :系统存放图片位置的数据库 new
			 * String[] { MediaStore.Images.Media.DATA }：从数据库哪一列读图片存放路径
			 * null ：查询条件（即WHERE 子句） null ：从查询中获得参数内容 orderBy ：排序字段
			 */
			cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media.DATA },
					null, null, orderBy);
			// The query may return null; localPhotoPaths then stays null and the strip is hidden
			// below.
			if (cursor != null) {
				localPhotoPaths = new ArrayList<Photo>();
				while (cursor.moveToNext()) {
					String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					Photo photo = new Photo();
					photo.setPath(path);
					localPhotoPaths.add(photo);
				}
			}
		} finally {
			// The cursor is closed even if reading a row throws.
			if (cursor != null) {
				cursor.close();
			}
		}

		if (localPhotoPaths == null || localPhotoPaths.size() < 1) {
			choose_photos_list.setVisibility(View.GONE);
		} else {
			choose_photos_list.setVisibility(View.VISIBLE);
			bindChooseListAdapter();
		}

	}

	private void bindChooseListAdapter() {
		chooseListadapter = new ChoosePhotoLvAdapter(mContext, localPhotoPaths, choose_photos_list, new ChoosePhotoLvAdapter.SelectChangeListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSelectChange(int selected, ArrayList<Photo> selectedPhotos) {
				// The selection is cloned into a separate list, so later clears of the list passed
				// in leave this snapshot intact. The shot button's label also acts as its mode:
				// with n photos selected it reads 选择(n)张, and onClick then sends the selection
				// instead of opening the camera.
				if (selectedFromHorList != null) {
					selectedFromHorList.clear();
				}
				if (selected > 0) {
					selectedFromHorList = (ArrayList<Photo>) selectedPhotos.clone();
					shot_text.setTextColor(Color.parseColor("#18900F"));
					shot_text.setText("选择(" + selected + ")张");
				} else {
					shot_text.setTextColor(Color.BLACK);
					shot_text.setText("拍摄");
				}
			}

		});
		choose_photos_list.setAdapter(chooseListadapter);
	}

	private void showChooseView() {
		// The keyboard is hidden first so it does not cover the sliding popup.
		hideInput(findViewById(android.R.id.content));
		if (upper_lin.getVisibility() == View.GONE) {
			// The label is reset to 拍摄 each time the chooser opens, so the shot button starts in
			// camera mode.
			shot_text.setText("拍摄");
			shot_text.setTextColor(Color.BLACK);

			upper_lin.setVisibility(View.VISIBLE);
			// The popup slides up from one full own height below its resting place (Y from 1f to
			// 0f) over 400 ms; fill-after keeps it at the end position.
			TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
					0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
			translateAnimation.setDuration(400);
			translateAnimation.setFillAfter(true);
			translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
			choose_photo_pop.startAnimation(translateAnimation);
		}
	}

	private void exitChooseView() {
		if (upper_lin.getVisibility() == View.VISIBLE) {
			// This is the reverse slide, from 0f down to 1f of the popup's own height.
			TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
					0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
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
					// upper_lin is hidden only when the slide ends; hiding it earlier would make
					// the popup vanish before it moves.
					upper_lin.setVisibility(View.GONE);
				}
			});
			choose_photo_pop.startAnimation(translateAnimation);
		}
	}

	private void goTake() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes the image to this path, so onActivityResult reads
		// currentTakePhotoPath rather than the result intent.
		currentTakePhotoPath = AppUtil.generatePhotoPath(mContext, takedPhotoNum);
		File mImageFile = new File(currentTakePhotoPath);
		Uri imuri = Uri.fromFile(mImageFile);
		// 指定照片保存路径
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imuri);
		startActivityForResult(intent, REQUESTCODE_TAKE_PHOTO);
	}

	private void recoverSelectListState() {
		// Does nothing when the strip adapter was never created, which happens when no device
		// images were found.
		if (chooseListadapter == null) {
			return;
		}
		if (localPhotoPaths != null) {
			int len = localPhotoPaths.size();
			// Clears the selected flag on every photo, resets the adapter's selection count and
			// list, then redraws the strip.
			for (int i = 0; i < len; i++) {
				localPhotoPaths.get(i).setSelected(false);
				chooseListadapter.setSelectedNum(0);
				chooseListadapter.getSelectedPhotos().clear();
			}
		}
		chooseListadapter.notifyDataSetChanged();
	}

	public int getAlreadSelected() {
		return photoQueue == null ? 0 : photoQueue.size();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored: a cancelled camera leaves takedPhotoNum unchanged and
		// queues nothing.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUESTCODE_CHOOSE_PHOTO_FROM_ALBUM) {
				/* 从图库选择照片返回 */
				if (data != null) {
					// The album screen returns its picks as a serializable list under
					// selectedPhotos.
					ArrayList<Photo> selectedPhotos = (ArrayList<Photo>) data.getSerializableExtra("selectedPhotos");
					addSelectedPhotos2Queue(selectedPhotos);
					uploadPic();
				}
			} else if (requestCode == REQUESTCODE_TAKE_PHOTO) {
				/* 拍照返回 */
				photoQueue.addFirst(currentTakePhotoPath);
				uploadPic();
				// The new file is passed to AppUtil.updateMedia after the upload has started.
				AppUtil.updateMedia(mContext, currentTakePhotoPath);
				takedPhotoNum++;
				takedPhotoNum %= 5;
			}
		}
	}

	private void addSelectedPhotos2Queue(ArrayList<Photo> selectedPhotos) {
		if (selectedPhotos != null) {
			int len = selectedPhotos.size();
			if (len > 0) {
				for (int i = 0; i < len; i++) {
					// addFirst reverses the order: a selection [a, b] becomes queue [b, a], so
					// uploadPic sends b. A null or empty list adds nothing.
					photoQueue.addFirst(selectedPhotos.get(i).getPath());
				}
			}
		}
	}

	private void hideInput(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	private void addHead() {
		// The header is added only while the list has fewer than two header views, which keeps
		// repeated calls from init and parseByOptions from adding it again.
		if (quest != null && listView.getHeaderViewsCount() < 2) {
			titileView.setText(quest.getAskerName() + "的提问");
			// The avatar is loaded by appending its id to the server download path.
			Picasso.with(mContext).load("https://iot.server.example/ifs-server/wap/download/id/" + quest.getAvatar()).into(avtar_img);
			name_text.setText(quest.getAskerName());
			quest_content.setText(quest.getQuestionContent());
			reply_time_text.setText(quest.getAskTime());
			reply_num_text.setText(quest.getReplyNum() + "人回答");

			// The thumb field holds comma-separated image ids; for example, "a,b" gives a two-cell
			// grid.
			String pathWithComma = quest.getThumb();
			if (!TextUtils.isEmpty(pathWithComma)) {
				String[] paths = pathWithComma.split(",");
				if (paths != null && paths.length > 0) {
					pics_gv.setAdapter(new PhotoGvAdapter(paths, mContext));
				}
			}
			listView.addHeaderView(header);
		}
	}

	@Override
	public void addListeners() {
		backLinearLayout.setOnClickListener(this);
		mPhotoView.setOnClickListener(this);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Option 1 reloads from page 1; option 2 below appends the next page.
				reqestGetReplys(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				reqestGetReplys(2);
			}
		});

		/* 拍照和选照片选择器相关 */
		choose_photo_pop.setOnClickListener(this);
		top_none_lin.setOnClickListener(this);
		shot_text.setOnClickListener(this);
		pick_text.setOnClickListener(this);
		cancel_text.setOnClickListener(this);
		select_photo_img.setOnClickListener(this);

		content_edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the send action with non-empty text posts a reply; the empty thumb makes
				// requestAddReply omit the thumb key.
				if (actionId == EditorInfo.IME_ACTION_SEND) {// 发送
					if (!TextUtils.isEmpty(content_edt.getText().toString())) {
						requestAddReply("");
					}
				}
				// Returning false leaves the action unconsumed, so the default IME handling still
				// runs.
				return false;
			}
		});
	}

	/**
	 * 请求该问题的回答信息列表
	 * 
	 * @param options
	 *            ：操作方式 0:初始化listView ; 1:下拉刷新（再刷新也初始化listView）; 2:上拉加载更多
	 */
	private void reqestGetReplys(final int options) {
		// Saved so that an error can undo the page change: at page 3, a pull-up requests page 4,
		// and if it fails pageNumber returns to 3.
		final int shownPage = pageNumber;
		if (options == 0) {
			showDialog("");
		} else if (options == 1) {
			pageNumber = 1;
		} else if (options == 2) {
			pageNumber += 1;
		}

		Map<String, String> params = new HashMap<String, String>();
		JSONObject data = new JSONObject();
		try {
			// Falls back to quest when no id was passed; quest must then be non-null.
			if (!TextUtils.isEmpty(questionId)) {
				data.put("questionId", questionId);
			} else {
				data.put("questionId", quest.getQuestionId());
			}
			// The page number and page size are sent as strings inside the JSON text of the single
			// "params" field.
			data.put("pageNumber", pageNumber + "");
			data.put("pageSize", PAGE_SIZE);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		params.put("params", data.toString());
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(mContext,
				"https://iot.server.example/ifs-server/wap/v1/Question/findReplyList", new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						// The initial load closes the dialog, and the pull modes close the refresh
						// indicator instead.
						if (options == 0) {
							dismissDialog();
						} else {
							pullToRefreshListView.onRefreshComplete();
						}

						// On success, a refresh empties the old list before parsing. A reply whose
						// status is not success leaves the list and pageNumber as they are.
						if (StringUtil.isSuccess(jsonObject)) {
							if (options == 1 && replyList != null) {
								replyList.clear();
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
						pageNumber = shownPage;

						showRequestErrorToast(volleyError);
					}
				}, params, false);
		RequestManager.addToRequestQueue(jsonObjectPostRequest);
	}

	private void parseResponse(JSONObject jsonObject, int options) {
		parseByOptions(jsonObject, options);
		// The adapter is created on the first successful parse and only notified afterwards; it
		// reads the replyList field, so replacing that reference is enough.
		initAndBindAdapter();
	}

	private void initAndBindAdapter() {
		if (myReplyListAdapter == null) {
			myReplyListAdapter = new MyReplyListAdapter();
			listView.setAdapter(myReplyListAdapter);
		} else {
			myReplyListAdapter.notifyDataSetChanged();
		}
	}

	private void parseByOptions(JSONObject jsonObject, int options) {
		// The data field is itself JSON text and is parsed a second time; if that parse fails,
		// dataJson stays null and nothing changes.
		String userData = jsonObject.optString("data");
		JSONObject dataJson = null;
		try {
			dataJson = new JSONObject(userData);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (dataJson != null) {
			String dtoList = dataJson.optString("dtoList");
			// An empty dtoList leaves the list unchanged, and for option 0 the question is then
			// not read either.
			if (!TextUtils.isEmpty(dtoList)) {
				Type type = new TypeToken<List<Reply>>() {
				}.getType();
				Gson gson = new Gson();
				if (options == 0) {
					replyList = gson.fromJson(dtoList, type);
					String questStr = dataJson.optString("question");
					// The server's question is used only when none came with the intent, and it
					// then builds the header.
					if (!TextUtils.isEmpty(questStr) && quest == null) {
						Type questType = new TypeToken<Quest>() {
						}.getType();
						quest = gson.fromJson(questStr, questType);
						addHead();
					}
				} else if (options == 1) {
					replyList = gson.fromJson(dtoList, type);
				} else if (options == 2) {
					// Load-more appends the new page to the existing list, or uses it as the list
					// if none exists yet.
					List<Reply> replyListTemp = gson.fromJson(dtoList, type);
					if (replyListTemp != null) {
						if (replyList == null) {
							replyList = replyListTemp;
						} else {
							replyList.addAll(replyListTemp);
						}
					}
				}
			}
		}
	}

	private class MyReplyListAdapter extends BaseAdapter {

		public MyReplyListAdapter() {
		}

		@Override
		public int getCount() {
			// A null list shows zero rows, which is the state before the first successful
			// response.
			return replyList == null ? 0 : replyList.size();
		}

		@Override
		public Object getItem(int position) {
			return replyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Row views are inflated once and reused, with their child views cached in a
			// ViewHolder stored as the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.item_reply_list, null);
				viewHolder.avtar_img = (CircleImageView) convertView.findViewById(R.id.avtar_img);// 用户头像
				viewHolder.name_text = (TextView) convertView.findViewById(R.id.name_text);// 名字
				viewHolder.reply_photo = (PhotoView) convertView.findViewById(R.id.reply_photo);// 回答的图片
				viewHolder.reply_content = (TextView) convertView.findViewById(R.id.reply_content);// 回答的文字内容
				viewHolder.reply_time_text = (TextView) convertView.findViewById(R.id.reply_time_text);// 回答的时间

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			initView(viewHolder, position);
			return convertView;
		}
	}

	public static class ViewHolder {
		private CircleImageView avtar_img;// 用户头像
		private TextView name_text;// 名字
		private PhotoView reply_photo;// 回答的图片
		private TextView reply_content;// 回答的文字内容
		private TextView reply_time_text;// 回答的时间
	}

	private void initView(final ViewHolder viewHolder, int position) {
		Reply reply = replyList.get(position);
		String avaterUrl = "https://iot.server.example/ifs-server/wap/download/id/" + reply.getAvatar();
		Picasso.with(mContext).load(avaterUrl).into(viewHolder.avtar_img);
		viewHolder.reply_content.setText(reply.getReplyContent());
		viewHolder.name_text.setText(reply.getReplyerName());
		viewHolder.reply_time_text.setText(reply.getReplyTime());
		String thumb = reply.getThumb();
		// Rows without a thumb hide the photo view, so a recycled row does not show an older
		// image.
		if (!TextUtils.isEmpty(thumb)) {
			viewHolder.reply_photo.setVisibility(View.VISIBLE);
			String replyPicUrl = "https://iot.server.example/ifs-server/wap/download/id/" + thumb;
			// A placeholder shows while loading. The photo's gestures and the click listener are
			// set only after a successful load.
			Picasso.with(mContext).load(replyPicUrl).placeholder(R.drawable.moren_img).into(viewHolder.reply_photo, new Callback() {
				@Override
				public void onSuccess() {
					viewHolder.reply_photo.enable();
					viewHolder.reply_photo.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The tapped thumbnail's info and drawable are copied to the
							// full-screen viewer, which is shown and animated from the thumbnail's
							// bounds.
							if (mContext instanceof ReplyActivity) {
								((ReplyActivity) mContext).mInfo = viewHolder.reply_photo.getInfo();
								((ReplyActivity) mContext).mPhotoView.setImageDrawable(viewHolder.reply_photo.getDrawable());
								((ReplyActivity) mContext).mParent.setVisibility(View.VISIBLE);
								((ReplyActivity) mContext).mPhotoView.animaFrom(viewHolder.reply_photo.getInfo());
							}
						}
					});
				}

				@Override
				public void onError() {
				}
			});
		} else {
			viewHolder.reply_photo.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img:
			// Animates the viewer back to the stored thumbnail bounds, then hides it.
			if (mInfo != null) {
				mPhotoView.animaTo(mInfo, new Runnable() {
					@Override
					public void run() {
						mParent.setVisibility(View.GONE);
					}
				});
			}
			break;
		case R.id.select_photo_img:// 点击图片弹出选择窗口
			showChooseView();
			break;
		case R.id.top_none_lin:// 点击外部退出选择窗口
			exitChooseView();
			break;
		case R.id.shot_text:// 点击拍摄或者（从手机相册中选得图片）
			// The label decides the action: 拍摄 opens the camera, and any other label sends the
			// strip selection.
			if (shot_text.getText().toString().contains("拍摄")) {
				goTake();
			} else {
				// Sending queues the snapshot, clears the strip's selection and starts the upload.
				addSelectedPhotos2Queue(selectedFromHorList);
				recoverSelectListState();
				uploadPic();
			}
			exitChooseView();
			break;
		case R.id.pick_text:// 从图库中选图片
			exitChooseView();
			Intent pickIntent = new Intent(mContext, ChoosePhotoAlbumActivity.class);
			// Tells the album screen how many paths are already queued.
			pickIntent.putExtra("alreadSelected", getAlreadSelected());
			startActivityForResult(pickIntent, REQUESTCODE_CHOOSE_PHOTO_FROM_ALBUM);
			break;
		case R.id.cancel_text:
			exitChooseView();
			recoverSelectListState();
			break;
		case R.id.ll_back_operate:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 选照片完成，上传照片
	 */

	private void uploadPic() {
		// Runs only when something is queued; an empty or null queue does nothing and shows no
		// dialog.
		if (photoQueue != null && photoQueue.size() > 0) {
			showDialog("上传图片中");
			if (asyncHttpClient == null) {
				asyncHttpClient = new AsyncHttpClient();
				// A single client is created on first use and reused, with a 240000 ms (240 s)
				// timeout.
				asyncHttpClient.setTimeout(240000);
			}
			RequestParams params = new RequestParams();
			try {
				// The upload carries the token stored in SPUtils, or "" when none is stored.
				String token = (String) SPUtils.get(mContext, "token", "");
				params.put("Filedata", new File(photoQueue.get(0)));
				params.put("token", token);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			asyncHttpClient.post("https://iot.server.example/ifs-server/wap/upload/image.png", params, new JsonHttpResponseHandler("UTF-8") {
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					dismissDialog();
					showToast("上传失败");
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					dismissDialog();
					showToast("上传失败");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					// A successful upload goes straight on to requestAddReply with the returned
					// id, so the dialog stays open until that request answers.
					if (StringUtil.isSuccess(response) && response.optJSONObject("data") != null) {
						JSONObject data = response.optJSONObject("data");
						if (data != null) {
							String thumb = data.optString("id");
							requestAddReply(thumb);
						}
					} else {
						dismissDialog();
						showToast("上传失败");
					}
				}

				@Override
				public void onFinish() {
					super.onFinish();
					// onFinish runs after both success and failure, so the next pick starts with
					// an empty queue.
					photoQueue.clear();
				}
			});
		}
	}

	private void requestAddReply(final String thumb) {
		Map<String, String> params = new HashMap<String, String>();
		JSONObject data = new JSONObject();
		try {
			if (quest != null) {
				data.put("questionId", quest.getQuestionId());
			} else {
				data.put("questionId", questionId);
			}
			data.put("replyContent", content_edt.getText().toString());

			User user = SPUtils.getObject(mContext, "user", User.class);
			if (user != null) {
				data.put("replyerId", user.getUserId());
				// An empty user name is sent as the literal text "null"; with no stored user, both
				// replyer keys are left out.
				data.put("replyerName", TextUtils.isEmpty(user.getUserName()) ? "null" : user.getUserName());
			}

			if (!TextUtils.isEmpty(thumb)) {
				data.put("thumb", thumb);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.e(TAG, data.toString());

		params.put("params", data.toString());
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(mContext,
				"https://iot.server.example/ifs-server/wap/v1/Question/addReply", new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						dismissDialog();
						if (StringUtil.isSuccess(jsonObject)) {
							// After a successful post, the first page is reloaded as a refresh so
							// the new reply appears.
							reqestGetReplys(1);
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

	@Override
	public void onBackPressed() {
		// Back closes the chooser first, then the viewer, and only otherwise leaves the screen.
		if (upper_lin.getVisibility() == View.VISIBLE) {
			exitChooseView();
		} else if (mParent.getVisibility() == View.VISIBLE) {
			// While the viewer is visible and mInfo is null, back does nothing.
			if (mInfo != null) {
				mPhotoView.animaTo(mInfo, new Runnable() {
					@Override
					public void run() {
						mParent.setVisibility(View.GONE);
					}
				});
			}
		} else {
			super.onBackPressed();
		}
	}
}
