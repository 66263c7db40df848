/*
 * Shows a pull-up menu of up to three side-by-side lists that drill into a JsonNode tree, with
 * children under "Item" and labels under "Name". bindLevel must run before createView: it stores
 * the tree and sets levelCount from the tree's "Level" value. createView builds the lists,
 * restores earlier choices from the _cacheLevel keys kept in the tree itself, and wires one click
 * listener per list. Those listeners then update the selections, the deeper lists and the caches,
 * and report the final pick to listener. title and extraView are read only in createView, so they
 * must be set before it runs.
 */
package com.cyrotor.pullmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrotor.centahouse.R;
import com.util.DataUtils;
import com.util.NumberUtils;
import com.ui.widget.JsonNode;
import com.ui.widget.ListAdapter;

import java.util.List;

public final class UpListMenu extends PullMenuBase {
	private ListView listLevel1;
	ListView listLevel2;
	ListView listLevel3;
	ListAdapter levelAdapter1;
	ListAdapter levelAdapter2;
	ListAdapter levelAdapter3;
	public OnLevelSelectedListener listener;
	ListItemAdapter selection1;
	ListItemAdapter selection2;
	ListItemAdapter selection3;
	/**
	 * The tree the menu shows; it also holds the _cacheLevel and _tempLevel children that the
	 * click listeners write.
	 */
	JsonNode rootLevel;
	/**
	 * Always 1, 2 or 3 once set by bindLevel.
	 */
	int levelCount;
	private LinearLayout contentLayout;
	private LinearLayout topLayout;
	private TextView titleView;
	public String title;
	public View extraView;

	public UpListMenu(Context context, FrameLayout container) {
		super(context, container);
		this.levelCount = 1;
		this.direction = Direction.Up;
	}

	@Override
	protected final int computeHeight() {
		// The menu takes the whole height of its container.
		return this.container.getHeight();
	}

	public final void bindLevel(JsonNode rootLevel) {
		this.rootLevel = rootLevel;
		// Clamp the number of list levels to the range 1..3
		int level = NumberUtils.toIntSafe(rootLevel.getValue("Level"));
		// A "Level" of 5 gives 3 lists, and 0 or less gives 1.
		if (level <= 0) {
			this.levelCount = 1;
		} else if (level > 3) {
			this.levelCount = 3;
		} else {
			this.levelCount = level;
		}
	}

