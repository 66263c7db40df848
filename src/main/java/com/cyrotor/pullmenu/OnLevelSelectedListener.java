/*
 * Callback that receives the tapped position within its own list and the chosen JsonNode.
 */
package com.cyrotor.pullmenu;

import com.ui.widget.JsonNode;

public abstract interface OnLevelSelectedListener {
	public abstract void onItemSelected(int index, JsonNode item);
}
