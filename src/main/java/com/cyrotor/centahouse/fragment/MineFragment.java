/*
 * A user account tab that inflates its layout once, then rebuilds the menu rows, header image and
 * user counts on every resume or unhide. buildMenu creates rows from MineMenuItem entries, stores
 * each row in itemViews by title and ends by calling bindUserInfo with the last known counts.
 * loadUserInfo then refreshes those counts through MyInfoCountTask, which calls bindUserInfo again
 * on success. onActivityResult handles the login return and a pick, capture, crop and upload chain
 * for the header image that ends in UploadHeaderTask.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.lib.image.ImageLoader;
import com.common.lib.util.AppPathUtils;
import com.base.task.HttpTask;
import com.ui.widget.JsonNode;
import com.cyrotor.base.BaseFragment;
import com.cyrotor.base.Constants;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.MineAct;
import com.cyrotor.centahouse.R;
import com.cyrotor.view.CircleImageView;
import com.util.ActivityStarter;
import com.common.util.BitmapUtils;
import com.util.DisplayUtils;
import com.util.NumberUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class MineFragment extends BaseFragment {
	
	private View userLayout;
	private LinearLayout contentLayout;
	private LinearLayout baseDataLayout;
	private View mineView;
	private View rewardLayout;
	private JsonNode userInfo;
	/**
	 * Maps a menu title to its inflated row, so setItemCount works only for titles that buildMenu
	 * has added. Entries are overwritten by title on each rebuild and are never removed.
	 */
	private HashMap itemViews = new HashMap();
	/**
	 * The latest count request, kept so onDestroy can pass it to removeTask.
	 */
	private HttpTask infoTask;
	/**
	 * Package-visible so UploadHeaderTask can ask it for the cache file of the new header URL.
	 */
	ImageLoader imageLoader = new ImageLoader();
	private View.OnClickListener itemClickListener = new MineItemClickListener(this);

	/**
	 * Shows a row's badge only when the count parses to a number above zero. For example "3" sets
	 * the text and shows the badge, while "0" hides it.
	 */
	private void setItemCount(String title, String count){
		
		View view = (View)itemViews.get(title);
		TextView txt = (TextView)view.findViewById(R.id.inner_count);
		if(view == null || NumberUtils.toIntSafe(count) <= 0)
			txt.setVisibility(View.GONE);
		else
		{
			txt.setText(count);
			txt.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * When logged in, builds a 64x64 URL from the Pic setting, adds the no-watermark flag and
	 * loads it through the cached loader. Otherwise it resets the default header drawable.
	 * UploadHeaderTask builds the same URL to prefill the cache.
	 */
	void loadHeaderImage(){	
		
		if(App.isLoggedIn()){
			
			String url = App.buildImageUrl(App.getSetting("Pic"), 64, 64, true);
			url = App.appendNoWatermark(url);
			imageLoader.displayCachedImage(url, (ImageView)userLayout.findViewById(R.id.inner_header));
		}
		else
			((ImageView)userLayout.findViewById(R.id.inner_header)).setImageResource(R.drawable.ic_header);
		
		
	}

	/**
	 * Keeps the node for later rebuilds and fills stats children 0, 2 and 4 with the collection,
	 * attention and comment counts, or "0" when the node is null. It also updates the five badge
	 * rows and the reward text.
	 */
	void bindUserInfo(JsonNode countsNode){
		
		userInfo = countsNode;
		View.OnClickListener statsClickListener = new StatsClickListener(this);
		int childCount = baseDataLayout.getChildCount();
		for(int i = 0; i < childCount; i++)
		{
			// The tag is the child index, which StatsClickListener maps to a screen.
			baseDataLayout.getChildAt(i).setTag(Integer.valueOf(i));
			baseDataLayout.getChildAt(i).setOnClickListener(statsClickListener);
			
		}
		
		baseDataLayout.setVisibility(View.VISIBLE);
		if(countsNode != null)
		{
			((TextView)baseDataLayout.getChildAt(0).findViewById(R.id.inner_count)).setText(countsNode.getValue("MyCollectionCount"));
			((TextView)baseDataLayout.getChildAt(2).findViewById(R.id.inner_count)).setText(countsNode.getValue("MyAttentionCount"));
			((TextView)baseDataLayout.getChildAt(4).findViewById(R.id.inner_count)).setText(countsNode.getValue("MyCommentCount"));
		}
		else
		{
			((TextView)baseDataLayout.getChildAt(0).findViewById(R.id.inner_count)).setText("0");
			((TextView)baseDataLayout.getChildAt(2).findViewById(R.id.inner_count)).setText("0");
			((TextView)baseDataLayout.getChildAt(4).findViewById(R.id.inner_count)).setText("0");
		}
		// A null node hides every badge and clears the reward text.
		if(countsNode != null)
		{
			setItemCount("我的咨询", countsNode.getValue("MyOnlineAskCount"));
			setItemCount("我的需求", countsNode.getValue("MyFindRoomCount"));
			setItemCount("我的看房团", countsNode.getValue("MyHouseGroupCount"));
			setItemCount("我的预约", countsNode.getValue("MyBookingCount"));
			setItemCount("我的优惠", countsNode.getValue("MyDiscountCount"));
			((TextView)rewardLayout.findViewById(R.id.inner_count)).setText(countsNode.getValue("YuanBaoRewardInfo"));
		}
		else
		{
			setItemCount("我的咨询", null);
			setItemCount("我的需求", null);
			setItemCount("我的看房团", null);
			setItemCount("我的预约", null);
			setItemCount("我的优惠", null);
			((TextView)rewardLayout.findViewById(R.id.inner_count)).setText(null);
		}
		
		
	}

	/**
	 * Rebuilds every row from scratch. The item list depends on login state, because invite friend
	 * is added only for logged-in users. The user header area switches between profile mode and
	 * login mode.
	 */
	private void buildMenu(){
		
		if(App.isLoggedIn())
			rewardLayout.setVisibility(View.VISIBLE);
		else
			rewardLayout.setVisibility(View.GONE);
		contentLayout.removeAllViews();
		LayoutInflater rowInflater = getLayoutInflater();
		List menuItems = new ArrayList();
		MineMenuItem onlineAskItem;
		MineMenuItem findRoomItem;
		MineMenuItem menuItem;
		int itemCount;
		
		onlineAskItem = new MineMenuItem(R.drawable.option_online_ask, "我的咨询");
		// A non-null showHeader, even an empty one, marks the first item of a group.
		onlineAskItem.showHeader = "";
		menuItems.add(onlineAskItem);
		
		findRoomItem = new MineMenuItem(R.drawable.option_my_find, "我的需求");
		menuItems.add(findRoomItem);
		
		menuItem = new MineMenuItem(R.drawable.option_house_group, "我的看房团");
		menuItem.showHeader = "";
		menuItems.add(menuItem);
		
		menuItem = new MineMenuItem(R.drawable.option_my_reservation, "我的预约");
		menuItems.add(menuItem);
		
		menuItem = new MineMenuItem(R.drawable.option_discount, "我的优惠");
		menuItems.add(menuItem);
		
		if(App.isLoggedIn()) {
			MineMenuItem loggedInItem;
			loggedInItem = new MineMenuItem(R.drawable.option_invite_friend, "邀请好友");
			loggedInItem.showHeader = "";
			menuItems.add(loggedInItem);
			
			loggedInItem = new MineMenuItem(R.drawable.option_user_feed, "用户反馈");
			menuItems.add(loggedInItem);
			
		} else {
			// Without invite friend, feedback is the first item of its group, so it carries the
			// group marker here.
			menuItem = new MineMenuItem(R.drawable.option_user_feed, "用户反馈");
			menuItem.showHeader = "";
			menuItems.add(menuItem);
			
		}
		menuItem = new MineMenuItem(R.drawable.option_house_count, "房贷计算器");
		menuItems.add(menuItem);
		
		MineMenuItem settingsItem = new MineMenuItem(R.drawable.option_settings, "设置");
		settingsItem.showHeader = "";
		menuItems.add(settingsItem);
		
		itemCount = menuItems.size();
		
		for(int i = 0; i < itemCount; i++)
		{
			MineMenuItem item = (MineMenuItem)menuItems.get(i);
			View view = rowInflater.inflate(R.layout.item__mine, null);
			boolean startsGroup;
			View subView;
			if(item.showHeader != null)
			{
				startsGroup = true;
			} else
			{
				startsGroup = false;
			}
			if(startsGroup)
			{
				// a new group starts here: the previous item's divider spans the full width
				view.findViewById(R.id.inner_layout_header).setVisibility(View.VISIBLE);
				// Child i - 1 is the previous item's row because rows are added in list order. For
				// example, when logged in, settings is index 8, so the divider of calculator at
				// index 7 loses its left margin.
				if(i > 0)
				{
					subView = contentLayout.getChildAt(i - 1).findViewById(R.id.inner_line1);
					android.widget.LinearLayout.LayoutParams previousLineParams = (android.widget.LinearLayout.LayoutParams)subView.getLayoutParams();
					previousLineParams.leftMargin = 0;
					subView.setLayoutParams(previousLineParams);
				}
			}
			// The divider of the final row also spans the full width.
			if(i + 1 == itemCount)
			{
				subView = view.findViewById(R.id.inner_line1);
				android.widget.LinearLayout.LayoutParams lastLineParams = (android.widget.LinearLayout.LayoutParams)subView.getLayoutParams();
				lastLineParams.leftMargin = 0;
				subView.setLayoutParams(lastLineParams);
			}
			subView = view.findViewById(R.id.inner_layout_content);
			((TextView)subView.findViewById(R.id.inner_title)).setText(item.title);
			((ImageView)subView.findViewById(R.id.inner_header)).setImageResource(item.iconRes);
			// MineItemClickListener compares this title tag to choose a destination.
			subView.setTag(item.title);
			subView.setOnClickListener(itemClickListener);
			itemViews.put(item.title, view);
			contentLayout.addView(view);
			
		}
		if(App.isLoggedIn())
		{
			View userView = userLayout.findViewById(R.id.inner_layout2);
			((TextView)userView.findViewById(R.id.inner_text)).setText(App.getSetting("TrueName"));
			((CircleImageView)userView.findViewById(R.id.inner_header)).setImageResource(R.drawable.ic_header);
			((View)userView.findViewById(R.id.inner_header).getParent()).setOnClickListener(null);
			userView.findViewById(R.id.inner_header).setOnClickListener(new MineInfoClickListener(this));
			userView.findViewById(R.id.btn_setting).setOnClickListener(new MineSettingClickListener(this));
			userView.findViewById(R.id.btn_setting).setVisibility(View.VISIBLE);
			userView.setVisibility(View.VISIBLE);
		} else
		{
			View userView = userLayout.findViewById(R.id.inner_layout2);
			View.OnClickListener loginClickListener = new LoginClickListener(this);
			userView.findViewById(R.id.inner_header).setOnClickListener(loginClickListener);
			((View)userView.findViewById(R.id.inner_header).getParent()).setOnClickListener(loginClickListener);
			((TextView)userView.findViewById(R.id.inner_text)).setText("登录/注册");
			((CircleImageView)userView.findViewById(R.id.inner_header)).setImageResource(R.drawable.ic_header);
			userView.findViewById(R.id.btn_setting).setVisibility(View.GONE);
			userView.setVisibility(View.VISIBLE);
		}
		// Rebinding the previous counts gives the new rows badges before loadUserInfo returns
		// fresh ones.
		bindUserInfo(userInfo);
		
		
	}

	/**
	 * When logged in, counts arrive asynchronously through MyInfoCountTask. When logged out, they
	 * are cleared at once.
	 */
	private void loadUserInfo(){
		
		if(App.isLoggedIn())
		{
			infoTask = new MyInfoCountTask(this, context);
			infoTask.execute(new Void[0]);
		} else
		{
			bindUserInfo(null);
		}
	}

	public final void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Views are inflated only once per fragment instance and reused on later calls.
		if(mineView == null)
		{
			mineView = getLayoutInflater().inflate(R.layout.mine, null);
			contentLayout = (LinearLayout)mineView.findViewById(R.id.layout_content);
			userLayout = mineView.findViewById(R.id.layout_user);
			layoutRoot.addView(mineView, DisplayUtils.createMatchParentParams());
			baseDataLayout = (LinearLayout)mineView.findViewById(R.id.layout_base_data);
			rewardLayout = mineView.findViewById(R.id.layout_reward_info);
		}
	}

	public final void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// -1 is Activity.RESULT_OK. Any other result skips all handling but still reaches the
		// superclass.
		if(resultCode == -1) {
			// 3 is the request code that LoginClickListener uses.
			if(requestCode == 3){
				buildMenu();
				if(App.isLoggedIn()){
					loadHeaderImage();
					loadUserInfo();
				}
			}else
				switch(requestCode) {
				// A picked image is sent to crop at a square size of Constants.headerImageSize.
				case 60:
					int pickWidth = Constants.headerImageSize;
					int pickHeight = Constants.headerImageSize;
					ActivityStarter.startCrop(getMyBaseAct(), intent.getData(), pickWidth, pickHeight);
					break;
				// A camera capture is read from the header file rather than from the intent.
				case 61:
					int cameraWidth = Constants.headerImageSize;
					int cameraHeight = Constants.headerImageSize;
					ActivityStarter.startCrop(getMyBaseAct(), Uri.fromFile(AppPathUtils.getHeaderFile()), cameraWidth, cameraHeight);
					break;
				// Tries decoding the returned URI's path at the header size first, then falls back
				// to a bitmap in the "data" extra.
				case 62:
					Bitmap bitmap = null;
					Uri uri = intent.getData();
					if(uri != null)
					{
						String path = uri.getPath();
						int cropWidth = Constants.headerImageSize;
						int cropHeight = Constants.headerImageSize;
						bitmap = BitmapUtils.decodeFile(path, cropWidth, cropHeight);
					}
					if(bitmap == null)
					{
						Bundle extras = intent.getExtras();
						if(extras != null)
							bitmap = (Bitmap)extras.get("data");
					}
					// The bitmap is saved to the header file that UploadHeaderTask sends. Any
					// exception skips the upload with no message.
					if(bitmap != null)
						try
						{
							File headerFile = AppPathUtils.getHeaderFile();
							BitmapUtils.saveToFile(bitmap, headerFile);
							HttpTask uploadTask = new UploadHeaderTask(this, context);
							uploadTask.setProgressDialog("正在上传中...");
							uploadTask.execute(new Void[0]);
						}
						catch(Exception exception) { }
					break;

				default:
					break;
				}
		}
		super.onActivityResult(requestCode, resultCode, intent);
		
		
	}

	public final void onClick(View view)
	{
		view.getId();
		
		
	}

	public final void onDestroy()
	{
		removeTask(infoTask);
		super.onDestroy();
	}

	public final void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		// Checking layoutRoot makes a visibility change before the view exists do nothing.
		if(!hidden && layoutRoot != null)
		{
			setStatusBarColor(0);
			buildMenu();
			loadHeaderImage();
			loadUserInfo();
		}
	}

	public final void onResume()
	{
		super.onResume();
		setStatusBarColor(0);
		// Refreshes only after a layout root exists, the same order as onHiddenChanged uses.
		if(layoutRoot != null)
		{
			buildMenu();
			loadHeaderImage();
			loadUserInfo();
		}
	}

}
