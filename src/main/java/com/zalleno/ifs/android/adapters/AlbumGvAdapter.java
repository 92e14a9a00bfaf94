/*
 * Grid adapter for picking local photos from an album, where each cell shows a thumbnail and a
 * tappable selection badge. getView recycles cells through ViewHolder, and initView binds each
 * Photo: it asks LocalImageLoader for the bitmap, uses it at once if one comes back, and otherwise
 * lets the callback find the cell again by its path tag inside mContainer. Selection state lives
 * on the Photo objects and is mirrored in selectedNum and selectedPhotos. Every badge tap reports
 * the count and list to the SelectChangeListener, and the cap also counts the photos the host
 * ChoosePhotoAlbumActivity already holds.
 */
package com.zalleno.ifs.android.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.imgoops.LocalImageLoader;
import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.activity.ChoosePhotoAlbumActivity;
import com.zalleno.ifs.android.entity.Photo;
import com.zalleno.ifs.android.views.MyImageView;

import java.util.ArrayList;

public class AlbumGvAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Photo> photos;
	private int selectedNum = 0;
	private ArrayList<Photo> selectedPhotos = new ArrayList<Photo>();
	/**
	 * Public, static and not final, so a change applies to every instance of this adapter at once.
	 */
	public static int MAX_CHOOSE_NUM = 5;
	private SelectChangeListener selectChangeListener;
	/**
	 * The grid searched by path tag when a bitmap arrives late; it must contain the cells this
	 * adapter creates.
	 */
	private View mContainer;

	public AlbumGvAdapter(Context mContext, ArrayList<Photo> photos, View mContainer,
						  SelectChangeListener selectChangeListener) {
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
					R.layout.item_album_gv, null);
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
			// The tag is set before loading, recycled cells included, so a late callback for a
			// cell's old path no longer matches this image view and cannot draw over it.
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
										// Redraws the grid after a late bitmap has been set on its
										// cell.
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
						// Deselecting always goes through and needs no host activity.
						if (p.isSelected()){
							selectedNum--;
							p.setSelected(false);
							selectedPhotos.remove(p);
						}else{
							// With any other context, tapping an unselected photo changes nothing,
							// yet the grid still refreshes and the listener is still called.
							if (mContext instanceof ChoosePhotoAlbumActivity) {
								ChoosePhotoAlbumActivity activity = (ChoosePhotoAlbumActivity)mContext;
								int alreadSelected = activity.getAlreadSelected();
								// The cap counts both sides: with 2 photos already held by the
								// activity and 3 picked here, 3 + 2 = 5 and the tap only shows the
								// toast.
								if(selectedNum+alreadSelected == MAX_CHOOSE_NUM){
									activity.showToast("最多只能选择"+AlbumGvAdapter.MAX_CHOOSE_NUM+"张图片");
								}else{
									selectedNum++;
									p.setSelected(true);
									selectedPhotos.add(p);
									tipScaleAnim(viewHolder.select_flag_img);
								}
							}
						}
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
		public void onSelectChange(int selectedNum,ArrayList<Photo> selectedPhotos);
	}
	
	private void tipScaleAnim(ImageView view){
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.4f, 1.0f, 1.4f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
		// One repeat plays the 350 ms grow from 1.0 to 1.4 times twice, centred on the badge.
		scaleAnimation.setRepeatCount(1);
		scaleAnimation.setDuration(350);
		scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		view.startAnimation(scaleAnimation);
	}

}
