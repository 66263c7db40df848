/*
 * Shows news categories as a horizontal strip of tabs above a container for the article list. On
 * first creation it starts NewsTabLoadTask. On success the task stores the category list and the
 * full result, then buildTabs creates one text view per category, with separators between them,
 * and selects tab 0. selectTab highlights the tab and replaces the list with a NewsListFragment
 * for that category.
 */
package com.cyrotor.centahouse.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.cyrotor.base.BaseActivity;
import com.cyrotor.base.BaseFragment;
import com.cyrotor.centahouse.R;
import com.ui.widget.JsonNode;
import com.util.AppColors;
import com.util.DisplayUtils;

import java.util.List;

public final class NewsTabFragment extends BaseFragment {
	private HttpTask loadTask;

	/**
	 * Result of the category request. It is handed to the first NewsListFragment as its first page
	 * and then cleared.
	 */
	ResultInfo lastResult;
	List newsTitles;

	private View selectedTab;
	private final int[] tabBackgrounds = new int[] {0, R.drawable.bg_line_blue};
	private HorizontalScrollView tabScroll;
	LinearLayout tabLayout;
	private View dynamicContainer;
	private View titlebarView;
	View.OnClickListener tabClickListener = new NewsTabClickListener(this);

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(titlebarView == null) titlebarView = addTitlebar(0, "资讯列表", true);
		if (tabLayout == null) {
			tabScroll = new HorizontalScrollView(context);
			tabLayout = new LinearLayout(context);
			tabLayout.setGravity(Gravity.CENTER_VERTICAL);
			// A minimum width equal to the screen width lets the strip fill the screen when the
			// tabs are narrow.
			tabLayout.setMinimumWidth(DisplayUtils.displayMetrics.widthPixels);
			tabScroll.addView(tabLayout);
			layoutRoot.addView(tabScroll, DisplayUtils.createLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.getDimensionPixels(R.dimen.dp_40)));
		}
		if(dynamicContainer == null) {
			dynamicContainer = new FrameLayout(context);
			dynamicContainer.setId(R.id.layout_dynamic);
			layoutRoot.addView(dynamicContainer, DisplayUtils.createMatchParentParams());
		}
		// The categories are requested only while newsTitles is still null.
		if(newsTitles == null) {
			loadTask = new NewsTabLoadTask(this, context);
			loadTask.setProgressDialog("正在加载中");
			loadTask.execute();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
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

	final void selectTab(int position) {
		// Resource 0 clears the previous tab's background.
		if (selectedTab != null) selectedTab.setBackgroundResource(tabBackgrounds[0]);
		// 标签之间夹有分隔线，所以子视图下标为 position * 2
		selectedTab = tabLayout.getChildAt(position * 2);
		selectedTab.setBackgroundResource(tabBackgrounds[1]);

		// Only the first selection receives lastResult, since it is cleared right after; later
		// tabs make their own request.
		BaseActivity.replaceFragment(getFragmentManager(), new NewsListFragment((JsonNode)(newsTitles.get(position)), lastResult));
		lastResult = null;

		// Scrolling happens only once the strip is laid out and its tabs are wider than the strip.
		if (tabScroll.getWidth() > 0 && tabLayout.getWidth() > tabScroll.getWidth()) {
			tabScroll.scrollTo(selectedTab.getLeft() + selectedTab.getWidth()/2, 0);
		}
	}

	static void buildTabs(NewsTabFragment fragment) {
		final int padding = DisplayUtils.getDimensionPixels(R.dimen.dp_8);

		LinearLayout.LayoutParams textLp = DisplayUtils.createWeightedLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Separators are 1dp wide and twice dp_8, that is 16dp, high.
		LinearLayout.LayoutParams lineLp = DisplayUtils.createLayoutParams(DisplayUtils.getDimensionPixels(R.dimen.dp_1), padding + padding);
		fragment.tabLayout.setBackgroundColor(AppColors.colorOrangeRed);
		for (int i=0, j=fragment.newsTitles.size(); i<j; i++) {
			JsonNode titleInfo = (JsonNode)(fragment.newsTitles.get(i));
			// A separator goes before every tab except the first, so with three categories the
			// children are tab, line, tab, line, tab.
			if(i > 0) {
				View line = new View(fragment.context);
				line.setBackgroundColor(AppColors.colorCoral);
				fragment.tabLayout.addView(line, lineLp);
			}
			TextView tv = new TextView(fragment.context);
			tv.setGravity(Gravity.CENTER);
			tv.setText(titleInfo.getValue("ItemName"));
			tv.setTextSize(13);
			tv.setTextColor(Color.WHITE);
			// NewsTabClickListener passes this index tag to selectTab.
			tv.setTag(i);
			tv.setOnClickListener(fragment.tabClickListener);
			tv.setPadding(padding, 0, padding, 0);
			fragment.tabLayout.addView(tv, textLp);
		}
		fragment.selectTab(0);
	}
}
