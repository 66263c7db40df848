/*
 * Loads images from URLs into ImageViews using a size-bounded in-memory LRU cache and a file cache
 * on disk. Each request runs as a PhotoLoader on a pool of five threads. The loader calls
 * getBitmap (disk first, then network), fills memoryCache, and posts a DisplayTask to the UI
 * thread. viewUrls holds the latest URL requested for each view, and imageViewReused checks it
 * before and after loading, so a result for an older request does not land in a recycled view.
 */
package com.common.lib.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import com.util.DisplayUtils;
import com.cyrotor.centahouse.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImageLoader {

	/**
	 * Weak keys let a view drop out once nothing else holds it. The map is synchronized because
	 * pool threads read it while the UI thread writes it.
	 */
	private Map viewUrls = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private int reqWidth;
	private int reqHeight;
	private FileHelper fileCache;
	private ExecutorService executor;
	MemoryCache memoryCache = new MemoryCache();
	{
		reqWidth = DisplayUtils.displayMetrics.widthPixels;
		reqHeight = DisplayUtils.displayMetrics.heightPixels;
		fileCache = new HashFileHelper();
		executor = Executors.newFixedThreadPool(5);
	}

	/**
	 * Decodes in two passes: the first reads only the bounds and the second decodes at the chosen
	 * inSampleSize; any IOException yields null.
	 */
	private Bitmap decodeFile(File f) {
		Bitmap b = null;
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream stream1 = new FileInputStream(f);
			try {
				BitmapFactory.decodeStream(stream1, null, o);
			} finally {
				stream1.close();
			}
			int width = o.outWidth;
			int height = o.outHeight;
			int inSampleSize = 1;
			// Halves the size while both halves still reach the target. For example, a 4320x7680
			// file with a 1080x1920 target becomes 2160x3840 (size 2), then 1080x1920 (size 4),
			// then stops because 540 < 1080, giving inSampleSize 4.
			while (true) {
				if (width / 2 < reqWidth || height / 2 < reqHeight)
					break;
				width /= 2;
				height /= 2;
				inSampleSize *= 2;
			}
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = inSampleSize;
			FileInputStream stream2 = new FileInputStream(f);
			try {
				b = BitmapFactory.decodeStream(stream2, null, o2);
			} finally {
				stream2.close();
			}
		} catch (IOException e) {
		}
		return b;
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1; exceptions are logged and not rethrown, so
	 * the caller decodes whatever was written.
	 */
	private static void copyStream(InputStream is, OutputStream os) {
		try {
			byte[] bytes = new byte[1024];
			while (true) {
				int count = is.read(bytes, 0, 1024);
				if (count != -1)
					os.write(bytes, 0, count);
				else
					return;
			}
		} catch (Exception ex) {
			Log.e("", "CopyStream catch Exception...");
		}
	}

	private void queuePhoto(String url, ImageView imageView) {
		PhotoToLoad p = new PhotoToLoad(this, url, imageView);
		executor.submit(new PhotoLoader(this, p));
	}

	public final Bitmap getBitmapFromMemory(String url) {
		return memoryCache.get(url);
	}

	public final void displayImage(String url, ImageView imageView) {
		displayImageWithDefault(url, imageView, R.drawable.bg_pic);
	}

	public final void setSize(int width, int height) {
		reqWidth = width;
		reqHeight = height;
	}

	/**
	 * The URL is recorded first, so an older load still in flight for this view is seen as stale.
	 * A memory hit is shown at once; otherwise the placeholder is set unless defaultResId is -1,
	 * and a load is queued.
	 */
	public final void displayImageWithDefault(String url, ImageView imageView,
			int defaultResId) {
		viewUrls.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null)
			imageView.setImageBitmap(bitmap);
		else {
			if (defaultResId != -1)
				imageView.setImageResource(defaultResId);
			queuePhoto(url, imageView);
		}
	}

	/**
	 * Never shows a cached bitmap directly; every call queues a PhotoLoader that carries the
	 * callback.
	 */
	public final void displayImageWithCallback(String url,
			ImageView imageView, ImageDisplayCallback callback) {
		viewUrls.put(imageView, url);
		PhotoToLoad p = new PhotoToLoad(this, url, imageView, callback);
		executor.submit(new PhotoLoader(this, p));
	}

	/**
	 * True when the view now maps to a different URL or to none, meaning the result for
	 * photoToLoad is stale.
	 */
	final boolean imageViewReused(PhotoToLoad photoToLoad) {
		String tag = (String) viewUrls.get(photoToLoad.imageView);
		if (tag == null || !tag.equals(photoToLoad.url))
			return true;
		return false;
	}

	public final File getFile(String url) {
		return fileCache.getFile(url);
	}

	/**
	 * Like displayImageWithDefault but with no placeholder: on a miss the view keeps its current
	 * image.
	 */
	public final void displayCachedImage(String url, ImageView imageView) {
		viewUrls.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null)
			imageView.setImageBitmap(bitmap);
		else
			queuePhoto(url, imageView);
	}

	/**
	 * Runs on a pool thread. A cache file that is missing or fails to decode is replaced by a
	 * download (30 s connect and read timeouts, redirects followed), which is written to that file
	 * and then decoded; any exception returns null.
	 */
	final Bitmap getBitmap(final String url) {
		Bitmap bitmap = null;
		final File f = fileCache.getFile(url);
		if (f.exists()) {
			bitmap = decodeFile(f);
		}
		if (bitmap == null) {
			try {
				URL imageUrl = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) imageUrl
						.openConnection();
				try {
					conn.setConnectTimeout(30000);
					conn.setReadTimeout(30000);
					conn.setInstanceFollowRedirects(true);
					InputStream is = conn.getInputStream();
					try {
						OutputStream os = new FileOutputStream(f);
						try {
							copyStream(is, os);
						} finally {
							os.close();
						}
					} finally {
						is.close();
					}
				} finally {
					conn.disconnect();
				}
				bitmap = decodeFile(f);
			} catch (Exception ex) {
				Log.e("", "getBitmap catch Exception...\nmessage = "
						+ ex.getMessage());
				return null;
			}
		}
		return bitmap;
	}
}
