/*
 * Shows an activity detail page on top of MyBaseWebFragment, which supplies sourceData, titleView,
 * rl_layout and myWebView. The URL, title and record come from the arguments kept in bundle and
 * are read through getUrl, getTitleStr and getRecordData. initView sets up the share icon and a
 * bottom enrol button from the record. A receiver registered in onActivityCreated disables that
 * button after enrolment. The share helpers download the thumbnail in the background before
 * sending the webpage message to a friend chat or the timeline.
 */
package com.cyrotor.centahouse.fragment.notmix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.data.ParamMap;
import com.base.task.MyAsyncTask;
import com.base.task.TaskResult;
import com.base.util.DimenUtil;
import com.base.util.Logger;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.OtherAct;
import com.cyrotor.centahouse.R;
import com.cyrotor.centahouse.wxapi.ShareUtil;
import com.cyrotor.common.BaseActivity;
import com.cyrotor.dialog.ActionDialog;
import com.cyrotor.dialog.ActionItem;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.net.URL;

/**
 * 活动详情界面
 */
public class HotactiveUrlFragmentNew extends MyBaseWebFragment {
	private static String ACTIVE_RECORD = "active_recrod";
	private MyAsyncTask taskCollect;

	private MyReceiver receiver;

	private ImageView iv_join;

	private  Bundle bundle;

