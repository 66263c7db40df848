/*
 * Reports the outcome of a registration SMS-code request: a success shows the server's message as
 * a toast, and a failure is shown through ResultInfo.showFailure.
 */
package com.cyrotor.centahouse.fragment;

import com.cyrotor.view.SendSmsResultListener;
import com.base.task.ResultInfo;
import com.util.DialogUtils;

final class AuthCodeCallback2 implements SendSmsResultListener {
    final RegisterFragment fragment;

    AuthCodeCallback2(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(boolean success, ResultInfo resultInfo) {
        if(success) {
            DialogUtils.showToast(this.fragment.context, resultInfo.message);
        } else {
            resultInfo.showFailure(this.fragment.context);
        }
    }
}
