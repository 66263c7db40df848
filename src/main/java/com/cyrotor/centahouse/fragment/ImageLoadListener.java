/*
 * Sets how a loaded estate picture is scaled: a real bitmap is stretched to fill the view, while a
 * missing one is replaced by a placeholder drawable fitted to the centre.
 */
package com.cyrotor.centahouse.fragment;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.common.lib.image.ImageDisplayCallback;
import com.cyrotor.centahouse.R;
import com.util.DataUtils;

final class ImageLoadListener implements ImageDisplayCallback {
	final EstateDetailFragment fragment;

	ImageLoadListener(EstateDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onImageLoaded(ImageView imageView, Bitmap bitmap) {
		if (!DataUtils.isNull(bitmap)) {
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		} else {
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setImageResource(R.drawable.bg_pic_big);
		}
	}
}
