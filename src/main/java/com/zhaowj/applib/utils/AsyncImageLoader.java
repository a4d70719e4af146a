/*
 * Fetches images by URL on a pool of three worker threads and keeps decoded bitmaps in a
 * process-wide LRU cache counted in bytes. loadImage returns a cached bitmap at once, or queues a
 * download that posts the bitmap to the main looper. There it is set only if the view still wants
 * that URL.
 */
package com.zhaowj.applib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images over HTTP on worker threads and keeps the decoded bitmaps in a memory cache
 * shared by all loaders.
 */
public class AsyncImageLoader {
	/**
	 * Capacity is one eighth of the maximum heap in bytes, for example 8 MB of bitmaps on a 64 MB
	 * heap, since sizeOf counts each bitmap's bytes.
	 */
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/**
	 * Static, so every loader shares these three threads and downloads beyond three wait in its
	 * queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	private final Handler handler;
	/** The last URL asked for each view, so a reused view only gets the image it asked for last. */
	private final Map<ImageView, String> requested = new WeakHashMap<ImageView, String>();

	public AsyncImageLoader(Context context) {
		// Posts go to the main looper whatever thread builds the loader, because ImageView may
		// only be changed there.
		handler = new Handler(context.getMainLooper());
	}

	/**
	 * Returns the cached bitmap of the URL, or null. When it is not cached, the image is loaded in
	 * the background and set on the view when it arrives; a failed load leaves the view as it is.
	 */
	public Bitmap loadImage(final ImageView imageView, final String url) {
		Bitmap bitmap = cache.get(url);
		// Recorded even on a cache hit, so a slower download of an earlier URL for the same view
		// no longer overwrites it. A URL asked for twice before it arrives is downloaded twice.
		requested.put(imageView, url);
		if (bitmap != null) {
			return bitmap;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = download(url);
				if (loaded == null) {
					return;
				}
				cache.put(url, loaded);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Compares with the view's latest request, so a recycled list row only
						// shows the image it asked for last.
						if (url.equals(requested.get(imageView))) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
		return null;
	}

	private static Bitmap download(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Ten seconds to connect and twenty to read; a timeout lands in the catch below and
			// yields null.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			// Any status other than 200, redirects included, gives null.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				// decodeStream returns null for data that is not an image, and that null passes
				// through.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				// Disconnects on every path, including the early return and exceptions.
				connection.disconnect();
			}
		}
	}
}
