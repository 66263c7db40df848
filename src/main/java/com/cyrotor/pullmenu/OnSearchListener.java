/*
 * Runs after the filter menu commits selections and closes.
 */
package com.cyrotor.pullmenu;

public interface OnSearchListener {
	void onSearch();
}
