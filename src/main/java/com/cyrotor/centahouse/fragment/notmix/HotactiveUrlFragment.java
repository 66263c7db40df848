/*
 * Shows the detail page of an activity in a web view, with a share button in the title bar and an
 * enrol button whose state comes from the activity record. newInstance puts the URL and record in
 * the arguments, and onCreate reads them back. onActivityCreated builds the views, loads the page
 * and registers a receiver that disables the enrol button when enrolment succeeds; onDestroy
 * unregisters it. The static helpers build a share link from the record and send it as a webpage
 * message to a friend chat or to the timeline.
 */
package com.cyrotor.centahouse.fragment.notmix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.data.ParamMap;
import com.base.task.MyAsyncTask;
import com.base.util.DimenUtil;
import com.base.util.Logger;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.EstateInfoAct;
import com.cyrotor.centahouse.OtherAct;
import com.cyrotor.centahouse.R;
import com.cyrotor.centahouse.fragment.estate.EstateInfoSource;
import com.cyrotor.centahouse.wxapi.ShareUtil;
import com.cyrotor.common.BaseActivity;
import com.cyrotor.common.MyBaseFragment;
import com.cyrotor.dialog.ActionDialog;
import com.cyrotor.dialog.ActionItem;
import com.cyrotor.view.MyWebView;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

/**
 * 活动详情界面
 */
public class HotactiveUrlFragment extends MyBaseFragment {
	/**
	 * Argument key for the record; newInstance and onCreate must use the same key.
	 */
	private static String ACTIVE_RECORD = "active_recrod";

	public MyAsyncTask setHotEnterTask;
	/** 来源的信息 */
	private ParamMap fromRecord;

	//访问的地址
	private String url;

	/** 标题栏 */
	private View titleView;

	private View contentView;

	private MyReceiver receiver;

	private MyWebView webView;

	private ImageView iv_join;

