/*
 * WebViewClient for MyWebView that keeps every navigated link inside the same WebView.
 */
package com.cyrotor.view;

import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MyWebViewClient extends WebViewClient {
    protected MyWebView myWebView;
    
    public MyWebViewClient(final MyWebView myWebView) 
    {
        super();
        this.myWebView = myWebView;
    }
    
	@Override
	public void onFormResubmission(final WebView view, final Message dontResend, final Message resend) {
		super.onFormResubmission(view, dontResend, resend);
	}

	@Override
	public void onPageFinished(final WebView view, final String url) {
		super.onPageFinished(view, url);
	}

	@Override
	public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
		// Returning true marks the navigation as handled, and the explicit loadUrl performs it in
		// this same view.
		view.loadUrl(url);
		return true;
	}

}
