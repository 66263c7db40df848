/*
 * Hides the given activity's soft keyboard whenever the view it is attached to is clicked.
 */
package com.cyrotor.base;

import android.view.View;

import com.util.KeyboardUtils;

final class ContentClickListener implements View.OnClickListener {
	ContentClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		KeyboardUtils.hideKeyboard(activity);
	}

	final BaseActivity activity;
}
