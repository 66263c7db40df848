/*
 * Finishes loading one pager photo. It hides the progress bar in every case. A null bitmap gets a
 * placeholder image, fitted to the center; a loaded bitmap gets pinch-zoom touch handling.
 */
package com.cyrotor.centahouse.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyrotor.centahouse.R;
import com.util.DataUtils;
import com.ui.widget.ImageZoomHelper;
import com.common.lib.image.ImageDisplayCallback;

final class PhotoLoadCallback implements ImageDisplayCallback {
	private final ProgressBar progressBar;
	final PhotoPagerAdapter owner;

	PhotoLoadCallback(PhotoPagerAdapter owner, ProgressBar progressBar) {
		this.owner = owner;
		this.progressBar = progressBar;
	}

	@Override
	public void onImageLoaded(ImageView view, Bitmap bitmap) {
		// On a failed load the view gets no zoom handler.
		if (DataUtils.isNull(bitmap)) {
			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
			view.setImageResource(R.drawable.bg_pic_big);
		} else {
			view.setOnTouchListener(new ImageZoomHelper());
		}
		progressBar.setVisibility(View.GONE);
	}
}
