/*
 * Concrete web fragment that reads its title, URL and record map from the arguments that
 * newInstance builds. onCreate caches those arguments, and the base class's later
 * onActivityCreated reads them through the getters. The back button steps back through web history
 * before it leaves the screen, and the extra title-bar icon shares the record.
 */
package com.cyrotor.centahouse.fragment.notmix;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrotor.centahouse.R;
import com.cyrotor.centahouse.wxapi.WeChatHelper;
import com.ui.widget.JsonNode;

/**
 * webView
 *
 */
public class ShowUrlFragmentNew extends MyBaseWebFragment {

	private static String ACTIVE_RECORD = "active_recrod";
	private Bundle bundle;

	/**
	 * The record map is stored as Serializable, so JsonNode has to be serializable for
	 * setArguments to keep it.
	 */
	public static ShowUrlFragmentNew newInstance(String title, String url, JsonNode param_map) {
		ShowUrlFragmentNew http = new ShowUrlFragmentNew();
		Bundle bl = new Bundle();
		bl.putString("url", url);
		bl.putString("title", title);
		bl.putSerializable(ACTIVE_RECORD, param_map);
		http.setArguments(bl);
		return http;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before onActivityCreated, so the getters see the cached arguments; without
		// arguments they return "" or null.
		bundle = getArguments();
	}

	@Override
	public void initView() {
		// The share icon appears only when a record was passed, because sharing sends that record.
		if (sourceData != null) {
			((ImageView) (titleView.findViewById(R.id.iv_title_qita))).setImageResource(R.drawable.btn_share_black);
			((ImageView) (titleView.findViewById(R.id.iv_title_qita))).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public String getTitleStr() {
		if (bundle != null)
			return bundle.getString("title");
		else
			return "";
	}

	@Override
	public String getUrl() {
		if (bundle != null) {
			Log.i("GZB", "HAHH网页的地址为：" + bundle.getString("url"));
			return bundle.getString("url");
		} else
			return "";
	}

	@Override
	public void setTitle(String title) {
		((TextView) titleView.findViewById(R.id.titlebar_title)).setText(title);
	}

	@Override
	public JsonNode getRecordData() {
		if (bundle != null)
			return (JsonNode) bundle.getSerializable(ACTIVE_RECORD);
		return null;
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.titlebar_back: // 退出
			if (isOK())
				exit();
			break;
		case R.id.iv_title_qita:
			// By now sourceData may carry the page title and URL written by the base class.
			WeChatHelper.shareMenu(getMyBaseAct(), sourceData);
			break;
		}
	}

	/**
	 * 确定持有人回退
	 */
	public boolean isOK() {
		// Going back one page returns false, so the back button exits only once the web view has
		// no history left.
		if (myWebView.webView.canGoBack()) { // 判断webview是否能够回退
			myWebView.webView.goBack(); // 允许回退
			return false; // 返回不退出
		} else
			return true;
	}
}
