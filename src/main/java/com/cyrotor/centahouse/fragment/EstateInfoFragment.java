/*
 * Shows an estate's detail fields as a scrolling list of label and value rows. The rows come from
 * the estate's Detail list. Each entry's first key and value become one row, and entries whose key
 * starts with InfoWrap become gray section breaks instead. createSection builds the break and
 * footer blocks from divider lines and gray bands. The scroll container and title bar are made
 * once, but the rows are appended every time onActivityCreated runs.
 */
package com.cyrotor.centahouse.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrotor.base.BaseFragment;
import com.cyrotor.centahouse.R;
import com.cyrotor.view.MyScrollView;
import com.util.AppColors;
import com.util.DataUtils;
import com.util.DisplayUtils;
import com.ui.widget.JsonNode;

import java.util.List;
import java.util.Map;

public final class EstateInfoFragment extends BaseFragment {
	private View titlebar;
	private LinearLayout container;
	/**
	 * Shared params objects: a hairline divider, a 12dp band between sections and a 24dp band for
	 * the footer.
	 */
	private LinearLayout.LayoutParams lineParams = DisplayUtils.createLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.getDimensionPixels(R.dimen.line));
	private LinearLayout.LayoutParams gapParams = DisplayUtils.createLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.getDimensionPixels(R.dimen.dp_12));
	private LinearLayout.LayoutParams sectionParams = DisplayUtils.createLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.getDimensionPixels(R.dimen.dp_24));
	private JsonNode estateInfo;
	public EstateInfoFragment(JsonNode estateInfo) {
		this.estateInfo = estateInfo;
	}
	/**
	 * Type 1 gives a divider over a 24dp gray band, used as the footer. Any other type gives a
	 * divider, a 12dp gray band and a second divider, used as a section break.
	 */
	private LinearLayout createSection(int type) {
		LinearLayout sectionLayout = new LinearLayout(context);
		sectionLayout.setOrientation(LinearLayout.VERTICAL);
		View dividerView = new View(context);
		dividerView.setBackgroundColor(AppColors.colorPaleGray);
		sectionLayout.addView(dividerView, lineParams);
		if (type == 1) {
			View footerView = new View(context);
			footerView.setBackgroundColor(AppColors.colorOffWhite);
			sectionLayout.addView(footerView, sectionParams);
		} else {
			View grayView = new View(context);
			grayView.setBackgroundColor(AppColors.colorOffWhite);
			sectionLayout.addView(grayView, gapParams);
			View dividerView2 = new View(context);
			dividerView2.setBackgroundColor(AppColors.colorPaleGray);
			sectionLayout.addView(dividerView2, lineParams);
		}
		return sectionLayout;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (titlebar == null) {
			titlebar = addTitlebar(0, estateInfo.getValue("EstateName"), true);
		}
		if (container == null) {
			MyScrollView scroll = new MyScrollView(context);
			scroll.setBackgroundColor(Color.WHITE);
			container = new LinearLayout(context);
			container.setOrientation(LinearLayout.VERTICAL);
			scroll.addView(container);
			layoutRoot.addView(scroll, DisplayUtils.createMatchParentParams());
		}
		List detailList = estateInfo.getChildList("Detail");
		// With no Detail entries, only the title bar and an empty scroll area are shown.
		if (DataUtils.isEmpty(detailList)) {
			return;
		}
		LayoutInflater inflater = getLayoutInflater();
		for (int i = 0, groupCount = detailList.size(); i < groupCount; ++ i) {
			JsonNode detailInfo = (JsonNode) detailList.get(i);
			// Only the first entry of each node's values map is used: its key is the row label and
			// its value the row text.
			Map.Entry itemInfo = (Map.Entry) detailInfo.values.entrySet().iterator().next();
			// Entries without a usable key are skipped.
			if (itemInfo == null || DataUtils.isEmptyString((String) itemInfo.getKey())) {
				continue;
			}
			View group;
			// A key beginning with "InfoWrap" marks a section break rather than a data row.
			if (((String) itemInfo.getKey()).indexOf("InfoWrap") == 0) {
				group = createSection(0);
				// Hides the bottom line of the row before the break. This takes the last child
				// added as the previous row, if it has a line.
				if (container.getChildCount() > 0) {
					View prevLine = container.getChildAt(container.getChildCount() - 1).findViewById(R.id.inner_line);
					if (prevLine != null)
						prevLine.setVisibility(View.GONE);
				}
			} else {
				group = inflater.inflate(R.layout.estate_info__base_info, null);
				((TextView) group.findViewById(R.id.inner_title)).setText((CharSequence) itemInfo.getKey());
				((TextView) group.findViewById(R.id.inner_content)).setText((CharSequence) itemInfo.getValue());
				// The row built from the last Detail entry drops its bottom line, because the
				// footer supplies one.
				if (i + 1 == groupCount) {
					group.findViewById(R.id.inner_line).setVisibility(View.GONE);
				}
			}
			// Example: entries Area, InfoWrap1 and Price give an Area row with its line hidden, a
			// section break, a Price row with no line, and then the footer.
			container.addView(group);
		}
		// The footer is added after the loop, so it always ends the list when Detail is not empty.
		container.addView(createSection(1));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			exit();
		}
	}
}
