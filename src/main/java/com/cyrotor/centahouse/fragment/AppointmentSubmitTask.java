/*
 * Sends a viewing booking to the city web service in the background and handles the reply on
 * completion. It reads the estate id and name from the owning AppointmentFragment and the user id
 * from App. On success it shows the server message, marks the host activity RESULT_OK and closes
 * the fragment. On failure it shows the error and leaves the form open.
 */
package com.cyrotor.centahouse.fragment;

import android.app.Activity;
import android.content.Context;

import com.cyrotor.centahouse.App;
import com.cyrotor.data.WebServiceClient;
import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.util.DialogUtils;
import com.ui.widget.JsonNode;

final class AppointmentSubmitTask extends HttpTask {
	final AppointmentFragment owner;
	private final String trueName;
	private final String phone;
	private final String visitDate;

	AppointmentSubmitTask(AppointmentFragment owner,
			Context context, String trueName, String phone, String visitDate) {
		super(context);
		this.owner = owner;
		this.trueName = trueName;
		this.phone = phone;
		this.visitDate = visitDate;
	}

	@Override
	public Object doInBackground(Object... params) {
		// The request is a JSON object with the key names below, used exactly as written,
		// serialized and encoded before the SOAP call.
		JsonNode request = new JsonNode();
		request.putValue("EstateID", owner.estateId);
		request.putValue("User_ID", App.userId);
		request.putValue("EstateName", owner.estateInfo.getValue("EstateName"));
		request.putValue("Booking_TrueName", trueName);
		request.putValue("Boking_Tel", phone);
		request.putValue("Visit_Date", visitDate);
		WebServiceClient client = App.getNetworkService();
		String json = request.toJsonString();
		// The service method is SetBookingRoom at the URL stored under the CityWebservieUrl
		// setting; the ResultInfo returned here reaches onPostExecute.
		return WebServiceClient.soapCall(this, App.getSetting("CityWebservieUrl"), "SetBookingRoom", client.encodeParams(json)).execute();
	}
	@Override
	public void onPostExecute(Object rawData) {
		ResultInfo result = (ResultInfo) rawData;
		if (result.isSuccess()) {
			DialogUtils.showToast(context, result.message);
			// RESULT_OK tells the activity that started this screen that a booking was made.
			owner.getMyBaseAct().setResult(Activity.RESULT_OK);
			owner.exit();
		} else {
			// The fragment stays open, so the user can correct the data and tap OK again.
			result.showFailure(context);
		}
	}
}