	/**
	 * The title, URL and record go into the arguments; the getters read them back from the same
	 * keys.
	 */
	public static HotactiveUrlFragmentNew newInstance(String title,String url, ParamMap record) {
		HotactiveUrlFragmentNew fragment = new HotactiveUrlFragmentNew();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("title", title);
		bundle.putSerializable(ACTIVE_RECORD, record);
		fragment.setArguments(bundle);
		return fragment;
	}


	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Until onCreate runs, bundle is null, so getUrl and getTitleStr return "" and
		// getRecordData returns null.
		bundle = getArguments();
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 动态注册广播,用于报名成功时给按钮设置不可点击状态
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.cyrotor.centahouse.fragment.HotAcitivityEnrollFragment");
		receiver = new MyReceiver();
		context.registerReceiver(receiver, mFilter);
	}

	@Override
	public void initView() {
		// The share icon in the title bar is shown only when HotActivity is non-empty.
		String hotActivity = sourceData.getValue("HotActivity");
		((ImageView)titleView.findViewById(R.id.iv_title_qita)).setImageResource(R.drawable.btn_share_black);
		if("".equals(hotActivity)||hotActivity==null){
			titleView.findViewById(R.id.iv_title_qita).setVisibility(View.GONE);
		}else{
			titleView.findViewById(R.id.iv_title_qita).setVisibility(View.VISIBLE);
		}
		// The enrol button is created and added to rl_layout only once. It is 48dp square, centred
		// horizontally, and 16dp above the bottom.
		if(iv_join==null){
			iv_join = new ImageView(context);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DimenUtil.dpToPx(48), DimenUtil.dpToPx(48));
			params.bottomMargin=DimenUtil.dpToPx(16);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// Giving the button a fixed id lets it be found by that id after it is added.
			iv_join.setId(R.id.iv_join_hotdetail);
			iv_join.setLayoutParams(params);
			rl_layout.addView(iv_join);

			//根据活动报名参数配置按钮显示状态(是不报名和不是)
			if("1".equals(sourceData.getValue("IsEntered"))){
				iv_join.setVisibility(View.VISIBLE);
				//根据活动报名参数配置是否可点击
				if("true".equals(sourceData.getValue("EnteredDisabled"))){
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
		}
	}
	//点击报名
	public void setHotEnter(){
		if(!App.checkLogin(getMyBaseAct())){
			return;
		}
		OtherAct.start(getMyBaseAct(), "ContentHotEnroll", sourceData);
	}

	public String getUrl() {
		String url = "";
		if(bundle!=null){
			// The URL is read from the arguments on every call, not stored in a field.
			Logger.log("GZB", "楼盘活动的地址为："+bundle.getString("url"));
			url  = bundle.getString("url");
		}
		return url;
	}

	public ParamMap getRecordData() {
		ParamMap fromRecord = null;
		if(bundle!=null){
			fromRecord = (ParamMap) bundle.getSerializable(ACTIVE_RECORD);
		}
		return fromRecord;
	}

	class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String isenable = intent.getStringExtra("location");
			if("-1".equals(isenable)){
				// sourceData is null-checked before it is marked disabled, while iv_join is
				// assumed to exist by the time a broadcast arrives.
				if(sourceData!=null)
					sourceData.putValue("EnteredDisabled", "true");
			}
			iv_join.setEnabled(false);
			iv_join.setImageResource(R.drawable.iv_entroll);
			Logger.log("GZB", "接收到广播，报名成功");
		}
	}

	@Override
	public void onDestroy() {		
		context.unregisterReceiver(receiver);
		// Cancels a running collect request, if one was started.
		if(taskCollect!=null)
			taskCollect.cancel();
		super.onDestroy();
	}



	public String getTitleStr() {
		String title = "";
		if(bundle!=null){
			title = bundle.getString("title");
		}
		return title;
	}

	public void setTitle(String title) {
		((TextView) titleView.findViewById(R.id.titlebar_title)).setText(title);
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.titlebar_back:
			exit();
			break;
		// The title bar's extra icon doubles as the share button.
		case R.id.iv_title_qita:
			toShare();
			break;
		}
	}

	public boolean isOK() {
		if (myWebView.canGoBackPage()) {
			myWebView.goBackPage();

			return false;
		}
		return true;
	}
	private void collect(){
		// Posts User_ID, the record's HotActivity as ActivityID, and Status "1". The task itself
		// is passed to collectActivity.
		taskCollect = new MyAsyncTask(context) {

			@Override
			public TaskResult doInBackground(Void... voids) {
				ParamMap params = new ParamMap();
				params.putValue("User_ID",App.userId);
				params.putValue("ActivityID", sourceData.getValue("HotActivity"));
				params.putValue("Status", "1");
				return App.getApi().collectActivity(taskCollect, params.toParams());
			}

			@Override
			public void onPostExecute(TaskResult result) {
				// Only a successful result shows its message; a null or failed result shows
				// nothing.
				if (result != null) {
					if (result.isSuccess()) {

						Toast.makeText(context,
								result.getMessage(), Toast.LENGTH_LONG).show();
					}
				}
			}


		};
		// The progress dialog is set before execute.
		taskCollect.setProgressDialog("收藏中......");
		taskCollect.execute();
	}

	public void toShare() {
		toShareDefault(getMyBaseAct(), sourceData, false);
	}

	/**
	 * Position 0 sends to a friend chat and position 1 sends to the timeline. With changeTitle,
	 * the timeline title becomes the title, two spaces, then the description.
	 */
	public static void toShareDefault(final BaseActivity act,final ParamMap dataRecord,final boolean changeTitle) {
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
				Logger.log("GZB", "缩略图显示的地址："+picUrl);
				String url = dataRecord.getValue("url");
				String link = surroundShareInfo(url);
				if (position == 0) {
					//微信
					sendWebpage(act, link, picUrl, title, msg, false);
				} else if (position == 1) {
					if (changeTitle) {
						//朋友圈
						sendWebpage(act, link, picUrl, title+"  "+msg, msg, true);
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
		// Example: null becomes "", then "?mycodeimageid=X&isshare=1&CityCode=C". A URL already
		// holding isshare= or CityCode= keeps its own value.
		if (url == null) {
			url = "";
		}
		if (url.indexOf("?") > 0) {
			url += "&";
		}else{
			url += "?";
		}	
		url += "mycodeimageid=" +  App.getSetting("MyInvitationCodeImageID");
		if (url.indexOf("isshare=") < 0) {
			url += "&isshare=1";
		}
		if (url.indexOf("CityCode=") < 0) {
			url += "&CityCode=" + App.cityCode;
		}
		return url;
	}

	/**
	 * Thumbnail width and height in pixels. The aspect ratio is not kept, so a 300x200 image
	 * becomes 150x150.
	 */
	public static final  int THUMB_SIZE = 150;
	public static void sendWebpage(final Context context, String webpageUrl, final String thumbUrl, String title, String description, final boolean toTimeline){
		WXWebpageObject webPage = new WXWebpageObject();
		webPage.webpageUrl = webpageUrl;
		final WXMediaMessage msg = new WXMediaMessage(webPage);
		msg.title = title;
		msg.description = description;
		// The thumbnail is downloaded on a background thread and the message sent on the main
		// thread once it is there.
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				// permitAll is needed because the thumbnail below is downloaded on this thread.
				if (Build.VERSION.SDK_INT>9) {  
					StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();  
					StrictMode.setThreadPolicy(policy);  
				} 
				Bitmap thumbBmp;
				try {
					// A null or malformed thumbUrl, a failed download, or an undecodable image
					// (decodeStream gives null, so scaling throws) all end in the catch block.
					Bitmap temp = BitmapFactory.decodeStream(new URL(thumbUrl).openStream());
					thumbBmp = Bitmap.createScaledBitmap(temp, THUMB_SIZE, THUMB_SIZE, true);
					// createScaledBitmap can return the same bitmap, so the source is recycled
					// only when a new one was made.
					if (thumbBmp != temp) temp.recycle();
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure falls back to the bundled launcher image, so a thumbnail is
					// always present.
					thumbBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher_150);
				} 
				return thumbBmp;
			}

			@Override
			protected void onPostExecute(Bitmap thumbBmp) {
				// onPostExecute runs on the main thread, so the message is sent only after the
				// thumbnail is ready.
				msg.setThumbImage(thumbBmp);
				ShareUtil.sendMessage(context, ShareUtil.buildTransaction("webpage"), msg, toTimeline);
			}
		}.execute();

	}


}
