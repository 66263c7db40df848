/*
 * Callback that receives the JsonNode of a chosen condition item.
 */
package com.cyrotor.view;

import com.ui.widget.JsonNode;

public interface ItemChosenListener {
	void onItemChosen(JsonNode chosenItem);
}
