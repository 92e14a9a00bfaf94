/*
 * List adapter for choosing local photos, where each row shows a thumbnail and a tappable
 * selection badge. initView binds each Photo, asking LocalImageLoader for the bitmap and, when it
 * is not ready, letting the callback find the row again by its path tag inside mContainer.
 * Selection lives on the Photo objects and is mirrored in selectedNum and selectedPhotos, which
 * the host can read or replace through the accessors. Each badge tap updates the state, refreshes
 * the list and reports to the SelectChangeListener, and the cap is checked against whichever of
 * QuestActivity or ReplyActivity is the context.
 */
package com.zalleno.ifs.android.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.imgoops.LocalImageLoader;
import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.activity.QuestActivity;
import com.zalleno.ifs.android.activity.ReplyActivity;
import com.zalleno.ifs.android.entity.Photo;
import com.zalleno.ifs.android.views.MyImageView;

import java.util.ArrayList;

public class ChoosePhotoLvAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Photo> photos;
	private int selectedNum = 0;
	private ArrayList<Photo> selectedPhotos = new ArrayList<Photo>();
	/**
	 * Public, static and not final, so a change applies to every instance of this adapter.
	 */
	public static int MAX_NUM_CAN_CHOOSE = 5;
	private SelectChangeListener selectChangeListener;
	private View mContainer;

	/**
	 * Returns the live list, so changes a caller makes to it carry into later taps and listener
	 * calls.
	 */
	public ArrayList<Photo> getSelectedPhotos() {
		return selectedPhotos;
	}

	/**
	 * selectedNum is kept apart from this list, so a caller who replaces one must set the other to
	 * match, since each tap moves both by one.
	 */
	public void setSelectedPhotos(ArrayList<Photo> selectedPhotos) {
		this.selectedPhotos = selectedPhotos;
	}

	public int getSelectedNum() {
		return selectedNum;
	}

	public void setSelectedNum(int selectedNum) {
		this.selectedNum = selectedNum;
	}

	public ChoosePhotoLvAdapter(Context mContext, ArrayList<Photo> photos, View mContainer, SelectChangeListener selectChangeListener) {
		this.mContext = mContext;
		this.photos = photos;
		this.mContainer = mContainer;
		this.selectChangeListener = selectChangeListener;
	}

	@Override
	public int getCount() {
		return photos == null ? 0 : photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_choose_photo_lv, null);
			// init
			viewHolder.img = (MyImageView) convertView.findViewById(R.id.img);
			viewHolder.select_flag_img = (ImageView) convertView
					.findViewById(R.id.select_flag_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		initView(viewHolder, position);
		return convertView;
	}

	private void initView(final ViewHolder viewHolder, int position) {
		final Photo p = photos.get(position);
		if (p != null) {
			String path = p.getPath();
			// Tagging before loading, recycled rows included, means a late callback for a row's
			// old path no longer matches it and cannot draw the wrong photo.
			viewHolder.img.setTag(path);
			if (!TextUtils.isEmpty(path)) {
                Bitmap bitmap = LocalImageLoader.getInstance().loadImage(path,
						viewHolder.img.getPoint(), new LocalImageLoader.ImageCallBack() {

							@Override
							public void onImageLoader(Bitmap bitmap, String path) {
								if (bitmap != null) {
									ImageView mImageView = (ImageView) mContainer
											.findViewWithTag(path);
									if (bitmap != null && mImageView != null) {
										mImageView.setImageBitmap(bitmap);
										notifyDataSetChanged();
									}
								}
							}
						});
				if (bitmap != null) {
					viewHolder.img.setImageBitmap(bitmap);
				}
				View.OnClickListener listner = new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Deselecting always goes through, whatever the context.
						if (p.isSelected()){
							selectedNum--;
							p.setSelected(false);
							selectedPhotos.remove(p);
						}else{
							// Both host types get the same rule: refuse when this adapter's count
							// plus the host's already-selected count equals MAX_NUM_CAN_CHOOSE,
							// for example 1 + 4 = 5. Any other context leaves the photo
							// unselected.
							if (mContext instanceof QuestActivity) {
								QuestActivity activity = (QuestActivity)mContext;
								int alreadSelected = activity.getAlreadSelected();
								if(selectedNum+alreadSelected == MAX_NUM_CAN_CHOOSE){
									activity.showToast("最多只能选择"+ChoosePhotoLvAdapter.MAX_NUM_CAN_CHOOSE+"张图片");
								}else{
									selectedNum++;
									p.setSelected(true);
									selectedPhotos.add(p);
								}
							}else if(mContext instanceof ReplyActivity){
								ReplyActivity activity = (ReplyActivity) mContext;
								int alreadySelected = activity.getAlreadSelected();
								if(selectedNum+alreadySelected == MAX_NUM_CAN_CHOOSE){
									activity.showToast("最多只能选择"+ChoosePhotoLvAdapter.MAX_NUM_CAN_CHOOSE+"张图片");
								}else{
									selectedNum++;
									p.setSelected(true);
									selectedPhotos.add(p);
								}
							}
						}
						// Runs after every tap, even one refused by the cap, and in that case
						// reports the counts unchanged.
						notifyDataSetChanged();
						selectChangeListener.onSelectChange(selectedNum,selectedPhotos);
					}
				};
				
				if (p.isSelected()){
					viewHolder.select_flag_img.setImageResource(R.drawable.photo_selected);
				}else{
					viewHolder.select_flag_img.setImageResource(R.drawable.photo_diselected);
				}
				viewHolder.select_flag_img.setOnClickListener(listner);
			}
		}
	}
	
	private static class ViewHolder {
		private MyImageView img;
		private ImageView select_flag_img;
	}
	
	public interface SelectChangeListener{
		void onSelectChange(int selectedNum,ArrayList<Photo> selectedPhotos);
	}

}
