// Stand-in for the afinal library's FinalBitmap: loads an image over HTTP and shows it in an ImageView.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * display() fetches the URL on FinalHttp's worker threads, decodes it with BitmapFactory and sets it
 * on the main thread. When one view is given several URLs, only the last one is shown. A failed
 * load leaves the view as it was.
 */
public class FinalBitmap {
	/** The last URL asked for each view; touched on the main thread only. */
	private static final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private FinalBitmap() {
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}

	public void display(final ImageView imageView, final String url) {
		if (imageView == null) {
			return;
		}
		if (url == null || url.length() == 0) {
			pending.remove(imageView);
			return;
		}
		pending.put(imageView, url);
		// Every call fetches the URL again: nothing is cached in memory or on disk as in afinal's
		// FinalBitmap, so a list that rebinds its rows reloads each image.
		FinalHttp.WORKERS.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				if (bitmap == null) {
					return;
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(pending.get(imageView))) {
							pending.remove(imageView);
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap load(String url) {
		HttpURLConnection conn = null;
		try {
			conn = FinalHttp.open(url, "GET");
			int code = conn.getResponseCode();
			if (code < 200 || code > 299) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException | RuntimeException e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
