/*
 * Callback that receives a MyScrollView and its y value when it scrolls.
 */
package com.cyrotor.view;

public interface ScrollChangeListener {
	void onScrollChanged(MyScrollView scrollView, int y);
}
