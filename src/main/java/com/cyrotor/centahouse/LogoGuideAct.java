/*
 * Guide screen built from a ViewPager fed by GuidePagerAdapter, with a row of dot images below it,
 * one per page. updateDots moves the focused dot. Page changes go to a GuidePageListener that
 * holds this activity, and enterApp leaves either for city selection or for the main screen.
 */
package com.cyrotor.centahouse;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyrotor.base.BaseActivity;
import com.util.ActivityStarter;
import com.util.DisplayUtils;
import com.ui.util.SettingUtils;

public class LogoGuideAct extends BaseActivity {

	private GuidePagerAdapter pagerAdapter;
	private ViewPager viewPager;
	private LinearLayout dotIndicator;
	private int currentDot;
	/**
	 * Taken from the "type" extra, or 0 when the intent or its extras are missing, and passed on
	 * to the adapter.
	 */
	private int launchType;

	/** 离开引导页：需要选城市时进入城市选择，否则进入主界面 */
	static void enterApp(LogoGuideAct act) {
		if (SettingUtils.needSelectCity(App.appContext)) {
			OtherAct.startFirst(act, "city");
			act.finish();
		} else {
			ActivityStarter.startActivityByClass(act, MainAct.class);
			act.finish();
		}
	}
	
	/**
	 * Out-of-range indexes are ignored. Otherwise the previously focused dot is reset before the
	 * new one is focused, so only one dot shows focus.
	 */
	public final void updateDots(final int index) {
		if (index >= 0 && index < dotIndicator.getChildCount()) {
			((ImageView) dotIndicator.getChildAt(currentDot)).setImageResource(R.drawable.ic_dot_normal);
			currentDot = index;
			((ImageView) dotIndicator.getChildAt(currentDot)).setImageResource(R.drawable.ic_dot_focus);
		}
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logo_guide);
		if (getIntent() != null && getIntent().getExtras() != null)
			launchType = getIntent().getExtras().getInt("type", 0);
		else
			launchType = 0;

		viewPager = (ViewPager) findViewById(R.id.photo_gallery_viewpager);
		dotIndicator = (LinearLayout) findViewById(R.id.photo_gallery_viewpager_indicator);

		pagerAdapter = new GuidePagerAdapter(this, new int[] {R.drawable.bg_logo}, launchType, getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);

		int hPadding = DisplayUtils.dpToPx(2);
		if (pagerAdapter == null || pagerAdapter.getCount() == 0) {
			dotIndicator.removeAllViews();
		} else {
			dotIndicator.removeAllViews();
			int count = pagerAdapter.getCount();
			for (int i = 0; i < count; i++) {
				ImageView dot = new ImageView(this);
				// The first dot pads only its right side and the last only its left, so each gap
				// between neighbours totals 4 dp. With a single page the first branch applies.
				if (i == 0)
					dot.setPadding(0, 0, hPadding, 0);
				else if (i == count - 1)
					dot.setPadding(hPadding, 0, 0, 0);
				else
					dot.setPadding(hPadding, 0, hPadding, 0);
				dot.setImageResource(R.drawable.ic_dot_normal);
				dotIndicator.addView(dot);
			}
			
			// currentDot is still 0 here, so the first dot starts focused.
			updateDots(currentDot);
		}
		viewPager.setOnPageChangeListener(new GuidePageListener(this));
	}
}