	@Override
	protected final View createView() {
		List items = null;
		List childItems;
		View contentView = LayoutInflater.from(this.context).inflate(R.layout.pullmenu_up_list, null);
		this.contentLayout = (LinearLayout) contentView.findViewById(R.id.layout_content);
		this.topLayout = (LinearLayout) contentView.findViewById(R.id.layout_top);
		this.titleView = (TextView) contentView.findViewById(R.id.title);
		this.listLevel1 = (ListView) contentView.findViewById(R.id.listview);
		this.listLevel2 = (ListView) contentView.findViewById(R.id.listview2);
		this.listLevel3 = (ListView) contentView.findViewById(R.id.listview3);
		this.listLevel1.setDividerHeight(0);
		this.listLevel2.setDividerHeight(0);
		this.listLevel3.setDividerHeight(0);
		// Taps outside the lists clear the menu through UpHeaderClickListener.
		this.contentLayout.setOnClickListener(new UpHeaderClickListener(this));
		this.titleView.setText(this.title);
		if (this.extraView != null) {
			// Without layout params, the view is added with the layout's defaults.
			if (this.extraView.getLayoutParams() == null) {
				this.topLayout.addView(this.extraView);
			} else {
				this.topLayout.addView(this.extraView, this.extraView.getLayoutParams());
			}
			this.topLayout.setVisibility(View.VISIBLE);
		}
		List listItems1 = this.rootLevel.getChildList("Item");
		JsonNode selectedItem1 = this.rootLevel.getChild("_cacheLevel");
		this.selection1 = new ListItemAdapter(this, selectedItem1);
		this.levelAdapter1 = new ListAdapter(this.context, listItems1, this.selection1);
		this.selection1.adapter = this.levelAdapter1;
		// Only the first list draws dividers between rows.
		this.selection1.showLines = true;
		this.listLevel1.setAdapter(this.levelAdapter1);
		this.listLevel1.setOnItemClickListener(new Level1ItemClickListener(this));
		// Scrolls the first list to the cached level-1 item.
		int index1 = DataUtils.indexOf(listItems1, selectedItem1);
		this.listLevel1.setSelection(index1);
		if (this.levelCount == 2) {
			// With no cached choice, the first item is preselected and stored in _tempLevel, so
			// listItems1 must not be empty here.
			if (selectedItem1 == null) {
				selectedItem1 = (JsonNode) listItems1.get(0);
				this.rootLevel.putChild("_tempLevel", selectedItem1);
				this.selection1.selected = selectedItem1;
			}
			childItems = null;
			if (selectedItem1 != null) {
				childItems = selectedItem1.getChildList("Item");
			}
			JsonNode selectedItem2 = this.rootLevel.getChild("_cacheLevel_2");
			int levelIndex = DataUtils.indexOf(childItems, selectedItem2);
			this.selection2 = new ListItemAdapter(this, selectedItem2);
			this.levelAdapter2 = new ListAdapter(this.context, childItems, this.selection2);
			this.listLevel2.setAdapter(this.levelAdapter2);
			this.listLevel2.setOnItemClickListener(new Level2ItemClickListener(this));
			// INVISIBLE keeps the empty second list's space in the layout, unlike GONE.
			if (DataUtils.isEmpty(childItems)) {
				this.listLevel2.setVisibility(View.INVISIBLE);
			} else {
				this.listLevel2.setSelection(levelIndex);
				this.listLevel2.setVisibility(View.VISIBLE);
			}
			// Two-level mode removes the third list from the layout.
			this.listLevel3.setVisibility(View.GONE);
		} else if (this.levelCount == 3) {
			if (selectedItem1 == null) {
				selectedItem1 = (JsonNode) listItems1.get(0);
				this.rootLevel.putChild("_tempLevel", selectedItem1);
				this.selection1.selected = selectedItem1;
			}
			childItems = null;
			if (selectedItem1 != null) {
				childItems = selectedItem1.getChildList("Item");
			}
			JsonNode selectedItem2 = this.rootLevel.getChild("_cacheLevel_2");
			int index2 = DataUtils.indexOf(childItems, selectedItem2);
			this.selection2 = new ListItemAdapter(this, selectedItem2);
			this.levelAdapter2 = new ListAdapter(this.context, childItems, this.selection2);
			this.listLevel2.setAdapter(this.levelAdapter2);
			this.listLevel2.setOnItemClickListener(new Level2WithThirdItemClickListener(this));
			// The third list shows the children of the cached level-2 item; with none cached it
			// gets a null list and stays invisible.
			if (selectedItem2 != null) {
				items = selectedItem2.getChildList("Item");
			}
			JsonNode selectedItem3 = this.rootLevel.getChild("_cacheLevel_3");
			int index3 = DataUtils.indexOf(items, selectedItem3);
			this.selection3 = new ListItemAdapter(this, selectedItem3);
			this.levelAdapter3 = new ListAdapter(this.context, items, this.selection3);
			this.listLevel3.setAdapter(this.levelAdapter3);
			this.listLevel3.setOnItemClickListener(new Level3ItemClickListener(this));
			if (DataUtils.isEmpty(childItems)) {
				this.listLevel2.setVisibility(View.INVISIBLE);
			} else {
				this.listLevel2.setSelection(index2);
				this.listLevel2.setVisibility(View.VISIBLE);
			}
			if (DataUtils.isEmpty(items)) {
				this.listLevel3.setVisibility(View.INVISIBLE);
			} else {
				this.listLevel3.setSelection(index3);
				this.listLevel3.setVisibility(View.VISIBLE);
			}
		} else {
			// A single level removes both deeper lists from the layout.
			this.listLevel2.setVisibility(View.GONE);
			this.listLevel3.setVisibility(View.GONE);
		}
		return contentView;
	}
}
