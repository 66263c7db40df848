/*
 * Pager adapter for the guide screens. It creates one center-cropped ImageView per image id on
 * demand and removes it when the pager discards it. Only the last page listens for taps. There, a
 * launchType of 0 enters the app and any other value just finishes the guide.
 */
package com.cyrotor.centahouse;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 引导页：每张图一页，点击最后一页离开
 */
final class GuidePagerAdapter extends PagerAdapter implements View.OnClickListener {
	private final LogoGuideAct act;
	private final int[] imageIds;
	private final int launchType;

	GuidePagerAdapter(LogoGuideAct act, int[] imageIds, int launchType, FragmentManager fm) {
		this.act = act;
		this.imageIds = imageIds;
		this.launchType = launchType;
	}

	@Override
	public int getCount() {
		return imageIds.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The pages are the views themselves, because instantiateItem returns the ImageView it
		// added.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView page = new ImageView(act);
		page.setScaleType(ImageView.ScaleType.CENTER_CROP);
		page.setImageResource(imageIds[position]);
		// Earlier pages ignore taps, so the user has to swipe to the last image to leave.
		if (position == imageIds.length - 1) {
			page.setOnClickListener(this);
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void onClick(View v) {
		// LogoJumpTask opens the guide with type 0 on first launch, which is the case that enters
		// the app.
		if (launchType == 0) {
			LogoGuideAct.enterApp(act);
		} else {
			act.finish();
		}
	}
}
