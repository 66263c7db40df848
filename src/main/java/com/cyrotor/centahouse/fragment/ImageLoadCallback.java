package com.cyrotor.centahouse.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.common.lib.image.ImageDisplayCallback;
import com.cyrotor.centahouse.R;
import com.util.DataUtils;

/**
 * Finishes a page image load: fallback image on failure, zoom on success, spinner hidden either
 * way.
 */
final class ImageLoadCallback implements ImageDisplayCallback
{
	final RoomTypeAdapter2 adapter;
	private final ProgressBar progressBar;
	ImageLoadCallback(RoomTypeAdapter2 adapter, ProgressBar pb)
	{
		this.adapter = adapter;
		this.progressBar = pb;
	}
	
	@Override
	public final void onImageLoaded(ImageView imageView, Bitmap bitmap)
	{
		// A null bitmap shows the placeholder centred and without zoom.
		if(DataUtils.isNull(bitmap))
		{
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setImageResource(R.drawable.bg_pic_big);
		}
		else
		{
			imageView.setOnTouchListener(adapter.createTouchListener());
		}
		// Runs in both branches so the spinner never stays visible.
		progressBar.setVisibility(View.GONE);
	}
}
