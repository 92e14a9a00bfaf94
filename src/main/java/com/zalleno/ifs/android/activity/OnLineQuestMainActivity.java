/*
 * Hosts a two-tab question-and-answer screen: one fragment container swapped between
 * QuestAllFragment and QuestMineFragment, a button that opens QuestActivity, and a full-screen
 * PhotoView overlay. init starts on the all-questions tab, and resetTabBtn swaps the tab icons,
 * the title and the fragment together. The public mInfo, mPhotoView, mParent and mBg fields hold
 * the overlay state. Both tapping the photo and pressing back animate the photo back to mInfo and
 * then hide mParent.
 */
package com.zalleno.ifs.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.library.Info;
import com.bm.library.PhotoView;
import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.fragment.QuestAllFragment;
import com.zalleno.ifs.android.fragment.QuestMineFragment;

/**
 * 
 * 功能：在线问答.
 * 
 */
public class OnLineQuestMainActivity extends FragmentActivity implements
		View.OnClickListener {

	private LinearLayout backLinearLayout;
	private TextView titileView;

	private LinearLayout id_tab_online_quest_mine;
	private LinearLayout id_tab_online_quest_bottom_all;

	private Context mContext;
	private ImageView quest_img = null;

	/**
	 * 图片点击打开的动画工具类属性
	 * <p>
	 * Stays null until assigned from outside this class. While it is null, neither a tap on the
	 * image nor back closes the image viewer.
	 */
	public Info mInfo;

	/** 图片的容器 */
	public PhotoView mPhotoView;
	/** 整个界面的根布局 */
	public View mParent;
	/** 背景布局 */
	public View mBg;

	/** 初始化代码 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_quest);
		mContext = this;

		findViews();
		init();
		addListeners();

	}

	private void init() {
		titileView.setText("全部问答");
		replaceAll();
	}

	private void replaceAll() {
		QuestAllFragment fragment = QuestAllFragment.newInstance();
		FragmentManager fm = getSupportFragmentManager();
		// commitAllowingStateLoss does not throw when the activity state is already saved, but the
		// replacement can be lost on restore; each call puts a new fragment instance in place.
		fm.beginTransaction().replace(R.id.fragment_container, fragment)
				.commitAllowingStateLoss();
	}

	private void replaceMine() {
		QuestMineFragment fragment = QuestMineFragment.newInstance();
		FragmentManager fm = getSupportFragmentManager();
		fm.beginTransaction().replace(R.id.fragment_container, fragment)
				.commitAllowingStateLoss();
	}

	/**
	 * 切换 tab 被选中的样式.
	 * 
	 * @param id
	 */
	protected void resetTabBtn(int id) {
		// Each case marks its own tab focused and the other default; an id other than the two tabs
		// changes nothing.
		switch (id) {
		case R.id.id_tab_online_quest_bottom_all:
			((ImageButton) id_tab_online_quest_mine
					.findViewById(R.id.btn_tab_online_quest_mine))
					.setImageResource(R.drawable.ico_menu_qa_mine_default);
			((ImageButton) id_tab_online_quest_bottom_all
					.findViewById(R.id.btn_tab_onle_questbottom_all))
					.setImageResource(R.drawable.ico_menu_qa_all_focus);
			titileView.setText("全部问答");
			replaceAll();
			break;
		case R.id.id_tab_online_quest_mine:
			((ImageButton) id_tab_online_quest_mine
					.findViewById(R.id.btn_tab_online_quest_mine))
					.setImageResource(R.drawable.ico_menu_qa_mine_focus);
			((ImageButton) id_tab_online_quest_bottom_all
					.findViewById(R.id.btn_tab_onle_questbottom_all))
					.setImageResource(R.drawable.ico_menu_qa_all_default);
			titileView.setText("我的问答");
			replaceMine();
			break;
		}
	}

	/**
	 * 查找组件
	 */
	private void findViews() {
		backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);

		titileView = (TextView) findViewById(R.id.tv_title);
		id_tab_online_quest_bottom_all = (LinearLayout) this
				.findViewById(R.id.id_tab_online_quest_bottom_all);
		id_tab_online_quest_mine = (LinearLayout) this
				.findViewById(R.id.id_tab_online_quest_mine);
		quest_img = (ImageView) this.findViewById(R.id.quest_img);

		// These lookups cast mContext, so onCreate must set it before calling findViews.
		mParent = ((Activity) mContext).findViewById(R.id.parent);
		mBg = ((Activity) mContext).findViewById(R.id.bg);
		mPhotoView = (PhotoView) ((Activity) mContext).findViewById(R.id.img);
		mPhotoView.enable();
	}

	/**
	 * 注册监听器
	 */
	protected void addListeners() {
		id_tab_online_quest_bottom_all.setOnClickListener(this);
		id_tab_online_quest_mine.setOnClickListener(this);
		quest_img.setOnClickListener(this);
		backLinearLayout.setOnClickListener(this);
		// The overlay photo shares this click handler, under the id R.id.img.
		mPhotoView.setOnClickListener(this);
	}

	/** 点击事件的处理方法：关闭大图、切换 tab、提问、返回 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.img:
			if (mInfo != null)
				mPhotoView.animaTo(mInfo, new Runnable() {
					@Override
					public void run() {
						mParent.setVisibility(View.GONE);
					}
				});

			break;
		case R.id.id_tab_online_quest_bottom_all:
		case R.id.id_tab_online_quest_mine:
			resetTabBtn(v.getId());
			break;
		case R.id.quest_img:
			Intent intent = new Intent(mContext, QuestActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_back_operate:
			finish();
			break;
		}

	}

	@Override
	public void onBackPressed() {
		// While the overlay is visible, back is never passed to super; it only runs the close
		// animation.
		if (mParent.getVisibility() == View.VISIBLE) {
			if (mInfo != null)
				mPhotoView.animaTo(mInfo, new Runnable() {
					@Override
					public void run() {
						mParent.setVisibility(View.GONE);
					}
				});
		} else
			super.onBackPressed();
	}
}
