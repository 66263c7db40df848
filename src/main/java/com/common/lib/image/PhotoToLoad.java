/*
 * Describes one request: URL, target view and optional callback. bitmap is filled in by
 * DisplayTask only when the view is still bound and a bitmap arrived, so runCallback passes null
 * otherwise and does nothing when there is no callback.
 */
package com.common.lib.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class PhotoToLoad {
	final ImageLoader imageLoader;
	public ImageDisplayCallback callback;
	public Bitmap bitmap;
	public ImageView imageView;
	public String url;

	public PhotoToLoad(ImageLoader imgLoader, String u, ImageView i) {
		imageLoader = imgLoader;
		url = u;
		imageView = i;
	}
	
	public PhotoToLoad(ImageLoader imgLoader, String u, ImageView i, ImageDisplayCallback cb)
	{
		imageLoader = imgLoader;
		url = u;
		imageView = i;
		callback = cb;
	}
	
	public final void runCallback()
	{
		if(callback!=null)
			callback.onImageLoaded(imageView, bitmap);
	}
}
