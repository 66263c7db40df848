package com.cyrotor.centahouse.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyrotor.centahouse.R;
import com.util.DataUtils;
import com.common.lib.image.ImageDisplayCallback;

/**
 * Finishes an image load. A missing bitmap becomes a placeholder; a real one gets zoom.
 */
final class ImageLoadCallback implements ImageDisplayCallback {
	private final ProgressBar progressBar;
	final RoomTypeInfoFragment fragment;

	ImageLoadCallback(RoomTypeInfoFragment fragment, ProgressBar progressBar) {
		this.fragment = fragment;
		this.progressBar = progressBar;
	}

	@Override
	public void onImageLoaded(ImageView view, Bitmap bitmap) {
		// A placeholder is not zoomable, so no touch listener is set in this branch.
		if (DataUtils.isEmpty(bitmap)) {
			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
			view.setImageResource(R.drawable.bg_pic_big);
		} else {
			view.setOnTouchListener(fragment.createTouchListener());
		}
		// The spinner is hidden on both success and failure.
		progressBar.setVisibility(View.GONE);
	}
}
