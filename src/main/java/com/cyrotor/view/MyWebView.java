/*
 * Wraps a SpringBackWebView, a progress bar and a source caption, inflated from one layout, inside
 * a FrameLayout. Construction enables JavaScript and zoom and installs a MyWebViewClient bound to
 * this wrapper. The other methods forward loading, settings, clients and the pull-spring flag to
 * the inner web view, or set the caption text; showProgress is only stored in this class.
 */
package com.cyrotor.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyrotor.centahouse.R;

public class MyWebView extends FrameLayout
{
	public SpringBackWebView webView;
	ProgressBar progressBar;
	boolean showProgress;
	private TextView descView;

	public MyWebView(Context context) {
		super(context);
		initView();
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		// Inflated with a null parent, so the layout's root params are dropped and the
		// match-parent params in addView below take their place.
		View view = LayoutInflater.from(getContext()).inflate(R.layout._mywebview, null);
		webView = ((SpringBackWebView)view.findViewById(R.id.webview));
		progressBar = ((ProgressBar)view.findViewById(R.id.progress));
		descView = ((TextView)view.findViewById(R.id.web_desc));

		addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		final WebSettings webSetting = webView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webView.setScrollBarStyle(33554432);
		webView.setHorizontalScrollBarEnabled(true);
		webSetting.setSupportZoom(true);
		webSetting.setBuiltInZoomControls(true);
		webView.setHorizontalScrollbarOverlay(true);
		// 默认在本控件内打开链接，页面可再设置自己的 WebViewClient
		webView.setWebViewClient(new MyWebViewClient(this));
	}

	public final void loadUrl(String url) {
		this.webView.loadUrl(url);
	}

	public ProgressBar getProgressBar() {
		return this.progressBar;
	}

	public WebSettings getSettings() {
		return this.webView.getSettings();
	}

	public WebView getWebView() {
		return this.webView;
	}
	public void setCanMove(boolean canMove) {
		this.webView.setCanMove(canMove);
	}

	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
	}

	public void setWebChromeClient(MyWebChromeClient webChromeClient) {
		this.webView.setWebChromeClient(webChromeClient);
	}

	public void setWebDescByHost(String host) {
		this.descView.setText("网页由" + host + "提供");
	}

	public void setWebDescByUrl(String url) {
		// Uri.getHost returns null for a URL without a host, and string concatenation then shows
		// the text "null" in the caption.
		this.descView.setText("网页由" + Uri.parse(url).getHost() + "提供");
	}
	/**
	 * Replaces the default MyWebViewClient installed in initView.
	 */
	public void setWebViewClient(MyWebViewClient webViewClient) {
		this.webView.setWebViewClient(webViewClient);
	}
}
