/*
 * Checks the mobile number and verification code on the find-room form; if both are non-blank, it
 * submits them through a FindRoomTask under a progress dialog.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;

import com.util.DialogUtils;

final class SubmitClickListener implements View.OnClickListener {
    final UserFindRoomFragment fragment;

    SubmitClickListener(UserFindRoomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        String accountStr = fragment.accountEdit.getText().toString().trim();
        String authCodeStr = fragment.authCodeEdit.getText().toString().trim();
        // The account is checked before the code, so only the first empty field is reported and
        // focused.
        if (accountStr.length() == 0) {
            DialogUtils.showToastNearView(fragment.context, fragment.accountEdit,
                    fragment.accountEdit.getHint().toString());
            fragment.accountEdit.requestFocus();
            return;
        }
        if (authCodeStr.length() == 0) {
            DialogUtils.showToastNearView(fragment.context, fragment.authCodeEdit,
                    fragment.authCodeEdit.getHint().toString());
            fragment.authCodeEdit.requestFocus();
            return;
        }
        // Storing the task in fragment.loadTask replaces the form-loading task, so onDestroy later
        // removes this submission instead.
        fragment.loadTask = new FindRoomTask(fragment, fragment.context, accountStr,
                authCodeStr);
        fragment.loadTask.setProgressDialog("正在发送中");
        fragment.loadTask.execute();
    }
}
