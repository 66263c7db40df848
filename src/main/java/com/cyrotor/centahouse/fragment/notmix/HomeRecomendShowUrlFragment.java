/*
 * Shows the web page named by a home recommendation record, with a title bar that follows the page
 * title. newInstance stores the record in the arguments. onActivityCreated reads the record's
 * InfoLinkUrl once, calls initView to build the title bar and WebView on first use, and then loads
 * the URL. The back button moves back through the WebView history through isOK, and it leaves the
 * fragment only when there is no earlier page.
 */
package com.cyrotor.centahouse.fragment.notmix;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyrotor.base.BaseFragment;
import com.cyrotor.centahouse.R;
import com.cyrotor.view.MyWebChromeClient;
import com.cyrotor.view.MyWebView;
import com.cyrotor.view.MyWebViewClient;
import com.ui.widget.JsonNode;
import com.util.DisplayUtils;

/**
 * 首页推荐 显示URL的fragment
 */
public class HomeRecomendShowUrlFragment extends BaseFragment {
	public  View contentView;
	/** 来源的信息 */
	private JsonNode dataRecord;
	/** 访问的地址 */
	private String showUrl = "";
	/** 标题栏 */
	private View titleView;
	/** Web界面 */
	private MyWebView webView;

	public HomeRecomendShowUrlFragment() {
		super();
	}

	/**
	 * The record goes into the arguments under "record", which is the key onActivityCreated reads
	 * back; JsonNode must be Serializable for putSerializable.
	 */
	public static HomeRecomendShowUrlFragment newInstance(JsonNode record) {
		HomeRecomendShowUrlFragment fragment = new HomeRecomendShowUrlFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("record", record);
		fragment.setArguments(bundle);
		return fragment;
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.titlebar_back:
			// isOK returns false after stepping back one page, so exit runs only once the WebView
			// has no history left.
			if (isOK()) {
				exit();
			}
			break;
		}

	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The record is read only while still null, so when the view is rebuilt the fragment keeps
		// its earlier record and URL. With no arguments an empty JsonNode is used.
		if (dataRecord == null) {
			Bundle args = getArguments();
			if (args != null) {
				dataRecord = (JsonNode) args.getSerializable("record");
			} else {
				dataRecord = new JsonNode();
			}
			// Until this line runs, showUrl keeps its initial empty string.
			this.showUrl = dataRecord.getValueOrEmpty("InfoLinkUrl");
		}

		initView();

		// This runs on every onActivityCreated, even when the WebView was kept, so the page is
		// loaded again from showUrl each time.
		webView.loadUrl(getUrl());
	}

	public String getUrl() {
		return this.showUrl;
	}

	public void setTitle(String title) {
		((TextView) titleView.findViewById(R.id.titlebar_title)).setText(title);
	}

	public void initView() {
		// The titleView guard means the title bar and WebView are added to layoutRoot only once;
		// later calls to initView add nothing.
		if (titleView == null) {
			titleView = addTitlebar(0, "", true);

			//创建WebView
			if (webView == null) {
				webView = new MyWebView(context);
				// LOAD_NO_CACHE makes each load fetch from the network instead of the cache.
				webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				//内容WebView刷新指示器
				webView.setShowProgress(true);
				//手势停止和启动滚动
				webView.setCanMove(false);

				//网页标题显示到标题栏
				webView.setWebChromeClient(new MyWebChromeClient(webView) {
					public void onReceivedTitle(WebView view, String title) {
						super.onReceivedTitle(view, title);
						setTitle(title);
					};
				});
				//只在WebView内加载http链接
				webView.setWebViewClient(new MyWebViewClient(webView) {
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// Null URLs and URLs that start with "http" load in this WebView. Because
						// the method returns true for every URL, any other scheme, for example
						// "tel:123", is dropped and nothing opens it.
						if (url == null || url.startsWith("http")) {
							view.loadUrl(url);
						}
						return true;
					}
				});

				layoutRoot.addView(webView, DisplayUtils.createMatchParentParams());
			}
		}
	}

	public boolean isOK() {
		// History lives in the inner WebView held by MyWebView, so the check and goBack go through
		// webView.webView.
		if (webView.webView.canGoBack()) {
			webView.webView.goBack();
			return false;
		}
		return true;
	}

}
