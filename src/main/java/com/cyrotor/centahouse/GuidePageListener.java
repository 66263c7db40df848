/*
 * Forwards every page change of the guide pager to LogoGuideAct.updateDots so the indicator dots
 * follow the visible page; the scroll callbacks are ignored.
 */
package com.cyrotor.centahouse;

import android.support.v4.view.ViewPager;

/**
 * 引导页翻页时更新圆点
 */
final class GuidePageListener implements ViewPager.OnPageChangeListener {
	private final LogoGuideAct act;

	GuidePageListener(LogoGuideAct act) {
		this.act = act;
	}

	@Override
	public void onPageSelected(int position) {
		act.updateDots(position);
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
