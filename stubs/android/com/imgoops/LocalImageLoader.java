// Stand-in for the imgoops local image loader: decodes image files on worker threads, scaled down to the view's size, keeps them in an LRU cache and calls back on the main thread.
package com.imgoops;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocalImageLoader {
	private static final LocalImageLoader INSTANCE = new LocalImageLoader();
	private final ExecutorService pool = Executors.newFixedThreadPool(2);
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public interface ImageCallBack {
		void onImageLoader(Bitmap bitmap, String path);
	}

	public static LocalImageLoader getInstance() {
		return INSTANCE;
	}

	/** Returns the cached bitmap of path, or null and hands the decoded one to callBack later. */
	public Bitmap loadImage(final String path, final Point size, final ImageCallBack callBack) {
		Bitmap cached = cache.get(path);
		if (cached != null)
			return cached;
		final Handler main = new Handler(Looper.getMainLooper());
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decode(path, size);
				if (bitmap != null)
					cache.put(path, bitmap);
				main.post(new Runnable() {
					@Override
					public void run() {
						callBack.onImageLoader(bitmap, path);
					}
				});
			}
		});
		return null;
	}

	private static Bitmap decode(String path, Point size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (size != null && size.x > 0 && size.y > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			options.inSampleSize = Math.max(1, Math.max(options.outWidth / size.x, options.outHeight / size.y));
			options.inJustDecodeBounds = false;
		}
		return BitmapFactory.decodeFile(path, options);
	}
}
