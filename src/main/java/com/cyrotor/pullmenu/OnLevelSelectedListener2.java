/*
 * Callback given the node the cascade menu commits.
 */
package com.cyrotor.pullmenu;

import com.ui.widget.JsonNode;

public interface OnLevelSelectedListener2 {
	/**
	 * 
	 * @param selectedLevel
	 *            选择的层级
	 */
	public void onLevelSelected(JsonNode selectedLevel);
}
