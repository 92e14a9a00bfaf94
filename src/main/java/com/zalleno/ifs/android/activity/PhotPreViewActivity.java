/*
 * Shows the photos passed in the "selectedPhotos" extra one page at a time and lets the user
 * toggle each photo's selected flag. On done, it returns only the photos still flagged, under the
 * same extra key with RESULT_OK. currentSelectedPhoto follows the page on screen, and selectedNum
 * is the count shown on the badge, which pulses on every change.
 */
package com.zalleno.ifs.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.adapters.PhotoPreViewPageAdapter;
import com.zalleno.ifs.android.entity.Photo;

import java.util.ArrayList;

public class PhotPreViewActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout backLinearLayout;
	private TextView titileView;
	private ImageView select_flag_img;
	private Button tip_btn;
	private TextView done_text;
	private ViewPager id_viewpager;
	
	/**
	 * Starts at the size of the passed list, so every photo passed in is counted as selected; each
	 * toggle adds or subtracts one.
	 */
	private int selectedNum = 0;
	private ArrayList<Photo> selectedPhotos;
	private Photo currentSelectedPhoto;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photpreview);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
		titileView = (TextView) findViewById(R.id.tv_title);
		
		select_flag_img = (ImageView) findViewById(R.id.select_flag_img);
		tip_btn = (Button) findViewById(R.id.tip_btn);
		done_text = (TextView) findViewById(R.id.done_text);
		id_viewpager = (ViewPager) findViewById(R.id.id_viewpager);
	}

	@Override
	public void init() {
		titileView.setText("选择相册");
		selectedPhotos = (ArrayList<Photo>) getIntent().getSerializableExtra("selectedPhotos");
		if(selectedPhotos != null && selectedPhotos.size() > 0) {
			selectedNum = selectedPhotos.size();
			currentSelectedPhoto = selectedPhotos.get(0);
			// For three passed photos the badge reads "3" and pulses once the screen opens.
			setTipsAndAnim();
		}
		
		if(selectedPhotos != null){
			ArrayList<View> views = new ArrayList<View>();
			for(int i = 0; i < selectedPhotos.size(); i++) {
				// One page view is inflated per photo and given to the adapter together with the
				// list.
				View view = LayoutInflater.from(mContext).inflate(R.layout.item_photo_preview_vp,null);
				views.add(view);
			}
			PhotoPreViewPageAdapter adapter = new PhotoPreViewPageAdapter(views,selectedPhotos);
			id_viewpager.setAdapter(adapter);
			id_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() { 
				
				@Override
				public void onPageSelected(int positon) {
					// Keeps the toggle target and its icon in step with the visible page.
					currentSelectedPhoto = selectedPhotos.get(positon);
					if(currentSelectedPhoto.isSelected()) {
						select_flag_img.setImageResource(R.drawable.photo_selected);	
					}else{
						select_flag_img.setImageResource(R.drawable.photo_diselected);
					}
				}
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}
				
				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
		}
	}

	private void setTipsAndAnim(){
		tip_btn.setText(selectedNum+"");
		// Grows the badge from 1.0x to 1.4x about its center over 350 ms; with a repeat count of 1
		// it plays twice.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.4f, 1.0f, 1.4f, Animation.RELATIVE_TO_SELF,0.5f, 
				          Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setRepeatCount(1);
		scaleAnimation.setDuration(350);
		scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		tip_btn.startAnimation(scaleAnimation);
	}
	
	@Override
	public void addListeners() {
		backLinearLayout.setOnClickListener(this);
		done_text.setOnClickListener(this);
		select_flag_img.setOnClickListener(this);
		done_text.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.done_text:
			// With a null or empty list nothing happens and the screen stays open; if every photo
			// was unflagged, an empty list is returned.
			if(selectedPhotos != null && selectedPhotos.size() > 0) {
				ArrayList<Photo> filtered = new ArrayList<Photo>();
				for(Photo p:selectedPhotos){
					if(p.isSelected()) {
						filtered.add(p);
					}
				}
				Intent data = new Intent();
				data.putExtra("selectedPhotos", filtered);
				setResult(Activity.RESULT_OK,data);
				finish();
			}
			break;
		case R.id.select_flag_img:
			if (currentSelectedPhoto != null) {
				if (currentSelectedPhoto != null) {
					if (currentSelectedPhoto.isSelected()) {
						select_flag_img.setImageResource(R.drawable.photo_diselected);
						// The flag is flipped on the shared Photo object, so the done filter and
						// the icon shown on a later return to this page both see the change.
						currentSelectedPhoto.setSelected(false);
						selectedNum--;
					} else {
						select_flag_img.setImageResource(R.drawable.photo_selected);
						currentSelectedPhoto.setSelected(true);
						selectedNum++;
					}
				}
				// Runs after either branch, so the badge shows the new count and pulses.
				setTipsAndAnim();
			}
		  break;
		case R.id.ll_back_operate:
		    finish();
		    break;
		}
	}

}
