/*
 * Builds a panel of filter sections from levels. Each section is a JsonNode whose "Item" children
 * become tag buttons, laid out three per row under the section's "Name". One
 * FilterOptionClickListener per section edits a working copy: "_cacheLevel" for single-choice
 * sections, "_cacheMultiple" for "ItemMultiple" ones. The search button copies those into "_Level"
 * and "_Multiple", closes the menu and calls searchListener. levels must be set before the first
 * show, because createView reads it and the base class builds the view only once.
 */
package com.cyrotor.pullmenu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrotor.centahouse.R;
import com.ui.widget.JsonNode;
import com.util.AppColors;
import com.util.DataUtils;
import com.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public final class FilterMenu extends PullMenuBase {
	/**
	 * Pixel sizes are resolved once, when the class is initialized, and shared by every instance.
	 */
	private static int smallPadding = DisplayUtils
			.getDimensionPixels(R.dimen.dp_4);
	private static int padding = DisplayUtils
			.getDimensionPixels(R.dimen.dp_15);
	private static int itemMargin = DisplayUtils
			.getDimensionPixels(R.dimen.dp_7);
	private static int itemHeight = DisplayUtils
			.getDimensionPixels(R.dimen.dp_30);

	private static ColorStateList tagTextColor = DisplayUtils.resources
			.getColorStateList(R.color.color_search_tag);

	/**
	 * Spacer placed between sections: full width and padding tall.
	 */
	private static LinearLayout.LayoutParams dividerParams = DisplayUtils
			.createLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					padding);

	private LinearLayout contentLayout;
	private View rootView;

	public List levels;
	/**
	 * One listener per section, at the same index as its section in levels.
	 */
	private List clickListeners;

	public OnSearchListener searchListener;

	public FilterMenu(Context context, FrameLayout layout) {
		super(context, layout);
		this.direction = Direction.Down;
	}

	private static LinearLayout buildFilterSection(Context context,
			JsonNode section, FilterOptionClickListener listener) {
		// A "Disabled" section shows greyed-out buttons with no click handling.
		boolean disabled = section.isFlagSet("Disabled");

		LinearLayout layout2 = new LinearLayout(context);
		layout2.setOrientation(LinearLayout.VERTICAL);

		List items = section.getChildList("Item");
		JsonNode level = section.getChild("_Level");

		TextView tvTitle = new TextView(context);
		tvTitle.setText(section.getValue("Name"));
		tvTitle.setTextSize(11f);
		tvTitle.setTextColor(AppColors.colorSilver);
		tvTitle.setPadding(padding, padding, padding, smallPadding);

		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout row = new LinearLayout(context);
		contentLayout.addView(row);

		// The same params object is reused for every button and placeholder in the section.
		LinearLayout.LayoutParams params = DisplayUtils
				.createWeightedLayoutParams(0, itemHeight);
		params.topMargin = itemMargin;
		params.leftMargin = padding;
		params.rightMargin = padding;

		int column = 0;
		boolean multiSelect = "ItemMultiple".equals(section.getValue("Type"));
		// The working copy starts as a copy of the saved "_Multiple" list, so edits before search
		// leave that list as it was.
		List list = DataUtils.copyList(section.getChildList("_Multiple"));
		section.putChildList("_cacheMultiple", list);
		// 单选的工作值每次打开都从已提交的选择重新取，放弃的点选不会带到下次搜索
		section.putChild("_cacheLevel", level);

		// Dropping the listener here leaves disabled buttons with no click handler.
		if (disabled) {
			listener = null;
		} else {
			// The listener gets the section's items and the working list object itself, so its
			// edits land directly in "_cacheMultiple".
			listener.multiSelect = multiSelect;
			if (listener.multiSelect) {
				listener.selectedViews = new ArrayList();
			}
			listener.levels = items;
			listener.selectedLevels = list;
		}

		int count = items.size();
		int i = 0;
		for (; i < count; ++i) {
			JsonNode item = (JsonNode) items.get(i);

			TextView button = new TextView(context);
			button.setText(item.getValue("Name"));
			button.setTag(item);
			button.setBackgroundResource(R.drawable.bg_search_tag);
			button.setSingleLine(true);
			button.setTextColor(tagTextColor);
			button.setTextSize(12f);
			button.setEllipsize(TextUtils.TruncateAt.END);
			button.setGravity(Gravity.CENTER);
			if (disabled) {
				button.setEnabled(false);
			} else {
				button.setOnClickListener(listener);

				// Initial highlight: multi-choice sections mark every item in the saved list;
				// single-choice sections mark the item that is the same object as "_Level".
				if (multiSelect) {
					if (list.contains(item)) {
						listener.selectedViews.add(button);
						button.setSelected(true);
					}
				} else if (item == level) {
					listener.selectedView = button;
					button.setSelected(true);
				}
			}

			row.addView(button, params);

			// three options per row
			column++;
			if (column == 3) {
				column = 0;
				row = new LinearLayout(context);
				contentLayout.addView(row);
			}
		}

		// The trailing row is removed if empty, otherwise padded with blank TextViews up to three
		// cells. For example, 7 items give rows of 3, 3 and 1, and the last row gets 2
		// placeholders; with 6 items, the new row added after the sixth stays empty and is
		// removed.
		if (row.getChildCount() == 0) {
			contentLayout.removeView(row);
		} else {
			if (row.getChildCount() < 3) {
				while (row.getChildCount() < 3) {
					TextView placeHolder = new TextView(context);
					placeHolder.setVisibility(View.VISIBLE);

					row.addView(placeHolder, params);
				}
			}
		}

		layout2.addView(tvTitle);
		layout2.addView(contentLayout);

		return layout2;
	}

	@Override
	protected final int computeHeight() {
		return this.container.getHeight();
	}

	@Override
	protected final View createView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		rootView = inflater.inflate(R.layout.pullmenu_down_more, null);

		contentLayout = (LinearLayout) this.rootView
				.findViewById(R.id.layout_content);

		clickListeners = new ArrayList();
		int count = levels.size();
		for (int i = 0; i < count; ++i) {
			FilterOptionClickListener listener = new FilterOptionClickListener(
					(JsonNode) levels.get(i));
			clickListeners.add(listener);

			// A divider goes before every section except the first.
			if (i > 0) {
				View divider = new View(this.context);
				divider.setLayoutParams(dividerParams);
				contentLayout.addView(divider);
			}

			contentLayout.addView(buildFilterSection(this.context,
					(JsonNode) this.levels.get(i),
					(FilterOptionClickListener) this.clickListeners.get(i)));
		}
		this.rootView.findViewById(R.id.btn_search)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(View arg0) {
						// Search commits each section's working copy to its saved key and sets the
						// working copy to null. clear() then closes without animation before
						// onSearch runs.
						int count = levels.size();
						for (int i = 0; i < count; ++i) {
							JsonNode node = (JsonNode) levels.get(i);
							if ("ItemMultiple".equals(node.getValue("Type"))) {
								node.putChildList(
										"_Multiple",
										node
												.getChildList("_cacheMultiple"));
								node.putChildList("_cacheMultiple", null);
							} else {
								node.putChild("_Level",
										node.getChild("_cacheLevel"));
								node.putChild("_cacheLevel", null);
							}
						}

                        clear();

						if (searchListener != null) {
							searchListener.onSearch();
						}
					}
				});
		return this.rootView;
	}
}
