package com.cyrotor.centahouse.fragment.notmix;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.base.data.ParamMap;
import com.base.util.DimenUtil;
import com.cyrotor.centahouse.R;
import com.cyrotor.common.MyBaseFragment;
import com.cyrotor.view.MyWebView;

/**
 * 首页推荐 显示URL的fragment
 */
public class HomeRecomendShowUrlFragment extends MyBaseFragment {
	public  View contentView;
	/** 来源的信息 */
	private ParamMap dataRecord;
	/** 访问的地址 */
	private String showUrl = "";
	/** 标题栏 */
	private View titleView;
	/** Web界面 */
	private MyWebView webView;

	public HomeRecomendShowUrlFragment() {
		super();
	}

	public static HomeRecomendShowUrlFragment newInstance(ParamMap record) {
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
			if (isOK()) {
				exit();
			}
			break;
		}

	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The record is read only while still null, so when the view is rebuilt the fragment keeps
		// its earlier record and URL. With no arguments an empty ParamMap is used.
		if (dataRecord == null) {
			Bundle args = getArguments();
			if (args != null) {
				dataRecord = (ParamMap) args.getSerializable("record");
			} else {
				dataRecord = new ParamMap();
			}
			this.showUrl = dataRecord.getText("InfoLinkUrl");
		}

		initView();

		webView.loadPage(getUrl());
	}

	public String getUrl() {
		return this.showUrl;
	}

	public void setTitle(String title) {
		((TextView) titleView.findViewById(R.id.titlebar_title)).setText(title);
	}

	/**
	 * titleView acts as the built-once guard: the title bar and WebView are added to layoutRoot
	 * only on the first call.
	 */
	public void initView() {
		if (titleView == null) {
			titleView = addTitlebar(0, "", true);

			//创建WebView
			if (webView == null) {
				webView = new MyWebView(context);
				webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				//内容WebView刷新指示器
				webView.setShowProgress(true);
				//手势停止和启动滚动
				webView.setCanMove(false);

				//网页标题显示到标题栏
				webView.setWebChromeClient(new MyWebView.ProgressChromeClient(webView) {
					public void onReceivedTitle(WebView view, String title) {
						super.onReceivedTitle(view, title);
						setTitle(title);
					};
				});
				//只在WebView内加载http链接
				webView.setWebViewClient(new MyWebView.UrlWebViewClient(webView) {
					// Only URLs starting with "http" (which also covers https) load inside this
					// WebView. Since true is always returned, any other scheme is swallowed.
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						if (url == null || url.startsWith("http")) {
							view.loadUrl(url);
						}
						return true;
					}
				});

				layoutRoot.addView(webView, DimenUtil.matchParent());
			}
		}
	}

	/**
	 * Back steps through the WebView history first. It returns true only when there is no page
	 * left to go back to, which lets the caller exit.
	 */
	public boolean isOK() {
		if (webView.canGoBackPage()) {
			webView.goBackPage();
			return false;
		}
		return true;
	}

}
