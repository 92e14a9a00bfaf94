/*
 * A pager adapter over two parallel lists, where views supplies the page views and photos supplies
 * the files they show. For this reason photos must have at least as many entries as views.
 */
package com.zalleno.ifs.android.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.entity.Photo;

import java.io.File;
import java.util.ArrayList;

/**
 * Pages of the photo preview: page i is views[i] showing the local file of photos[i].
 */
public class PhotoPreViewPageAdapter extends PagerAdapter {
	private ArrayList<View> views;
	private ArrayList<Photo> photos;

	public PhotoPreViewPageAdapter(ArrayList<View> views, ArrayList<Photo> photos) {
		this.views = views;
		this.photos = photos;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The pages are the views themselves, so an identity comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// The image is loaded again each time a page is instantiated, and it is scaled to fit
		// inside the img view without cropping.
		Picasso.with(container.getContext()).load(new File(photos.get(position).getPath())).fit().centerInside()
				.into((ImageView) view.findViewById(R.id.img));
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
