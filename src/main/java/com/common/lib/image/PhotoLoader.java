/*
 * Pool-thread job for one request: return early if the request is stale, fetch through getBitmap,
 * store the result in memoryCache, and post a DisplayTask to the view's Activity unless the view
 * was rebound meanwhile.
 */
package com.common.lib.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import java.util.Iterator;

final class PhotoLoader implements Runnable {
    final ImageLoader imageLoader;
    PhotoToLoad photoToLoad;

    PhotoLoader(ImageLoader l, PhotoToLoad p)
    {
        this.imageLoader = l;
        photoToLoad = p;
    }

	public final void run() {
		if (imageLoader.imageViewReused(photoToLoad))
			photoToLoad.runCallback();
		else {
			Bitmap bmp = imageLoader.getBitmap(photoToLoad.url);
			MemoryCache cache = imageLoader.memoryCache;
			String url = photoToLoad.url;
			try {
				// When an entry is replaced, the old bitmap's size is subtracted first, so
				// currentSize stays the sum of the stored sizes; a null result is stored too and
				// counts as 0.
				if (cache.entries.containsKey(url)) {
					cache.currentSize -= MemoryCache
							.sizeOf((Bitmap) cache.entries.get(url));
				}
				cache.entries.put(url, bmp);
				cache.currentSize += MemoryCache.sizeOf(bmp);
				Log.i("MemoryCache", "cache size=" + cache.currentSize
						+ " length=" + cache.entries.size());
				

			    // Evicts from the least recently used end until the size is back under the limit.
			    // For example, with a 20 MB limit and 21 MB stored, removing a 2 MB first entry
			    // leaves 19 MB and stops.
			    if (cache.currentSize > cache.maxSize) {
		            Iterator iterator = cache.entries.entrySet().iterator();
					while (iterator.hasNext()) {
						java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
						cache.currentSize -= MemoryCache.sizeOf((Bitmap) entry.getValue());
						iterator.remove();
						if (cache.currentSize <= cache.maxSize)
							break;
					}
					Log.i("MemoryCache", "Clean cache. New size " + cache.entries.size());
			    }
			} catch (Throwable t) {
			    t.printStackTrace();
			}

			if (imageLoader.imageViewReused(photoToLoad))
				photoToLoad.runCallback();
			else {
				// The view's context must be an Activity, because the post goes through
				// runOnUiThread.
				DisplayTask task = new DisplayTask(imageLoader, bmp,
						photoToLoad);
				((Activity) photoToLoad.imageView.getContext())
						.runOnUiThread(task);
			}
		}
	}
}
