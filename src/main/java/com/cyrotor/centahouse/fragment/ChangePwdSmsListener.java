/*
 * Reports the outcome of the password-reset code request: on success the server message appears as
 * a toast, and on failure the result goes to ResultInfo.showFailure, both on the fragment's
 * context.
 */
package com.cyrotor.centahouse.fragment;

import com.base.task.ResultInfo;
import com.cyrotor.view.SendSmsResultListener;
import com.util.DialogUtils;

final class ChangePwdSmsListener implements SendSmsResultListener{
	final ChangePwdFragment fragment;

	ChangePwdSmsListener(ChangePwdFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onResult(boolean succeed, ResultInfo resultInfo) {
		if(succeed){
			DialogUtils.showToast(fragment.context, resultInfo.message);
		}else{
			resultInfo.showFailure(fragment.context);
		}
	}
}
