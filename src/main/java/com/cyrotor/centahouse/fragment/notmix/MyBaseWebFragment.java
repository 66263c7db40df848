/*
 * Hosts one web page under a title bar and keeps a record map, sourceData, that describes the
 * page. onActivityCreated sets things up in a fixed order: it builds the title bar and web view,
 * starts loading the subclass URL, then fetches the record and title, installs the link handler
 * and finally calls the subclass's initView. Each page title the web view reports replaces
 * titleStr, is copied into the record under "title" and goes to the setTitle hook. Links with
 * custom prefixes are intercepted. They either load a URL taken from the link, store it in the
 * record, or open an estate screen.
 */
package com.cyrotor.centahouse.fragment.notmix;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.EstateInfoAct;
import com.cyrotor.base.BaseFragment;
import com.cyrotor.view.MyWebChromeClient;
import com.cyrotor.view.MyWebView;
import com.cyrotor.view.MyWebViewClient;
import com.ui.widget.JsonNode;
import com.util.DisplayUtils;

public abstract class MyBaseWebFragment extends BaseFragment {

	protected MyWebView myWebView; // webview
	protected RelativeLayout rl_layout; // 布局
	protected JsonNode sourceData; // webview需要的数据集
	protected String titleStr; // 抬头栏
	protected View titleView; // 标题栏

	public MyBaseWebFragment() {
		super();
		sourceData = null;
		titleStr = "";
		titleView = null;
	}

	public abstract void initView();// 调用不同地方给view响应时间

	public abstract JsonNode getRecordData(); // 获取需要记录的数据

	public abstract String getTitleStr();

	public abstract String getUrl();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initWebView(); // 初始化webView属性
		myWebView.loadUrl(getUrl());

		sourceData = getRecordData(); // 获取需要记录的那些数据
		titleStr = getTitleStr();
		initWebEvent();
		initView();
	}

	private void initWebView() {
		// The title bar and the web view are each built only while still null, so a repeat call
		// reuses them, while rl_layout is created and added to layoutRoot on every call.
		if (titleView == null)
			// 标题栏
			titleView = this.addTitlebar(0, getTitleStr(), true);
		rl_layout = new RelativeLayout(context); // 第二层布局，嵌套webview
		this.layoutRoot.addView(rl_layout, DisplayUtils.createMatchParentParams());

		// 初始化webview
		if (myWebView == null) {
			myWebView = new MyWebView(context);
			myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存
			myWebView.setShowProgress(true);
			myWebView.setCanMove(false);
			myWebView.getSettings().setDisplayZoomControls(false);

			// The title reported by the loaded page replaces the one from getTitleStr, both in
			// titleStr and in the record.
			myWebView.setWebChromeClient(new MyWebChromeClient(myWebView) {
				public void onReceivedTitle(WebView view, String title) {
					super.onReceivedTitle(view, title);
					titleStr = title; // 重新获取到webview的titlestring
					if (sourceData != null) {
						sourceData.putValue("title", titleStr);
						Log.d("GZB", "titleStr重新获取了哈哈，，，，" + titleStr);
					}
					setTitle(title);
				}
			});

			rl_layout.addView(myWebView, DisplayUtils.createMatchParentParams());
		}
	}

	/**
	 * Empty hook that receives each page title; subclasses override it to display the title.
	 */
	public void setTitle(String title) {

	}

	private void initWebEvent() {
		myWebView.setWebViewClient(new MyWebViewClient(myWebView) {

			// Returns true for every URL, so the web view never navigates by itself and each
			// accepted URL is loaded explicitly. The record is fetched again from getRecordData
			// before the URL is examined.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				sourceData = getRecordData();
				if (url != null) {
					if (url.startsWith("yhgotonews")) {
						// 资讯详情
						try {
							// If the image marker is absent, arrUrl[1] throws and the empty catch
							// swallows it, after the page has already been loaded and "url"
							// stored. A null record also ends in the catch.
							String[] arrUrl = url.split("&NewsListImage=");
							String strUrl = arrUrl[0].substring("yhgotonews".length());
							view.loadUrl(strUrl);
							sourceData.putValue("url", strUrl);
							sourceData.putValue("thumUrl", App.imageServerUrl + "?ImageID=" + arrUrl[1]);
						} catch (Exception e) {
						}
					} else if (url.startsWith("yhgotoestate://")) {
						// 楼盘详情
						String estateID = url.substring("yhgotoestate://".length());
						EstateInfoAct.start(getMyBaseAct(), "info", estateID);
					} else if (url.startsWith("yhgotoactivity")) {
						Log.d("GZB", "地址为。。。。");
						view.loadUrl(url.substring("yhgotoestate://".length() - 1));
					} else if (url.endsWith("yhgotoactivityenter")) {
					} else
						view.loadUrl(url);
				}
				Log.d("GZB", "资讯点击的url：" + url);
				return true;
			}

			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				// 当加载到错误页面加载另一个本地错误页面
				if (request.isForMainFrame())
					view.loadUrl("file:///android_asset/error.html");
			}
		});
	}

}
