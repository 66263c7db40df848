/*
 * Sends the comment form to the web service's SetComment method on a background thread and handles
 * the reply on the UI thread. It reads the estate id, the typed text and the three rating bars
 * straight from the owning fragment. On success it marks the activity result OK and leaves the
 * fragment, which lets the comment list refresh.
 */
package com.cyrotor.centahouse.fragment;

import android.app.Activity;
import android.content.Context;

import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.cyrotor.centahouse.App;
import com.cyrotor.data.WebServiceClient;
import com.ui.widget.JsonNode;
import com.util.DialogUtils;

final class CommentSubmitTask extends HttpTask
{
	final EstateCommentFragment owner;
	
	CommentSubmitTask(EstateCommentFragment owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	public final Object doInBackground(Object... params) {
		JsonNode condition = new JsonNode();
		condition.putValue("EstateID", owner.estateId);
		condition.putValue("User_ID", App.userId);
		condition.putValue("User_Name", App.getSetting("TrueName"));
		condition.putValue("Comment_Con", owner.commentInput.getText().toString().trim());
		// The overall value is the three-bar average in "#0.0" form: ratings 4, 3 and 5 give 12/3
		// = 4.0, sent as "4.0".
		condition.putValue("Comment_Value", owner.decimalFormat.format(owner.averageRating()));
		// The (int) cast truncates each bar value, so a rating of 3.5 is sent as "3".
		condition.putValue("HX_Value", (int)owner.houseTypeRating.getRating()+"");
		condition.putValue("PT_Value", (int)owner.assortRating.getRating()+"");
		condition.putValue("ZB_Value", (int)owner.trafficRating.getRating()+"");
		WebServiceClient client = App.getNetworkService();
		String request = condition.toJsonString();
		return WebServiceClient
				.soapCall(this, App.getSetting("CityWebservieUrl"), "SetComment", 
						client.buildRequestJson(request))
				.toResultInfo();
	}

	@Override
	public final void onPostExecute(Object result) {
		ResultInfo r = (ResultInfo)result;
		if (r.isSuccess()) {
			DialogUtils.showToast(context, r.message);
			// RESULT_OK must be set before exit so the caller's onActivityResult sees it and
			// reloads its data.
			owner.getMyBaseAct().setResult(Activity.RESULT_OK);
			owner.exit();
		} else
			r.showFailure(context);
	}
}
