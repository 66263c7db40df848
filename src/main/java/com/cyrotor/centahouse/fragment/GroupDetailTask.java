/*
 * Loads one tour group's details from GetGroupDetailLight in the background. On the UI thread it
 * stores the result in the fragment's groupInfo and fills the title and the description,
 * introduction and coupon rows. When its progress dialog is dismissed, the owning fragment exits.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.R;
import com.cyrotor.data.WebServiceClient;
import com.ui.widget.JsonNode;

final class GroupDetailTask extends HttpTask
{
	final CondoTourFragment owner;
	
	GroupDetailTask(CondoTourFragment owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	public final Object doInBackground(Object... params) {
		JsonNode condition = new JsonNode();
		// The fragment's estateId field carries the tour group id for this request.
		condition.putValue("HouseGroup_ID", owner.estateId);
		WebServiceClient client = App.getNetworkService();
		String request = condition.toJsonString();
		return WebServiceClient
				.soapCall(this, App.getSetting("CityWebservieUrl"), "GetGroupDetailLight", 
						client.buildRequestJson(request))
				.toResultInfo();
	}

	@Override
	public final void onPostExecute(Object result) {
		ResultInfo r = (ResultInfo)result;
		if (r.isSuccess()) {
			// groupInfo is assigned here, on the UI thread, before the views are filled.
			// SignUpSubmitTask later reads it.
			JsonNode node = owner.groupInfo = r.data.getChild("Obj");
			((TextView)owner.titleBar.findViewById(R.id.titlebar_title)).setText(node.getValue("HouseGroup_Title"));
			
			View v = owner.contentView.findViewById(R.id.layout_desc);
			((TextView)v.findViewById(R.id.inner_time)).setText(node.getValue("End_Dates"));	
			((TextView)v.findViewById(R.id.inner_count)).setText(node.getValue("Join_Cnt"));
			
			((TextView)owner.contentView.findViewById(R.id.layout_introduce).findViewById(R.id.inner_content))
					.setText(node.getValue("Line_Info"));
			((TextView)owner.contentView.findViewById(R.id.layout_coupon).findViewById(R.id.inner_content))
					.setText(node.getValue("Super_Discount"));
			
		} else
			r.showFailure(context);
	}

	/**
	 * Dismissing the loading dialog leaves the sign-up screen.
	 */
	@Override
	public final void onProgressDialogDismiss() {
		owner.exit();
	}
}
