package com.cyrotor.pullmenu;

import android.view.View;

import com.ui.widget.JsonNode;

import java.util.List;

/**
 * Handles taps on one filter section's option buttons, each of which carries its JsonNode as its
 * tag. Multi-choice sections toggle entries in selectedLevels, which is the section's working
 * list, and in selectedViews. Single-choice sections keep one highlighted selectedView and write
 * the pick to the section's "_cacheLevel".
 */
final class FilterOptionClickListener implements View.OnClickListener {
	boolean multiSelect;
	List selectedViews;
	View selectedView;
	List levels;
	List selectedLevels;
	private JsonNode level;

	public FilterOptionClickListener(JsonNode level) {
		this.level = level;
		this.selectedView = null;
	}

	@Override
	public final void onClick(View view) {
		JsonNode node = (JsonNode) view.getTag();
		if (multiSelect) {
			// Tapping an option that is already selected unselects it.
			if (selectedViews.contains(view)) {
				selectedLevels.remove(node);
				selectedViews.remove(view);
				view.setSelected(false);
			} else {
				// the first option clears the whole selection
				if (levels.get(0) == node) {
					if (multiSelect) {
						int count = selectedViews.size();
						for (int i = 0; i < count; ++i) {
							((View) selectedViews.get(i)).setSelected(false);
						}
						selectedViews.clear();
						selectedLevels.clear();
						return;
					}

					level.putChild("_cacheLevel", null);
					if (selectedView != null) {
						selectedView.setSelected(false);
					}
				} else {
					// The contains check keeps the node from being listed twice.
					if (!selectedLevels.contains(node)) {
						selectedLevels.add(node);
					}
					selectedViews.add(view);
					view.setSelected(true);
				}
			}
		} else {
			// Tapping the current single-choice option toggles it: it clears "_cacheLevel" when
			// set, and puts the node back when null.
			if (selectedView == view) {
				if (level.getChild("_cacheLevel") == null) {
					selectedView.setSelected(true);
					level.putChild("_cacheLevel", node);
				} else {
					selectedView.setSelected(false);
					level.putChild("_cacheLevel", null);
				}
			} else {
				// A different option replaces both the stored pick and the highlight.
				level.putChild("_cacheLevel", node);
				if (selectedView != null) {
					selectedView.setSelected(false);
				}
				selectedView = view;
				selectedView.setSelected(true);
			}
		}
	}
}
