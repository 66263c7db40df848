/*
 * Supplies one page per photo for the estate photo pager. The photos are taken from the given
 * group's Item list. Each page shows the photo caption and an image: a bitmap already in the
 * loader's memory cache is set at once with zoom enabled, otherwise a progress bar shows while
 * PhotoLoadCallback waits for the asynchronous load.
 */
package com.cyrotor.centahouse.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyrotor.base.BaseFragment;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.R;
import com.cyrotor.view.LoopPagerAdapter;
import com.ui.widget.ImageZoomHelper;
import com.ui.widget.JsonNode;
import com.common.lib.image.ImageLoader;

public final class PhotoPagerAdapter extends LoopPagerAdapter {
	private JsonNode group;
	private BaseFragment fragment;
	private ImageLoader imageCache;
	public PhotoPagerAdapter(BaseFragment fragment, JsonNode group, ImageLoader imageCache) {
		// The pages come from the group's Item list; the photos fragment passes its combined
		// all-photos group.
		super(fragment.context, group.getChildList("Item"));
		this.group = group;
		this.fragment = fragment;
		this.imageCache = imageCache;
	}
	@Override
	public View createView(int position) {
		View view = fragment.getLayoutInflater().inflate(R.layout.room_all__item, null);
		JsonNode item = getItem(position);
		((TextView) view.findViewById(R.id.inner_title)).setText(item.getValue("ImgDes"));
		ImageView photoView = (ImageView)view.findViewById(R.id.inner_img);
		ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.inner_progress);
		// The image URL is derived from the item's ImageID through App.
		String url = App.getImageUrl(item.getValue("ImageID"));
		Bitmap imageBitmap = imageCache.getBitmapFromMemory(url);
		// On a cache miss the page is returned at once and the image arrives later through the
		// callback.
		if (imageBitmap == null) {
			progressBar.setVisibility(View.VISIBLE);
			imageCache.displayImageWithCallback(url, photoView, new PhotoLoadCallback(this, progressBar));
		} else {
			photoView.setImageBitmap(imageBitmap);
			photoView.setOnTouchListener(new ImageZoomHelper());
		}
		return view;
	}
	/**
	 * Page taps are not handled.
	 */
	@Override
	public void onClick(View v) {
	}
}
