/*
 * Working replacement of afinal's FinalBitmap, written for this project from how the app calls it
 * (not the library's code). display(..) shows the loading bitmap, reads the image in the
 * background (an http(s) URL over java.net, anything else as a local file path), decodes it with
 * BitmapFactory and sets it on the main thread; when it cannot, the fail bitmap is set. Only the
 * last address asked for an ImageView is set on it, so recycled list rows show the right image.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Keeps no memory or disk cache, so every display(..) reads and decodes the whole image again, and
 * create(..) ignores its Context; the library's FinalBitmap keeps decoded bitmaps in memory and on
 * disk.
 */
public class FinalBitmap {

	private static final int TIMEOUT = 10 * 1000;

	private static final ExecutorService LOADER = Executors.newFixedThreadPool(2, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "afinal-bitmap");
			t.setDaemon(true);
			return t;
		}
	});

	/** The address last asked for each view; read and written on the main thread only. */
	private static final Map<ImageView, String> WANTED = new WeakHashMap<ImageView, String>();

	private FinalBitmap() {
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}

	public void display(ImageView imageView, String uri) {
		display(imageView, uri, null, null);
	}

	public void display(final ImageView imageView, final String uri, Bitmap loadingBitmap,
			final Bitmap loadfailBitmap) {
		if (imageView == null) {
			return;
		}
		WANTED.put(imageView, uri);
		if (loadingBitmap != null) {
			imageView.setImageBitmap(loadingBitmap);
		}
		if (TextUtils.isEmpty(uri)) {
			if (loadfailBitmap != null) {
				imageView.setImageBitmap(loadfailBitmap);
			}
			return;
		}
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		LOADER.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// The same String object: a later display(..) on this view, even of the
						// same address, replaces this one.
						if (WANTED.get(imageView) != uri) {
							return;
						}
						WANTED.remove(imageView);
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						} else if (loadfailBitmap != null) {
							imageView.setImageBitmap(loadfailBitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap load(String uri) {
		try {
			if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
				return BitmapFactory.decodeFile(uri);
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
			try {
				conn.setConnectTimeout(TIMEOUT);
				conn.setReadTimeout(TIMEOUT);
				if (conn.getResponseCode() >= 300) {
					return null;
				}
				InputStream in = conn.getInputStream();
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
