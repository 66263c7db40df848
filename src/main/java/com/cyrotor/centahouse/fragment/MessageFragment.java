/*
 * Shows a fixed menu of five message categories, each with its latest text and unread count.
 * requestData returns five empty rows so the adapter always has one row per category, and bindView
 * fills each row by position from messagesByType. The real content comes from MessageLoadTask,
 * started by reloadIfEmpty on resume, or from cachedResult when one has been stored. showMessages
 * indexes that content by MsgType, refreshes the rows and toggles the main screen's new-message
 * mark.
 */
package com.cyrotor.centahouse.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.cyrotor.base.PullListFragment;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.MainAct;
import com.cyrotor.centahouse.R;
import com.ui.widget.JsonNode;
import com.util.AppColors;
import com.util.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class MessageFragment extends PullListFragment {
	/**
	 * The three arrays are parallel and indexed by row position: row i shows titles[i] and
	 * iconIds[i] and is tagged typeKeys[i].
	 */
	private static final String[] titles = {"约看提醒", "楼盘动态", "楼盘推荐", "楼盘活动", "系统消息"};
	private static final int[] iconIds = {R.drawable.option_yuekantixing, R.drawable.option_loupandongtai, R.drawable.option_daogou, R.drawable.option_loupanhuodong, R.drawable.option_xitongxiaoxi};
	private static final String[] typeKeys = {
		"Appointment", "Dynamic", "ShopLead", "HouseGroup", "System"
	};

	// 已取得的消息结果，下次加载时直接显示
	public static ResultInfo cachedResult;

	private HttpTask loadTask2;
	private View titlebarView;
	private HashMap messagesByType = new HashMap();
	private View.OnClickListener itemClickListener = new MessageCategoryClickListener(this);

	public MessageFragment() {
		setHasStatusBar(true);
	}

	/**
	 * A cached result is taken once and cleared before it is shown, so the next resume fetches
	 * from the network instead of reusing it.
	 */
	private void reloadIfEmpty() {
		if(cachedResult != null) {
			ResultInfo bak = cachedResult;
			cachedResult = null;
			showMessages(bak);
		}else {
			if(!App.isLoggedIn()) return;
			loadTask2 = new MessageLoadTask(this, context);
			loadTask2.execute();
		}
	}

	@Override
	public View createView(LayoutInflater layoutInflater) {
		View v = layoutInflater.inflate(R.layout.item__news, null);
		v.setOnClickListener(itemClickListener);
		return v;
	}

	@Override
	public View bindView(int i, View view, Object obj) {
		// MessageCategoryClickListener reads this tag to choose the list to open.
		view.setTag(typeKeys[i]);
		JsonNode item = (JsonNode)messagesByType.get(typeKeys[i]);
		// Only the first row shows its inner line.
		if (i == 0) {
			view.findViewById(R.id.inner_line).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.inner_line).setVisibility(View.GONE);
		}
		((ImageView)view.findViewById(R.id.inner_header)).setImageResource(iconIds[i]);
		((TextView)view.findViewById(R.id.inner_title)).setText(titles[i]);
		if(item == null) ((TextView)view.findViewById(R.id.inner_content)).setText("");
		else ((TextView)view.findViewById(R.id.inner_content)).setText(item.getValue("MsgCon"));
		// The badge appears only when Count converts to a number above zero, such as "3". A row
		// without data, or with "0", hides it.
		if (item != null && NumberUtils.toIntSafe(item.getValue("Count")) > 0) {
			((TextView)view.findViewById(R.id.inner_count)).setText(item.getValue("Count"));
			view.findViewById(R.id.inner_count).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.inner_count).setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public void initListView() {
		if (titlebarView == null) titlebarView = addTitlebar(0, "消息", false);
		super.initListView();

		listView.setDividerHeight(0);
		layoutRoot.setBackgroundColor(AppColors.colorOffWhite);
	}

	public void showMessages(ResultInfo result) {
		messagesByType.clear();
		List list = result.data.getChildList("Obj");
		JsonNode count = result.data.getChild("Count");
		int total = 0;
		// Counts are attached by position in the returned list, not by MsgType. The first entry
		// gets UserMsgCount, the second UserDynamicCount, then UserShopLeadCount,
		// UserHouseGroupCount and UserMsgSystemCount, and entries past the fifth get no Count.
		for (int i = 0, j = list.size(); i < j; i++) {
			String messageType = ((JsonNode)list.get(i)).getValueOrEmpty("MsgType");
			// A later entry with the same MsgType replaces the earlier one in the map.
			messagesByType.put(messageType, list.get(i));
			switch (i) {
				case 0:
				((JsonNode)list.get(i)).putValue("Count", count.getValue("UserMsgCount"));
				break;
				case 1:
				((JsonNode)list.get(i)).putValue("Count", count.getValue("UserDynamicCount"));
				break;
				case 2:
				((JsonNode)list.get(i)).putValue("Count", count.getValue("UserShopLeadCount"));
				break;
				case 3:
				((JsonNode)list.get(i)).putValue("Count", count.getValue("UserHouseGroupCount"));
				break;
				case 4:
				((JsonNode)list.get(i)).putValue("Count", count.getValue("UserMsgSystemCount"));
				break;
			}
		}
		adapter.notifyDataSetChanged();

		// The main screen's mark is shown when the five counts sum above zero, for example
		// 0+2+0+0+1 = 3.
		total += NumberUtils.toIntSafe(count.getValue("UserMsgCount"));
		total += NumberUtils.toIntSafe(count.getValue("UserDynamicCount"));
		total += NumberUtils.toIntSafe(count.getValue("UserShopLeadCount"));
		total += NumberUtils.toIntSafe(count.getValue("UserHouseGroupCount"));
		total += NumberUtils.toIntSafe(count.getValue("UserMsgSystemCount"));
		MainAct.getInstance().setNewMessageVisible(total > 0);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		reload();
		// Pull-to-refresh and load-more are both off, so row content changes only through
		// reloadIfEmpty.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		}
	}

	// 列表固定为各消息分类，内容由 reloadIfEmpty 另行加载
	@Override
	protected ResultInfo requestData(HttpTask task, int pageIndex) {
		JsonNode result = new JsonNode();
		JsonNode objNode = new JsonNode();
		List objs = new ArrayList();
		// One null placeholder per title makes total "5", and bindView ignores the row object.
		for(int i=0, j=titles.length; i<j; i++) {
			objs.add(null);
		}
		objNode.putValue("total", ""+objs.size());
		objNode.putChildList("rows", objs);
		ResultInfo info = new ResultInfo("1", "");
		result.putChild("Obj", objNode);
		info.data = result;
		// Content for the rows is fetched separately (onResume), on the UI thread.
		return info;
	}

	@Override
	public void onDestroy() {
		removeTask(loadTask2);
		super.onDestroy();
	}

	@Override
	public void handleResponse(ResultInfo resultInfo) {

	}

	@Override
	public void onResume() {
		super.onResume();
		this.setStatusBarColorDefault();
		// Content is loaded only for a logged-in user; otherwise the rows keep what they last
		// showed.
		if(App.isLoggedIn()) {
			reloadIfEmpty();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden && layoutRoot != null) {
			this.setStatusBarColorDefault();
		}
	}
}
