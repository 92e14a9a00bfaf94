/*
 * Horizontal strip adapter for photos chosen from local paths, where an empty or null path is a
 * slot that shows the add-image button instead of a photo. Photo paths load through
 * LocalImageLoader, with a late callback finding the cell by its path tag in mContainer, and each
 * shows a delete badge. A delete tap only reports the row position to OnDelSucListener, so what
 * the strip shows changes only after the owner edits paths and refreshes.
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
import com.zalleno.ifs.android.views.MyImageView;

import java.util.LinkedList;

public class PhotoLvAdapter extends BaseAdapter {
	private LinkedList<String> paths = null;
	private Context mContext = null;
	private OnDelSucListener delListener = null;
	private View mContainer;

	public PhotoLvAdapter(OnDelSucListener delListener,
                          LinkedList<String> paths, Context mContext, View mContainer) {
		this.delListener = delListener;
		this.paths = paths;
		this.mContext = mContext;
		this.mContainer = mContainer;
	}

	@Override
	public int getCount() {
		// No null check here: paths must be non-null from construction on.
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return (position < 0 || position >= paths.size()) ? null : paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row returns id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_horizontal_photo_lv, null);
			// init
			viewHolder.img = (MyImageView) convertView.findViewById(R.id.img);
			viewHolder.img_delete = (ImageView) convertView
					.findViewById(R.id.img_delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		initView(viewHolder, position);
		return convertView;
	}

	private void initView(final ViewHolder viewHolder, final int position) {
		String path = paths.get(position);
		// An empty or null path draws the add-image button and hides the delete badge.
		if (TextUtils.isEmpty(path)) {
			viewHolder.img.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.addimgbtn));
			viewHolder.img_delete.setVisibility(View.GONE);
		} else {
			// Tagging before loading means a late callback for a recycled cell's old path no
			// longer matches this view.
			viewHolder.img.setTag(path);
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
			// Visibility is set on both branches because a recycled cell may move between the add
			// slot and a photo.
			viewHolder.img_delete.setVisibility(View.VISIBLE);
			// A fresh listener is attached on each bind, so the captured position always belongs
			// to the row just bound.
			viewHolder.img_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (delListener != null) {
						// Passes the position captured at bind time. The listener does the
						// removal, since this adapter never changes paths.
						delListener.onDelting(position);
					}
				}
			});
		}
	}

	protected static class ViewHolder {
		private MyImageView img = null;
		private ImageView img_delete = null;
	}

	public interface OnDelSucListener {
		public void onDelting(int position);
	}

}
