/*
 * Dialog button handler for a JavaScript alert: any button click confirms the pending JsResult,
 * which lets the page's alert call return.
 */
package com.cyrotor.view;

import android.content.DialogInterface;
import android.webkit.JsResult;

import com.util.DialogClickListener;

final class JsAlertConfirmListener implements DialogClickListener {

    JsAlertConfirmListener(final MyWebChromeClient chromeClient, final JsResult result) {
        this.chromeClient = chromeClient;
        this.result = result;
    }

    final MyWebChromeClient chromeClient;
    private final JsResult result;

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        result.confirm();
    }
    
}
