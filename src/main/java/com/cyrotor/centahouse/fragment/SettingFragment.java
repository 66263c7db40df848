/*
 * Builds a settings list of tappable rows and opens the matching page through SettingAct when a
 * row is tapped. TITLES and KEYS are parallel arrays: entry i of both describes the same row, so
 * they must keep the same length and order.
 */
package com.cyrotor.centahouse.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrotor.base.BaseFragment;
import com.cyrotor.base.FilterParams;
import com.cyrotor.centahouse.R;
import com.cyrotor.centahouse.SettingAct;
import com.util.AppColors;
import com.util.DisplayUtils;

/**
 * 设置：关于、推荐二维码、版权信息
 */
public final class SettingFragment extends BaseFragment {
	private static final String[] TITLES = { "关于", "推荐二维码", "版权信息" };
	/**
	 * 对应 SettingAct 的页面标识
	 */
	private static final String[] KEYS = { "About", "RecommandQrc", "CopyrightInformation" };
	private View titlebar;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Guarded so the rows are built only once, even if onActivityCreated runs again.
		if (titlebar == null) {
			titlebar = addTitlebar(0, "设置", true);
			int padding = DisplayUtils.dpToPx(16);
			for (int i = 0; i < KEYS.length; i++) {
				TextView row = new TextView(context);
				row.setText(TITLES[i]);
				// The tag carries the page key that onClick hands to SettingAct.start.
				row.setTag(KEYS[i]);
				row.setTextSize(16);
				row.setTextColor(AppColors.colorSlate);
				row.setBackgroundColor(Color.WHITE);
				row.setGravity(Gravity.CENTER_VERTICAL);
				row.setPadding(padding, 0, padding, 0);
				row.setOnClickListener(this);
				layoutRoot.addView(row, DisplayUtils.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(48)));
				// A divider follows every row, including the last one.
				layoutRoot.addView(FilterParams.createDivider(context));
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.titlebar_back) {
			exit();
		} else if (v.getTag() != null) {
			// Any tagged view is treated as a settings row, so its tag must be a String page key.
			SettingAct.start(getMyBaseAct(), (String) v.getTag());
		}
	}
}
