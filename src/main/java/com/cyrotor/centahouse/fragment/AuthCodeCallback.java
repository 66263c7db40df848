/*
 * Reports how sending the sign-up verification SMS went. On success it toasts the server's
 * message; otherwise the ResultInfo shows its own failure display in the fragment's context.
 */
package com.cyrotor.centahouse.fragment;

import com.base.task.ResultInfo;
import com.cyrotor.view.SendSmsResultListener;
import com.util.DialogUtils;

final class AuthCodeCallback implements SendSmsResultListener {
	final CondoTourFragment owner;
	
	AuthCodeCallback(CondoTourFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onResult(boolean succeed, ResultInfo resultInfo) {
		if (succeed)
			DialogUtils.showToast(owner.context, resultInfo.message);
		else
			resultInfo.showFailure(owner.context);
	}
}
