/*
 * Reports the result of the coupon form's verification SMS request: the server message as a toast
 * when sending succeeded, otherwise the ResultInfo failure display.
 */
package com.cyrotor.centahouse.fragment;

import com.base.task.ResultInfo;
import com.cyrotor.view.SendSmsResultListener;
import com.util.DialogUtils;

final class CouponSmsCallback implements SendSmsResultListener
{
	final CouponSignUpFragment owner;

	CouponSmsCallback(CouponSignUpFragment fragment)
	{
		this.owner = fragment;
	}
	
	@Override
	public final void onResult(boolean sendSuccess, ResultInfo result)
	{
		if (sendSuccess)	DialogUtils.showToast(owner.context, result.message);
		else					result.showFailure(owner.context);
	}
}
