/*
 * Toggles tag views on click and keeps the chosen options, taken from each view's tag, in a list
 * that is registered on the item under _Multiple.
 */
package com.cyrotor.base;

import android.view.View;

import com.ui.widget.JsonNode;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选标签：点击切换选中，选中的选项即条件项的 _Multiple
 */
public final class MultiSelectClickListener implements View.OnClickListener {
	public List selectedItems = new ArrayList();
	public List selectedViews = new ArrayList();

	public MultiSelectClickListener(JsonNode item) {
		item.putChildList("_Multiple", selectedItems);
	}

	@Override
	public void onClick(View v) {
		if (v.isSelected()) {
			v.setSelected(false);
			// Removal uses the view's tag, so each tag must be the same option object that was
			// added when it was selected.
			selectedItems.remove(v.getTag());
			selectedViews.remove(v);
		} else {
			v.setSelected(true);
			selectedItems.add(v.getTag());
			selectedViews.add(v);
		}
	}
}
