/*
 * Hides the soft keyboard and reports whether the input method is active. hideKeyboard needs a
 * window token from the activity's focused view, so it does nothing for a non-Activity context or
 * when no view has focus.
 */
package com.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘
 */
public final class KeyboardUtils {

	public static void hideKeyboard(Context context) {
		if (context instanceof Activity) {
			View focus = ((Activity) context).getCurrentFocus();
			if (focus != null) {
				((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(focus.getWindowToken(), 0);
			}
		}
	}

	public static boolean isKeyboardActive(Context context) {
		// With no argument, isActive reports whether any view is active in the input method, not
		// one particular field.
		return ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).isActive();
	}
}
