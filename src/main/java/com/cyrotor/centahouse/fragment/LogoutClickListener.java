/*
 * When the logout dialog is confirmed, reloads App's settings from the fragment's context and
 * leaves the info screen.
 */
package com.cyrotor.centahouse.fragment;

import android.content.DialogInterface;

import com.cyrotor.centahouse.App;
import com.util.DialogClickListener;

final class LogoutClickListener implements DialogClickListener {
	final MineInfoFragment fragment;

	LogoutClickListener(MineInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		App.loadSettings(fragment.context);
		fragment.exit();
	}
}
