/*
 * Rule deciding, from the focused view and a touch, whether KeyboardHideActivity hides the
 * keyboard.
 */
package com.ui.widget;

import android.view.MotionEvent;
import android.view.View;

public abstract class TouchFilter {
	public abstract boolean shouldIgnoreTouch(View focusedView, MotionEvent event);
}
