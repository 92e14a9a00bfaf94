/*
 * Sets up the process-wide services at startup: the shared Volley queue, an image loader backed by
 * a small memory cache, and a location client. The location client's listener writes the located
 * city into two optional labels and broadcasts it to the rest of the app.
 */
package com.zalleno.ifs.android;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.zalleno.ifs.android.request.RequestManager;

public class ClientApplication extends Application {
	/**
	 * Static so that screens can reach it without holding the Application, and it stays null until
	 * onCreate runs.
	 */
	public static ImageLoader mImageLoader;
	public LocationClient mLocationClient;
	// 首页和城市选择界面的城市显示控件，定位成功后写入城市名
	public TextView cityText;
	public TextView cityTextSelect;

	@Override
	public void onCreate() {
		super.onCreate();
		// This must run first, because the ImageLoader below takes its queue from RequestManager.
		RequestManager.init(this);
		// With the default entry size the cache counts entries rather than bytes, so it holds at
		// most 20 bitmaps and evicts the least recently used one.
		final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);
		mImageLoader = new ImageLoader(RequestManager.getRequestQueue(), new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				String city = location.getCity();
				// A null or empty city ends the callback early, which leaves both labels unchanged
				// and sends no broadcast.
				if (TextUtils.isEmpty(city)) {
					return;
				}
				if (cityText != null) {
					cityText.setText(city);
				}
				if (cityTextSelect != null) {
					cityTextSelect.setText(city);
				}
				Intent intent = new Intent("com.zalleno.ifs.android.locationend");
				intent.putExtra("city", city);
				sendBroadcast(intent);
			}
		});
	}
}
