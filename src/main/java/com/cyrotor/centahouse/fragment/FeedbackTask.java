/*
 * Sends the trimmed feedback content and contact to SetUserFeedback, along with the stored User_ID
 * setting. On success it shows the server's message and closes the fragment. On failure it shows
 * the error and leaves the form open for another try.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Context;

import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.cyrotor.centahouse.App;
import com.ui.widget.JsonNode;
import com.util.DialogUtils;

/**
 * 提交意见反馈，成功后提示并关闭页面
 */
final class FeedbackTask extends HttpTask {
	final FeedbackFragment fragment;
	private final String content;
	private final String contact;

	FeedbackTask(FeedbackFragment fragment, Context context, String content, String contact) {
		super(context);
		this.fragment = fragment;
		this.content = content;
		this.contact = contact;
	}

	@Override
	public final Object doInBackground(Object... params) {
		JsonNode request = new JsonNode();
		// The user ID comes from settings here, while EvaluateListTask uses App.userId.
		request.putValue("User_ID", App.getSettingOrEmpty("User_ID"));
		request.putValue("Content", content);
		request.putValue("Contact", contact);
		return App.getNetworkService().call(this, "SetUserFeedback", request.toJsonString());
	}

	@Override
	public final void onPostExecute(Object result) {
		ResultInfo info = (ResultInfo) result;
		if (info.isSuccess()) {
			DialogUtils.showToast(context, info.message);
			fragment.exit();
		} else {
			info.showFailure(context);
		}
	}
}
