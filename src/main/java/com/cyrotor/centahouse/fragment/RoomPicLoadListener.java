/*
 * Replaces a failed room-type picture with a placeholder fitted to the centre; when a bitmap
 * arrives nothing changes, so the view keeps the scale type the adapter set.
 */
package com.cyrotor.centahouse.fragment;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.common.lib.image.ImageDisplayCallback;
import com.cyrotor.centahouse.R;
import com.util.DataUtils;

final class RoomPicLoadListener implements ImageDisplayCallback {
	final RoomTypeAdapter adapter;

	RoomPicLoadListener(RoomTypeAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onImageLoaded(ImageView imageView, Bitmap bitmap) {
		if (DataUtils.isNull(bitmap)) {
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setImageResource(R.drawable.bg_pic);
		}
	}
}
