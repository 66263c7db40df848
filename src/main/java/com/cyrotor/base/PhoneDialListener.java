/*
 * Confirm handler for the call dialog: on click it dials the stored number with the fragment's
 * context, whichever button index is passed.
 */
package com.cyrotor.base;

import android.content.DialogInterface;

import com.util.ActivityStarter;
import com.util.DialogClickListener;

final class PhoneDialListener implements DialogClickListener {
	PhoneDialListener(BaseFragment baseFragment, String string) {
		fragment = baseFragment;
		phone = string;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		ActivityStarter.dialPhone(fragment.context, phone);
	}

	final BaseFragment fragment;
	private final String phone;
}
