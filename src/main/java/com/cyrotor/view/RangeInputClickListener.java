/*
 * Applies a numeric range typed into two boxes to a condition item. If both boxes are empty, the
 * item's _Level is cleared. A single filled box becomes a range with 0 passed as the other bound,
 * and two filled boxes must satisfy min <= max. Each accepted case stores the condition under
 * _Level, updates the label, clears the cascade menu and notifies ConditionView.
 */
package com.cyrotor.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrotor.pullmenu.CascadeListMenu;
import com.ui.widget.JsonNode;
import com.util.DataUtils;
import com.util.DialogUtils;
import com.util.NumberUtils;

/**
 * 输入范围点击
 *
 */
final class RangeInputClickListener implements View.OnClickListener {

	RangeInputClickListener(final ConditionView conditionView,
							final EditText edit_min,
							final EditText edit_max,
							final JsonNode item,
							final TextView valueText,
							final CascadeListMenu callback) {
		this.conditionView = conditionView;
		this.minEdit = edit_min;
		this.maxEdit = edit_max;
		this.item = item;
		this.valueText = valueText;
		this.callback = callback;
	}

	private final ConditionView conditionView;
	private final EditText minEdit;
	private final EditText maxEdit;
	private final JsonNode item;
	private final TextView valueText;
	private final CascadeListMenu callback;

	@Override
	public final void onClick(final View v) {
		final String minInput = minEdit.getText().toString().trim();
		final String maxInput = maxEdit.getText().toString().trim();
		final String unit = item.getValueOrEmpty("Unit");
		// Both inputs are trimmed first, so boxes holding only whitespace count as empty.
		if (minInput.length() == 0) {
			if (maxInput.length() == 0) {
				ConditionView.updateItemView(valueText, "");
				item.putChild("_Level", null);
				callback.clear();
				ConditionView.notifyItemChosen(conditionView, item);
			} else {
				final int max = NumberUtils.toIntSafe(maxInput);
				// With only a max, for example 120, the range is built from 0 to 120 with the
				// item's Unit, or an empty unit when Unit is absent.
				final String valueName = DataUtils.formatRangeWithUnit(0, max, unit);
				final JsonNode condition = DataUtils.createCondition(item.getValue("OpField"), valueName,
						DataUtils.formatRange(0, max), ">=-<=");
				item.putChild("_Level", condition);//搜索关键字
				ConditionView.updateItemView(valueText, DataUtils.normalizeUnlimited(valueName));
				callback.clear();
				ConditionView.notifyItemChosen(conditionView, item);
			}
		} else {
			if (maxInput.length() == 0) {
				// With only a min, 0 is passed as the upper bound, so min 80 gives formatRange(80,
				// 0).
				final int min = NumberUtils.toIntSafe(minInput);
				final String valueName = DataUtils.formatRangeWithUnit(min, 0, unit);
				final JsonNode condition = DataUtils.createCondition(item.getValue("OpField"), valueName,
						DataUtils.formatRange(min, 0), ">=-<=");
				item.putChild("_Level", condition);//搜索关键字
				ConditionView.updateItemView(valueText, DataUtils.normalizeUnlimited(valueName));
				callback.clear();
				ConditionView.notifyItemChosen(conditionView, item);
			} else {
				final int min = NumberUtils.toIntSafe(minInput);
				final int max = NumberUtils.toIntSafe(maxInput);
				// For example, min 200 with max 100 only shows a toast, and the item, label and
				// menu stay as they were.
				if (min > max) {
					DialogUtils.showToast(conditionView.context, "最大的" + item.getValueOrEmpty("Name")
							+ "必须大于等于最小的" + item.getValueOrEmpty("Name"));
				} else {
					final String valueName = DataUtils.formatRangeWithUnit(min, max, unit);
					final JsonNode condition = DataUtils.createCondition(item.getValue("OpField"), valueName,
							DataUtils.formatRange(min, max), ">=-<=");
					item.putChild("_Level", condition);//搜索关键字
					ConditionView.updateItemView(valueText, DataUtils.normalizeUnlimited(valueName));
					callback.clear();
					ConditionView.notifyItemChosen(conditionView, item);
				}
			}
		}
	}
}
