/*
 * Fetches the current user's message summary in the background by sending a JSON body holding
 * User_ID. On success it passes the result to MessageFragment.showMessages, and an unsuccessful
 * result changes nothing on screen.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Context;

import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.cyrotor.centahouse.App;
import com.ui.widget.JsonNode;

final class MessageLoadTask extends HttpTask {
	final MessageFragment fragment;

	MessageLoadTask(MessageFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	public Object doInBackground(Object[] params) {
		JsonNode subData = new JsonNode();
		subData.putValue("User_ID", App.userId);
		return App.getNetworkService().getUserMsgInfo(this, subData.toJsonString());
	}

	@Override
	public void onPostExecute(Object result) {
		ResultInfo info = (ResultInfo)result;
		if (info.isSuccess()) {
			fragment.showMessages(info);
		}
	}
}
