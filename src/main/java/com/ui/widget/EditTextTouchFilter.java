/*
 * Touch filter that marks a touch as one to act on only when the focused view is an EditText and
 * the touch lands outside that view's bounds.
 */
package com.ui.widget;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

final class EditTextTouchFilter extends TouchFilter {
	@Override
	public final boolean shouldIgnoreTouch(View focusedView, MotionEvent event) {
		if (focusedView == null || !(focusedView instanceof EditText)) {
			return false;
		}

		return KeyboardHideActivity.isTouchOutside(focusedView, event);
	}
}
