/*
 * Shows all photos of one estate in a pager, with a horizontal strip of one tab per photo group.
 * PhotosLoadTask fills photoGroups, groupStarts, itemPositions, tabViews and adapter, and builds
 * the tabs. After that, every page change calls refreshTabSelection to highlight the current
 * group's tab, scroll it toward the middle and put the group name and index in the title. Tapping
 * a tab jumps to that group's first photo.
 */
package com.cyrotor.centahouse.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrotor.base.BaseFragment;
import com.cyrotor.centahouse.R;
import com.cyrotor.view.MyViewPager;
import com.base.task.HttpTask;
import com.util.DisplayUtils;
import com.ui.widget.JsonNode;

import java.util.HashMap;
import java.util.List;

public final class EstatePhotosFragment extends BaseFragment {
	String estateId;
	private View titlebar;
	private HorizontalScrollView tagScroll;
	LinearLayout tagLayout;
	private View contentView;
	MyViewPager viewPager;
	PhotoPagerAdapter adapter;
	/**
	 * Groups as returned by the server; each group has a PhotoType name and an Item list.
	 */
	List photoGroups;
	JsonNode allGroup;
	/**
	 * Start index of each group in the flat photo list, with one extra entry holding the total
	 * count.
	 */
	int[] groupStarts;
	/**
	 * Maps each group node to the pager index of its first photo.
	 */
	HashMap itemPositions = new HashMap();
	/**
	 * Maps each group node to its tab view.
	 */
	HashMap tabViews = new HashMap();
	private View selectedTab;
	private HttpTask loadTask;
	public EstatePhotosFragment(String estateId) {
		this.estateId = estateId;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (titlebar == null)
			titlebar = addTitlebar(0, "", true);
		if (contentView == null) {
			contentView = getLayoutInflater().inflate(R.layout.room_all, null);
			viewPager = (MyViewPager) contentView.findViewById(R.id.viewpager);
			tagLayout = (LinearLayout) contentView.findViewById(R.id.layout_btns);
			tagLayout.setMinimumWidth(DisplayUtils.displayMetrics.widthPixels);
			tagScroll = (HorizontalScrollView) tagLayout.getParent();
			viewPager.setOnPageChangeListener(new PhotoPageChangeListener(this));
			layoutRoot.addView(contentView, DisplayUtils.createMatchParentParams());
		}
		// Photos are requested again each time this runs; the task is kept so onDestroy can remove
		// it.
		loadTask = new PhotosLoadTask(this, context);
		loadTask.setProgressDialog("正在加载中");
		loadTask.execute();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			exit();
			break;
		}
	}
	@Override
	public void onDestroy() {
		removeTask(loadTask);
		super.onDestroy();
	}

	final void refreshTabSelection() {
		int position = viewPager.getCurPosition();
		int groupIndex = 0;
		for (int i = 0, size = photoGroups.size(); i < size; ++i) {
			if (position >= groupStarts[i] && position < groupStarts[i + 1]) {
				groupIndex = i;
				break;
			}
		}
		if (selectedTab != null)
			selectedTab.setSelected(false);
		selectedTab = (View) tabViews.get(photoGroups.get(groupIndex));
		selectedTab.setSelected(true);
		// The strip is scrolled only when the tabs are wider than the visible area, aiming to
		// center the selected tab.
		if (tagLayout.getWidth() > tagScroll.getWidth()) {
			tagScroll.scrollTo(selectedTab.getLeft() + selectedTab.getWidth() / 2 - tagScroll.getWidth() / 2, 0);
		}
		JsonNode item = adapter.getItem(position);
		String title = item.getValue("PhotoType") + " 　" + (position + 1 - groupStarts[groupIndex]) + "/" + (groupStarts[groupIndex + 1] - groupStarts[groupIndex]);
		((TextView) titlebar.findViewById(R.id.titlebar_title)).setText(title);
	}
}
