/*
 * Reports the outcome of a verification-code SMS request: a toast with the server message on
 * success, or the result's failure display otherwise.
 */
package com.cyrotor.centahouse.fragment;

import com.cyrotor.view.SendSmsResultListener;
import com.base.task.ResultInfo;
import com.util.DialogUtils;

final class SmsSendCallback implements SendSmsResultListener {
	final UnbindPhoneFragment owner;

	SmsSendCallback(final UnbindPhoneFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onResult(final boolean success, final ResultInfo result) {
		if (success) {
			DialogUtils.showToast(owner.context, result.message);
		} else {
			result.showFailure(owner.context);
		}
	}
}
