/*
 * Behaves exactly like TextValueWatcher, storing the trimmed text in the item's Value, and adds
 * nothing of its own.
 */
package com.cyrotor.base;

import com.ui.widget.JsonNode;

/**
 * 多行输入框的文字写入条件项的 Value
 */
public final class MultiTextValueWatcher extends TextValueWatcher {

	public MultiTextValueWatcher(FilterParams params, JsonNode item) {
		super(params, item);
	}
}
