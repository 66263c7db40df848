/*
 * Single choice for option groups built by createOptions; getSelected returns the option that
 * QuestionItem.onClick stored as _Level.
 */
package com.cyrotor.base;

import com.ui.widget.JsonNode;

/**
 * FilterParams.createOptions 生成的选项组的单选
 */
public final class OptionSelector extends QuestionItem {

	public OptionSelector(JsonNode options) {
		super(options);
	}

	public JsonNode getSelected() {
		return getSelectedOption();
	}
}
