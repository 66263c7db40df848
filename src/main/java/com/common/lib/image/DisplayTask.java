/*
 * Runs on the UI thread after PhotoLoader has fetched a bitmap. The bitmap is set on the view only
 * if the view is still bound to the same URL and the bitmap is non-null, and the callback runs
 * either way.
 */
package com.common.lib.image;

import android.graphics.Bitmap;

final class DisplayTask implements Runnable {

	final ImageLoader imageLoader;
	Bitmap bitmap;
	PhotoToLoad photoToLoad;

	public DisplayTask(ImageLoader imageLoader, Bitmap bmp,
			PhotoToLoad photoToLoad) {
		this.imageLoader = imageLoader;
		bitmap = bmp;
		this.photoToLoad = photoToLoad;
	}

	public final void run() {
		if (imageLoader.imageViewReused(photoToLoad))
			photoToLoad.runCallback();
		else {
			if (bitmap != null) {
				photoToLoad.bitmap = bitmap;
				photoToLoad.imageView.setImageBitmap(bitmap);
			}
			photoToLoad.runCallback();
		}
	}
}
