/*
 * Callback that receives the action id of the ShareItem tapped in the grid menu.
 */
package com.cyrotor.pullmenu;

public abstract interface OnIndexSelectedListener {
	public abstract void onIndexSelected(int index);
}
