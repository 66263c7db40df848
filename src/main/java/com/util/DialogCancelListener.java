/*
 * Turns cancelling a dialog into a positive-button click on the wrapped listener, so the same code
 * runs whether the user presses the button or cancels.
 */
package com.util;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
	private final DialogClickListener listener;
	
	DialogCancelListener(DialogClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		if (listener != null)
			listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
	}
}
