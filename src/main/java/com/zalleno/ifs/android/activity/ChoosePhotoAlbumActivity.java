/*
 * Lists every image path that MediaStore reports for external storage in a grid and lets the user
 * pick some, returning the picks to the caller. init reads the "alreadSelected" count, sets up the
 * header with a cancel link and runs readLocalePhotoPaths, which builds the Photo list and hands
 * it to AlbumGvAdapter. The adapter's selection callback keeps selectedPhotos current and updates
 * the preview label, the done label and the count badge. Done returns the selection at once, while
 * preview opens PhotPreViewActivity and returns whatever selection comes back from it. The back
 * and cancel controls close without a result.
 */
package com.zalleno.ifs.android.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.adapters.AlbumGvAdapter;
import com.zalleno.ifs.android.entity.Photo;
import com.zalleno.ifs.android.views.MyGridView;

import java.util.ArrayList;

/**
 * 调用相册中的照片
 */
public class ChoosePhotoAlbumActivity extends BaseActivity implements View.OnClickListener {

	private MyGridView pics_gv;
	private LinearLayout backLinearLayout;
	private TextView titileView, tv_right;

	private TextView choosed_num_text, preview_text, done_text;// 底部控件
	private Button tip_btn;
	/**
	 * Set only by the adapter callback or by the preview result, so it stays null until the user
	 * first changes the selection.
	 */
	private ArrayList<Photo> selectedPhotos;// 选中的图片
	private ArrayList<Photo> localPhotoPaths;// 本地相册图片
	private static final int REQUEST_CODE_PREVIEW = 0;
	/**
	 * The count the caller passes under "alreadSelected", or 0 if absent; within this class only
	 * the getter and setter touch it after init.
	 */
	private int alreadSelected = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_photo_album);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
		titileView = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		pics_gv = (MyGridView) findViewById(R.id.pics_gv);
		choosed_num_text = (TextView) findViewById(R.id.choosed_num_text);
		tip_btn = (Button) findViewById(R.id.tip_btn);

		preview_text = (TextView) findViewById(R.id.preview_text);
		done_text = (TextView) findViewById(R.id.done_text);

	}

	public int getAlreadSelected() {
		return alreadSelected;
	}

	public void setAlreadSelected(int alreadSelected) {
		this.alreadSelected = alreadSelected;
	}

	@Override
	public void init() {
		alreadSelected = getIntent().getIntExtra("alreadSelected", 0);
		titileView.setText("选择相册");
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("取消");
		readLocalePhotoPaths();
	}

	@Override
	public void addListeners() {
		backLinearLayout.setOnClickListener(this);
		preview_text.setOnClickListener(this);
		done_text.setOnClickListener(this);
		tv_right.setOnClickListener(this);
	}

	/**
	 * 读取本地相册图片
	 */
	private void readLocalePhotoPaths() {
		ContentResolver cr = this.getContentResolver();
		Cursor cur = null;
		try {
			/**
			 * 读取本地相册图片全路径
			 */
			cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media.DATA },
					null, null, MediaStore.Images.Media.DATA + " asc");
			// A null cursor leaves localPhotoPaths null, and the check below treats that the same
			// as an empty album.
			if (cur != null) {
				localPhotoPaths = new ArrayList<Photo>();
				while (cur.moveToNext()) {
					String path = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DATA));
					Photo p = new Photo();
					p.setPath(path);
					localPhotoPaths.add(p);

				}
			}
		} finally {
			if (cur != null) {
				cur.close();
			}
		}

		if (localPhotoPaths != null && localPhotoPaths.size() >= 1) {
			choosed_num_text.setText("有" + localPhotoPaths.size() + "张图片");
			AlbumGvAdapter adapter = new AlbumGvAdapter(mContext, localPhotoPaths, pics_gv,
					new AlbumGvAdapter.SelectChangeListener() {

						@Override
						public void onSelectChange(int selected, ArrayList<Photo> selectedPhotos) {
							ChoosePhotoAlbumActivity.this.selectedPhotos = selectedPhotos;
							if (selected > 0) {
								preview_text.setTextColor(Color.BLACK);
								done_text.setTextColor(Color.parseColor("#156B88"));

								tip_btn.setVisibility(View.VISIBLE);
								tip_btn.setText(selected + "");
								tipScaleAnim();
							} else {
								preview_text.setTextColor(Color.parseColor("#5b5b5b"));
								done_text.setTextColor(Color.parseColor("#5b5b5b"));
								tip_btn.setVisibility(View.INVISIBLE);
							}
						}
					});
			pics_gv.setAdapter(adapter);
		} else {
			choosed_num_text.setText("有0张图片");
		}
	}

	//设置按钮执行一个小动画效果
	private void tipScaleAnim() {
		// Scales the badge from 1.0 to 1.4 times its size around its centre. A repeat count of 1
		// plays the 350 ms animation twice, so one pulse lasts 700 ms in total.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.4f, 1.0f, 1.4f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setRepeatCount(1);
		scaleAnimation.setDuration(350);
		scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		tip_btn.startAnimation(scaleAnimation);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.preview_text:
			// Preview opens only when at least one photo is picked.
			if (selectedPhotos != null && selectedPhotos.size() > 0) {
				Intent intent = new Intent(mContext, PhotPreViewActivity.class);
				intent.putExtra("selectedPhotos", selectedPhotos);
				startActivityForResult(intent, REQUEST_CODE_PREVIEW);
			}
			break;
		case R.id.done_text:
			setResult();
			break;
		case R.id.ll_back_operate:
		case R.id.tv_right:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * If no selection has been made, the extra is null, so the caller gets RESULT_OK with a null
	 * "selectedPhotos". This private overload finishes the screen after calling
	 * Activity.setResult.
	 */
	private void setResult() {// 返回选中的图片
		Intent data = new Intent();
		data.putExtra("selectedPhotos", selectedPhotos);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK return from preview with data replaces the selection with the one preview
		// sent back and finishes at once. A cancelled preview keeps the current selection and
		// leaves the grid open.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_PREVIEW && data != null) {
				selectedPhotos = (ArrayList<Photo>) data.getSerializableExtra("selectedPhotos");
				setResult();
			}
		}
	}
}
