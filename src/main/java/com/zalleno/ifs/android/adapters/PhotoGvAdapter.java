/*
 * Binds image ids to PhotoView cells that Picasso loads over the network. Each bind disables the
 * cell and clears its click listener, and only Picasso's success callback re-enables the PhotoView
 * and attaches the tap handler, so a cell still showing the placeholder cannot be opened. The tap
 * copies the cell's info and drawable into the host activity's public mInfo, mPhotoView and
 * mParent fields, shows mParent, then animates the large view from the cell's info.
 */
package com.zalleno.ifs.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bm.library.PhotoView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.activity.OnLineQuestMainActivity;
import com.zalleno.ifs.android.activity.ReplyActivity;

/**
 * Grid of server-side images named by the id strings in imageIds. A tap on a loaded image opens it in the
 * host activity's full-size PhotoView.
 */
public class PhotoGvAdapter extends BaseAdapter {
	protected String[] imageIds = null;
	protected Context mContext = null;
	private AlphaAnimation in = new AlphaAnimation(0,1);
	private AlphaAnimation out = new AlphaAnimation(1,0);
	
	public PhotoGvAdapter(String[] imageIds, Context mContext) {
		this.imageIds = imageIds;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return imageIds == null ? 0 : imageIds.length;
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions return null rather than throwing.
		return (position < 0 || position >= imageIds.length) ? null : imageIds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Position 0 always gets a freshly inflated cell, even when a recycled one is offered;
		// other positions reuse convertView.
		if (position == 0 || convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_photo_gv, null);
			// init
			viewHolder.img = (PhotoView)convertView.findViewById(R.id.img);
			viewHolder.img.disenable();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		initView(viewHolder, position);
		return convertView;
	}

	protected void initView(final ViewHolder viewHolder, int position) {

			String imageId = imageIds[position];

			// Each id is appended to a fixed download path to form the URL Picasso loads.
			String path = "https://files.example/ifs-server/wap/download/id/" + imageId;
			viewHolder.img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			viewHolder.img.disenable();
			// Clearing the listener matters on recycled cells, which could otherwise open the
			// previous image before the new one loads.
			viewHolder.img.setOnClickListener(null);
			Picasso.with(this.mContext).load(path)
					.placeholder(R.drawable.moren_img)
					.into(viewHolder.img, new Callback() {
						@Override
						public void onSuccess() {
							viewHolder.img.enable();

							viewHolder.img.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// mInfo and the drawable are set before mParent is shown and
									// animaFrom starts, so the animation begins from the tapped
									// cell. Contexts other than these two activities ignore the
									// tap.
									if(mContext instanceof OnLineQuestMainActivity){
										((OnLineQuestMainActivity)mContext).mInfo = viewHolder.img.getInfo();
										((OnLineQuestMainActivity)mContext).mPhotoView.setImageDrawable(viewHolder.img.getDrawable());
										((OnLineQuestMainActivity)mContext).mParent.setVisibility(View.VISIBLE);
										((OnLineQuestMainActivity)mContext).mPhotoView.animaFrom(viewHolder.img.getInfo());


									}else if(mContext instanceof ReplyActivity){
										((ReplyActivity)mContext).mInfo = viewHolder.img.getInfo();
										((ReplyActivity)mContext).mPhotoView.setImageDrawable(viewHolder.img.getDrawable());
										((ReplyActivity)mContext).mParent.setVisibility(View.VISIBLE);
										((ReplyActivity)mContext).mPhotoView.animaFrom(viewHolder.img.getInfo());

									}
								}
							});
						}

						// A failed load leaves the placeholder in a disabled cell with no click
						// listener.
						@Override
						public void onError() {

						}
					});

	}

	public static class ViewHolder {
		protected PhotoView img = null;
	}

}
