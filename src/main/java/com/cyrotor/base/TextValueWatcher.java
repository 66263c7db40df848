/*
 * Copies an input field's text, trimmed, into the item's Value after every change; the other two
 * callbacks do nothing.
 */
package com.cyrotor.base;

import android.text.Editable;
import android.text.TextWatcher;

import com.ui.widget.JsonNode;

/**
 * 输入框的文字写入条件项的 Value
 */
public class TextValueWatcher implements TextWatcher {
	final FilterParams params;
	final JsonNode item;

	public TextValueWatcher(FilterParams params, JsonNode item) {
		this.params = params;
		this.item = item;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// This runs after every edit, so Value tracks the field as it changes, and an entry made
		// only of spaces is stored as an empty string.
		item.putValue("Value", s.toString().trim());
	}
}
