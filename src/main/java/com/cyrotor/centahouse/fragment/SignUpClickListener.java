/*
 * Checks the sign-up form when the sign-up button is pressed and, if every field is filled, starts
 * SignUpSubmitTask with the trimmed values. The checks run in screen order: name, count, phone,
 * then code.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;

import com.util.DialogUtils;

final class SignUpClickListener implements View.OnClickListener {
	final CondoTourFragment owner;
	
	SignUpClickListener(CondoTourFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View v) {
		final String userName = owner.userNameInput.getText().toString().trim();
		final String count = owner.countInput.getText().toString().trim();
		final String phone = owner.phoneInput.getText().toString().trim();
		final String authCode = owner.authCodeInput.getText().toString().trim();
		// Only the first empty field is reported. Its hint is shown as a toast beside it and focus
		// moves there, so the user fixes one field at a time.
		if (userName.length()==0) {
			DialogUtils.showToastNearView(owner.context, owner.userNameInput, owner.userNameInput.getHint().toString());
			owner.userNameInput.requestFocus();
			
		} else if (count.length()==0) {
			DialogUtils.showToastNearView(owner.context, owner.countInput, owner.countInput.getHint().toString());
			owner.countInput.requestFocus();

		} else if (phone.length()==0) {
			DialogUtils.showToastNearView(owner.context, owner.phoneInput, owner.phoneInput.getHint().toString());
			owner.phoneInput.requestFocus();
			
		} else if (authCode.length()==0) {
			DialogUtils.showToastNearView(owner.context, owner.authCodeInput, owner.authCodeInput.getHint().toString());
			owner.authCodeInput.requestFocus();
			
		} else {
			// The task goes into groupDetailTask so the fragment's onDestroy removes it along with
			// any earlier load.
			owner.groupDetailTask = new SignUpSubmitTask(owner, owner.context, userName, count, phone, authCode);
			owner.groupDetailTask.setProgressDialog("正在报名中");
			owner.groupDetailTask.execute();
		}
	}
}
