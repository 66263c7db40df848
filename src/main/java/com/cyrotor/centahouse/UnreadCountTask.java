/*
 * Fetches the user's unread counts in the background. A successful reply with a Count node is
 * cached for the message page, and its five counters are summed to toggle the message tab's badge.
 * The message page is refreshed directly when it is visible.
 */
package com.cyrotor.centahouse;

import android.content.Context;

import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.cyrotor.centahouse.fragment.MessageFragment;
import com.ui.widget.JsonNode;
import com.util.NumberUtils;

/**
 * 未读消息数：有未读时显示消息 tab 的红点，结果留给消息页；消息页正显示时即显示在该页
 */
final class UnreadCountTask extends HttpTask {
	/**
	 * The badge shows when these counters sum above zero; for example 2, 0, 1, 0, 0 gives 3.
	 */
	private static final String[] countKeys = {"UserMsgCount", "UserDynamicCount", "UserShopLeadCount", "UserHouseGroupCount", "UserMsgSystemCount"};
	private final MainAct act;

	UnreadCountTask(MainAct act, Context context) {
		super(context);
		this.act = act;
	}

	@Override
	public Object doInBackground(Object... params) {
		JsonNode request = new JsonNode();
		request.putValue("User_ID", App.userId);
		return App.getNetworkService().getUserMsgInfo(this, request.toJsonString());
	}

	@Override
	public void onPostExecute(Object result) {
		ResultInfo info = (ResultInfo) result;
		if (info.isSuccess() && info.data.getChild("Count") != null) {
			MessageFragment.cachedResult = info;
			int total = 0;
			for (String key : countKeys) {
				total += NumberUtils.toIntSafe(info.data.getChild("Count").getValue(key));
			}
			act.setNewMessageVisible(total > 0);
			// Index 2 is the message tab, the same index that TabClickListener guards behind
			// login.
			if (act.tabFragments[2] != null && act.tabFragments[2].isVisible()) ((MessageFragment) act.tabFragments[2]).showMessages(info);
		}
	}
}
