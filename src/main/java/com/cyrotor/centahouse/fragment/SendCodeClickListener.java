/*
 * Requests an SMS verification code for the typed mobile number, sent with the city code and the
 * "找房" code type; SendCodeCallback reports the outcome.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;

import com.cyrotor.centahouse.App;
import com.ui.widget.JsonNode;
import com.util.DialogUtils;

final class SendCodeClickListener implements View.OnClickListener {
    final UserFindRoomFragment fragment;

    SendCodeClickListener(UserFindRoomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        String accountStr = fragment.accountEdit.getText().toString().trim();
        // A blank or whitespace-only number stops here: the field's hint is shown as a toast
        // beside it and the field gets focus, and no request is sent.
        if (accountStr.length() == 0) {
            DialogUtils.showToastNearView(fragment.context, fragment.accountEdit, fragment.accountEdit.getHint().toString());
            fragment.accountEdit.requestFocus();
            return;
        }
        JsonNode _data = new JsonNode();
        _data.putValue("Mobile", accountStr);
        _data.putValue("CityCode", App.cityCode);
        _data.putValue("VerificationCodeType", "找房");
        fragment.sendCodeButton.sendSms(_data, new SendCodeCallback(fragment));
    }
}