	public static HotactiveUrlFragment newInstance(String title, String url, ParamMap record) {
		HotactiveUrlFragment fragment = new HotactiveUrlFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putSerializable(ACTIVE_RECORD, record);
		fragment.setArguments(bundle);
		return fragment;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Without arguments, fromRecord and url stay null.
			fromRecord = (ParamMap) bundle.getSerializable(ACTIVE_RECORD);
			url = bundle.getString("url");
		}
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		// Requires fromRecord to be set, because it is read here and again in initView.
		Logger.log("GZB", "活动详情访问地址。。。"+getUrl()+":"+fromRecord.getValue("IsEntered"));
		webView.loadPage(getUrl());
		// 动态注册广播,用于报名成功时给按钮设置不可点击状态
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.cyrotor.centahouse.fragment.HotAcitivityEnrollFragment");
		receiver = new MyReceiver();
		// Registered with the fragment's context and unregistered in onDestroy, so every
		// onActivityCreated must be followed by an onDestroy that runs after it.
		context.registerReceiver(receiver, mFilter);
	}

	private void setTitle(String title) {
		((TextView) titleView.findViewById(R.id.titlebar_title)).setText(title);
	}

	public void initView() {
		// The title bar and the share icon are added again on each call; only contentView is kept
		// between calls.
		titleView = addTitlebar(0, "", true);
		RelativeLayout rl = (RelativeLayout) titleView;
		ImageView iv_share = new ImageView(context);
		// The share icon is a 48dp square with 8dp padding on every side, pinned to the right of
		// the title bar.
		int iv_padding = DimenUtil.getDimen(R.dimen.dp_8);
		int iv_width = DimenUtil.getDimen(R.dimen.dp_48);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(iv_width, iv_width);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		iv_share.setPadding(iv_padding, iv_padding, iv_padding, iv_padding);
		iv_share.setImageResource(R.drawable.iv_zixun_share);
		String activeId = fromRecord.getValue("HotActivity");
		// The share icon is shown only when the record has a non-empty HotActivity.
		if("".equals(activeId)||activeId==null){
			iv_share.setVisibility(View.GONE);
		}else{
			iv_share.setVisibility(View.VISIBLE);
		}
		rl.addView(iv_share, params);
		iv_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toShare();				
			}
		});

		// The content layout and WebView are inflated and set up only once; later calls reuse
		// them.
		if (contentView == null) {

			contentView = getLayoutInflater().inflate(R.layout.hot_active_url_fragment, null);
			iv_join = (ImageView) contentView.findViewById(R.id.iv_join_hotdetail);

			//根据活动报名参数配置按钮显示状态(是不报名和不是)
			if("1".equals(fromRecord.getValue("IsEntered"))){
				iv_join.setVisibility(View.VISIBLE);
				//根据活动报名参数配置是否可点击
				if("true".equals(fromRecord.getValue("EnteredDisabled"))){
					iv_join.setImageResource(R.drawable.iv_entroll);
					iv_join.setEnabled(false);
				}else{
					iv_join.setImageResource(R.drawable.iv_entrolled);
					iv_join.setEnabled(true);
				}
			}else{
				iv_join.setVisibility(View.GONE);
			}
			iv_join.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {		
					setHotEnter();				
				}
			});
			webView = (MyWebView) contentView.findViewById(R.id.webview);
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			//网页标题显示到标题栏
			webView.setWebChromeClient(new MyWebView.ProgressChromeClient(webView) {
				public void onReceivedTitle(WebView view, String title) {
					super.onReceivedTitle(view, title);
					setTitle(title);
				};
			});
			//楼盘链接打开楼盘详情，其它链接在WebView内加载
			webView.setWebViewClient(new MyWebView.UrlWebViewClient(webView) {
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					Logger.log("GZB","yhgotoestate://的地址："+url);
					if(url!=null&&url.startsWith("yhgotoestate://")){
						String estate_id = url.substring("yhgotoestate://".length());
						//来源区别
						EstateInfoAct.start(getMyBaseAct(), "info", estate_id, EstateInfoSource.HUODONG,"");

					}else{
						// Every other URL, whatever its scheme, loads inside this WebView.
						// Returning true keeps the system from handling it.
						view.loadUrl(url);
					}
					return true;
				}
			});
			//内容WebView刷新指示器
			webView.setShowProgress(true);
			//手势停止和启动滚动
			webView.setCanMove(false);

		}
		// A View that still has a parent cannot be added again, so the kept contentView is
		// detached from its old parent before it is added to layoutRoot.
		if (contentView.getParent() != null) {
			((ViewGroup) contentView.getParent()).removeView(contentView);
		}
		layoutRoot.addView(contentView, DimenUtil.matchParent());
	}

	class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every broadcast with this action disables the button. Only the extra "location"
			// equal to "-1" also stores EnteredDisabled="true" in the record, so later reads of
			// the record see it as disabled.
			String isenable = intent.getStringExtra("location");
			if("-1".equals(isenable)){
				fromRecord.putValue("EnteredDisabled", "true");
			}
			iv_join.setEnabled(false);
			iv_join.setImageResource(R.drawable.iv_entroll);
		}
	}

	@Override
	public void onDestroy() {		
		// Pairs with the registration in onActivityCreated.
		context.unregisterReceiver(receiver);
		super.onDestroy();
	}
	//点击报名
	public void setHotEnter(){
		// When the user is not logged in, nothing opens; otherwise the enrol screen gets the whole
		// record.
		if(!App.checkLogin(getMyBaseAct())){
			return;
		}
		OtherAct.start(getMyBaseAct(), "ContentHotEnroll", fromRecord);
	}

	public String getUrl() {
		return url;
	}

	public void toShare() {
		toShareDefault(getMyBaseAct(), fromRecord, false);
	}

	/**
	 * Builds a two-item share dialog; item positions 0 and 1 map to friend chat and timeline. The
	 * share link is built from the record's url when an item is tapped.
	 */
	public static void toShareDefault(final BaseActivity act, final ParamMap dataRecord, final boolean changeTitle) {
		final ActionItem[] actions = new ActionItem[2];
		actions[0] = ActionItem.create(act, 1000, 0);
		actions[1] = ActionItem.create(act, 1001, 1);

		final ActionDialog dlg = new ActionDialog(act, act.getRootLayout(), "分享到...", actions);

		dlg.setOnItemClickListener(new ActionItem.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				String title = dataRecord.getValue("title");
				String msg = dataRecord.getValue("description");
				String picUrl = dataRecord.getValue("thumUrl");
				String url = dataRecord.getValue("url");
				String link = surroundShareInfo(url);
				if (position == 0) {
					//微信
					sendWebpage(act, link, picUrl, title, msg, false);
				} else if (position == 1) {
					if (changeTitle) {
						//朋友圈
						sendWebpage(act, link, picUrl, title + "  " + msg, msg, true);
					} else {
						//朋友圈
						sendWebpage(act, link, picUrl, title, msg, true);
					}
				}

			}
		});

		//显示分享对话框
		dlg.showDialog();
	}

	/** surround公共字段 */
	public static String surroundShareInfo(String url) {
		// A null URL becomes "", giving "?mycodeimageid=...&isshare=1&CityCode=...".
		if (url == null) {
			url = "";
		}
		// Example: "a?id=5" has "?" at index 4, so "&" is appended, giving
		// "a?id=5&mycodeimageid=X". A "?" at index 0 does not count, so "?" is appended again.
		if (url.indexOf("?") > 0) {
			url += "&";
		} else {
			url += "?";
		}
		url += "mycodeimageid=" + App.getSetting("MyInvitationCodeImageID");
		// isshare and CityCode are added only when the URL does not already contain them;
		// mycodeimageid is always appended.
		if (url.indexOf("isshare=") < 0) {
			url += "&isshare=1";
		}
		if (url.indexOf("CityCode=") < 0) {
			url += "&CityCode=" + App.cityCode;
		}
		return url;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			exit();
			break;
		}
	}

	/**
	 * 发送网页到好友或朋友圈
	 * @param context 当前Context
	 * @param webpageUrl 网页地址
	 * @param thumbUrl 缩略图地址
	 * @param title 标题
	 * @param description 描述
	 * @param toTimeline 是否发送给朋友圈
	 */
	public static void sendWebpage(Context context, String webpageUrl, String thumbUrl, String title, String description, boolean toTimeline) {
		// Above API 9, this relaxes the StrictMode thread policy of the calling thread for the
		// rest of its life.
		if (Build.VERSION.SDK_INT>9) {  
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();  
			StrictMode.setThreadPolicy(policy);  
		} 
		WXWebpageObject webPage = new WXWebpageObject();
		webPage.webpageUrl = webpageUrl;
		WXMediaMessage msg = new WXMediaMessage(webPage);
		msg.title = title;
		msg.description = description;
		// The thumbnail is always the bundled launcher image, whatever thumbnail URL the caller
		// passed.
		Bitmap thumbBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher_150);
		msg.setThumbImage(thumbBmp);

		ShareUtil.sendMessage(context, ShareUtil.buildTransaction("webpage"), msg, toTimeline);
	}

	@Override
	public boolean isOK() {
		// Steps back one page and returns false while history exists, so the caller stays on this
		// fragment.
		if (webView.canGoBackPage()) {
			webView.goBackPage();
			return false;
		}
		return true;
	}
}
