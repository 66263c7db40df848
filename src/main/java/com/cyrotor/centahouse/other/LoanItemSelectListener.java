/*
 * Handles a choice in one pull-down selector: the chosen item's Name goes into the selector text
 * and, for a rate selector, its Value goes into the matching rate input. Choosing a new loan term
 * ("贷款年限") instead re-picks both rate selectors. Each current rate is located among the options
 * filtered by the old term, and the option with the same Name2 among those filtered by the new
 * term replaces it.
 */
package com.cyrotor.centahouse.other;

import android.widget.EditText;
import android.widget.TextView;

import com.cyrotor.pullmenu.OnLevelSelectedListener;
import com.ui.widget.JsonNode;
import com.util.DataUtils;
import com.util.NumberUtils;

import java.util.List;

final class LoanItemSelectListener implements OnLevelSelectedListener {
	final MortgageCalculatorFragment fragment;
	private final TextView rateText;
	private final List<JsonNode> items;
	private final String fieldName;

	LoanItemSelectListener(MortgageCalculatorFragment fragment, TextView rateText, List<JsonNode> items, String text) {
		this.fragment = fragment;
		this.rateText = rateText;
		this.items = items;
		this.fieldName = text;
	}

	@Override
	public final void onItemSelected(int position, JsonNode node) {
		// 自动调整 利率选择器的值
		String oldText = rateText.getText().toString();
		rateText.setText(items.get(position).getValue("Name"));
		if ("贷款年限".equals(fieldName)) {
			// It stays 0 when no term was chosen before. Example: switching from a term whose
			// Value is 20 to one whose Value is 30 gives oldYears 20 and newYears 30.
			int oldYears = 0;
			if (oldText.length() > 0) {
				List<JsonNode> options = (List<JsonNode>) fragment.optionsMap.get("贷款年限");
				int idx = DataUtils.indexOfByField(oldText, options, "Name");
				oldYears = NumberUtils.toIntSafe(options.get(idx).getValue("Value"));
			}
			int newYears = NumberUtils.toIntSafe(items.get(position).getValue("Value"));

			// 商业贷款利率
			TextView text = (TextView) fragment.selectorViews.get("商贷利率");
			String t = text.getText().toString();
			if (t.length() > 0) {
				JsonNode oldItem = null;
				if (oldYears > 0) {
					List<JsonNode> options = (List<JsonNode>) fragment.optionsMap.get("商贷利率");
					options = MortgageCalculatorFragment.filterByParent(oldYears, options);
					int idx = DataUtils.indexOfByField(t, options, "Name");
					oldItem = options.get(idx);
				}
				List<JsonNode> options = (List<JsonNode>) fragment.optionsMap.get("商贷利率");
				options = MortgageCalculatorFragment.filterByParent(newYears, options);
				// Name2 pairs a rate option across terms. If no option under the new term has the
				// same Name2, the rate selector is cleared and its rate input keeps its previous
				// value.
				int newIdx = DataUtils.indexOfByField(oldItem.getValue("Name2"), options, "Name2");
				if (newIdx >= 0) {
					text.setText(options.get(newIdx).getValue("Name"));
					((EditText) fragment.rateInputs.get("商贷利率")).setText(options.get(newIdx).getValue("Value"));
				} else {
					text.setText("");
				}
			}
			// 公积金贷款利率
			text = (TextView) fragment.selectorViews.get("公积金利率");
			t = text.getText().toString();
			if (t.length() > 0) {
				JsonNode oldItem2 = null;
				if (oldYears > 0) {
					List<JsonNode> options = (List<JsonNode>) fragment.optionsMap.get("公积金利率");
					options = MortgageCalculatorFragment.filterByParent(oldYears, options);
					int idx = DataUtils.indexOfByField(t, options, "Name");
					oldItem2 = options.get(idx);
				}
				List<JsonNode> options = (List<JsonNode>) fragment.optionsMap.get("公积金利率");
				options = MortgageCalculatorFragment.filterByParent(newYears, options);
				int newIdx = DataUtils.indexOfByField(oldItem2.getValue("Name2"), options, "Name2");
				if (newIdx >= 0) {
					text.setText(options.get(newIdx).getValue("Name"));
					((EditText) fragment.rateInputs.get("公积金利率")).setText(options.get(newIdx).getValue("Value"));
				} else {
					text.setText("");
				}
			}
		} else {
			((EditText) fragment.rateInputs.get(fieldName)).setText(items.get(position).getValue("Value"));
		}
	}
}
