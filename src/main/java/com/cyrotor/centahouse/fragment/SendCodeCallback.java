/*
 * Reports an SMS code request: a toast with the server message on success, otherwise the result's
 * failure display.
 */
package com.cyrotor.centahouse.fragment;

import com.base.task.ResultInfo;
import com.cyrotor.view.SendSmsResultListener;
import com.util.DialogUtils;

final class SendCodeCallback implements SendSmsResultListener {
    final UserFindRoomFragment fragment;

    SendCodeCallback(UserFindRoomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(boolean success, ResultInfo result) {
        if (success) {
            DialogUtils.showToast(fragment.context, result.message);
        } else {
            result.showFailure(fragment.context);
        }
    }
}
