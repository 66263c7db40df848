package com.cyrotor.centahouse.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.common.lib.image.ImageDisplayCallback;
import com.cyrotor.centahouse.R;
import com.util.DataUtils;

/**
 * Finishes a room type image load (a pager page or the single room type page): fallback image on
 * failure, zoom on success, spinner hidden either way.
 */
final class ImageLoadCallback implements ImageDisplayCallback
{
	final RoomTypeAdapter2 adapter;
	final RoomTypeInfoFragment fragment;
	private final ProgressBar progressBar;
	ImageLoadCallback(RoomTypeAdapter2 adapter, ProgressBar pb)
	{
		this.adapter = adapter;
		this.fragment = null;
		this.progressBar = pb;
	}

	ImageLoadCallback(RoomTypeInfoFragment fragment, ProgressBar progressBar)
	{
		this.adapter = null;
		this.fragment = fragment;
		this.progressBar = progressBar;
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
			imageView.setOnTouchListener(adapter != null ? adapter.createTouchListener() : fragment.createTouchListener());
		}
		// Runs in both branches so the spinner never stays visible.
		progressBar.setVisibility(View.GONE);
	}
}
