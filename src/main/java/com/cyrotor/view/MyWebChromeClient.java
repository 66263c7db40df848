/*
 * WebChromeClient bound to a MyWebView. It turns JavaScript alerts into the app's close dialog and
 * drives the view's progress bar while pages load.
 */
package com.cyrotor.view;

import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.util.DialogUtils;

public class MyWebChromeClient extends WebChromeClient {
    protected MyWebView myWebView;

    public MyWebChromeClient(final MyWebView myWebView) {
        super();
        this.myWebView = myWebView;
    }

    @Override
    public void getVisitedHistory(final ValueCallback<String[]> callback) {
        super.getVisitedHistory(callback);
    }

    @Override
    public boolean onJsAlert(final android.webkit.WebView view, final String url, final String message, final JsResult result) {
        DialogUtils.showCloseDialog(view.getContext(), message, new JsAlertConfirmListener(this, result));
        // Returning true tells WebView that the alert is handled here, and the JsResult waits
        // until JsAlertConfirmListener confirms it.
        return true;
    }

    @Override
    public void onProgressChanged(final WebView view, final int newProgress) {
        // When showProgress is off the bar is left untouched. Otherwise it is hidden at 100, and
        // below 100 it is shown and set to the new value.
        if (myWebView.showProgress) {
            if (newProgress == 100) {
                myWebView.progressBar.setVisibility(View.GONE);
            } else {
                if (myWebView.progressBar.getVisibility() != View.VISIBLE) {
                    myWebView.progressBar.setVisibility(View.VISIBLE);
                }
                myWebView.progressBar.setProgress(newProgress);
            }
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(final WebView view, final String title) {
        super.onReceivedTitle(view, title);
    }

}
