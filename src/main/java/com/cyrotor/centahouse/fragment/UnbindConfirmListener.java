/*
 * Runs UnbindPhoneFragment's unbind submission when the confirm dialog reports a click.
 */
package com.cyrotor.centahouse.fragment;

import android.content.DialogInterface;

import com.util.DialogClickListener;

final class UnbindConfirmListener implements DialogClickListener {
	final UnbindPhoneFragment owner;

	UnbindConfirmListener(final UnbindPhoneFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		owner.submitUnbind();
	}
}
