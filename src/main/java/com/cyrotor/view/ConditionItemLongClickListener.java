/*
 * Long-pressing a tagged condition clears its three selection levels, and long-pressing the
 * untagged "more" entry clears every visible item. Either way titles are refreshed, a toast is
 * shown and ConditionView is notified. Nothing changes while the pull menu is open.
 */
package com.cyrotor.view;

import android.view.View;

import com.ui.widget.JsonNode;
import com.util.DialogUtils;
import com.util.KeyboardUtils;

/**
 * 长按某个条件
 *
 */
final class ConditionItemLongClickListener implements View.OnLongClickListener {

	ConditionItemLongClickListener(final ConditionView conditionView) {
		this.conditionView = conditionView;
	}

	private final ConditionView conditionView;

	@Override
	public final boolean onLongClick(final View v) {
		KeyboardUtils.hideKeyboard(conditionView.context);
		if (!conditionView.isPullMenuShown()) {
			if (v.getTag() == null) {
				final int len = conditionView.visibleItems.size();
				for (int i = 0; i < len; ++i) {
					final JsonNode item = (JsonNode) conditionView.visibleItems.get(i);
					// Multi-select items hold their picks in a _Multiple list, and all other items
					// hold theirs in _Level.
					if ("ItemMultiple".equals(item.getValue("Type"))) {
						item.putChildList("_Multiple", null);
					} else {
						item.putChild("_Level", null);
					}
				}
				conditionView.refreshTitles();
				DialogUtils.showToast(conditionView.context, "【更多】条件已被清空！");
				ConditionView.notifyItemChosen(conditionView, null);
				return true;
			} else {
				final JsonNode condition = (JsonNode) v.getTag();
				{
					condition.putChild("_Level", null);
					condition.putChild("_Level_2", null);
					condition.putChild("_Level_3", null);
				}
				conditionView.refreshTitles();
				DialogUtils.showToast(conditionView.context, "条件【" + condition.getValue("Name") + "】已被清空！");
				ConditionView.notifyItemChosen(conditionView, condition);
			}
		}
		// The result is true on every path, so the long press is consumed and no click follows.
		return true;
	}

}
