/*
 * Receives the view and the bitmap that was shown, or null if the load failed or the view was
 * rebound.
 */
package com.common.lib.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

public abstract interface ImageDisplayCallback {
	public abstract void onImageLoaded(ImageView imageView, Bitmap bitmap);
}
