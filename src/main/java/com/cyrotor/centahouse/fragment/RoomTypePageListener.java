/*
 * Keeps the page counter title in step with the pager. It skips updates until LoadRoomTypesTask
 * has set the adapter, because updatePageTitle needs the adapter's item count.
 */
package com.cyrotor.centahouse.fragment;

import android.support.v4.view.ViewPager;

final class RoomTypePageListener implements ViewPager.OnPageChangeListener
{
	final RoomTypeFragment owner;

	RoomTypePageListener(RoomTypeFragment fragment)
	{
		this.owner = fragment;
	}
	
	@Override
	public final void onPageScrollStateChanged(int status)
	{
	}

	@Override
	public final void onPageScrolled(int page, float poffset, int poffsetPixels)
	{
	}

	@Override
	public final void onPageSelected(int page)
	{
		if (owner.adapter != null)   owner.updatePageTitle(owner.viewPager.getCurPosition());
	}
}
