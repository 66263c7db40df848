package com.cyrotor.view;

import android.view.MotionEvent;

/**
 * Receives raw touch events.
 */
public interface TouchListener {
	void onTouch(MotionEvent event);
}
