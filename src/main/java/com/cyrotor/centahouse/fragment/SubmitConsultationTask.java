/*
 * Posts one consultation to SetOnlineAsk at the city web service URL, with the estate ID and name
 * from the owning fragment, the user ID and the trimmed question. On success it shows the server
 * message, marks the host activity's result as OK and closes the form. On failure it shows the
 * error and keeps the form open so the text is not lost.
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

final class SubmitConsultationTask extends HttpTask
{
	final OnlineConsultationFragment owner;
	private final String description;

	SubmitConsultationTask(OnlineConsultationFragment fragment, Context context, String description)
	{
		super(context);
		this.owner = fragment;
		this.description = description;
	}

	@Override
	public final Object doInBackground(Object... params)
	{
		JsonNode inputNode = new JsonNode();
		inputNode.putValue("EstateID", owner.estateId);
		inputNode.putValue("User_ID", App.userId);
		inputNode.putValue("EstateName", owner.estateInfo.getValue("EstateName"));
		inputNode.putValue("Describe", this.description);
		return WebServiceClient.soapCall(this, App.getSetting("CityWebservieUrl"), "SetOnlineAsk", App.getNetworkService()
				.buildRequestJson(inputNode.toJsonString())).toResultInfo();
	}

	@Override
	public final void onPostExecute(Object result)
	{
		ResultInfo resultInfo = (ResultInfo) result;
		if (resultInfo.isSuccess())
		{
			DialogUtils.showToast(context, resultInfo.message);
			owner.getMyBaseAct().setResult(Activity.RESULT_OK);
			owner.exit();
		}
		else
		{
			resultInfo.showFailure(context);
		}
	}
}
