/*
 * Keeps a row of page-indicator dots in step with a ViewPager. On each page selection it resets
 * the previously highlighted dot to the normal image and highlights the dot at the new position.
 * Before the first selection, the container's tag must already hold an Integer index, and the
 * container needs one ImageView child per page.
 */
package com.cyrotor.pullmenu;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyrotor.centahouse.R;

final class DotPageChangeListener implements ViewPager.OnPageChangeListener {
	final PullUpGridMenu menu;
	private final LinearLayout dotContainer;
	
	DotPageChangeListener(PullUpGridMenu menu, LinearLayout dotContainer) {
		this.menu = menu;
		this.dotContainer = dotContainer;
	}
	
	@Override
	public final void onPageScrollStateChanged(int state) {
	}
	
	@Override
	public final void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	
	@Override
	public final void onPageSelected(int position) {
		// The container's tag holds the index of the currently highlighted dot
		int prevIndex = (Integer) this.dotContainer.getTag();
		ImageView dotView = (ImageView) this.dotContainer.getChildAt(prevIndex);
		dotView.setImageResource(R.drawable.pullmenu_dot_normal);
		dotView = (ImageView) this.dotContainer.getChildAt(position);
		dotView.setImageResource(R.drawable.pullmenu_dot_select);
		// Stored so the next selection knows which dot to reset.
		this.dotContainer.setTag(position);
	}
}
