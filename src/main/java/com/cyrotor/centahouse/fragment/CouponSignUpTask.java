/*
 * Posts one discount sign-up as a SOAP call to SetUserDiscount at the city web service URL, using
 * the fragment's discountId and the user's input. On success it shows the server message, marks
 * the host activity's result as OK, saves the values under the returned Obj node to both system
 * preferences and App settings, and closes the form. On failure it shows the error and leaves the
 * form open for correction.
 */
package com.cyrotor.centahouse.fragment;

import android.app.Activity;
import android.content.Context;

import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.cyrotor.centahouse.App;
import com.cyrotor.data.Preferences;
import com.cyrotor.data.WebServiceClient;
import com.ui.widget.JsonNode;
import com.util.DialogUtils;

final class CouponSignUpTask extends HttpTask
{
	final CouponSignUpFragment owner;
	private final String tel;
	private final String trueName;
	private final String verificationCode;

	CouponSignUpTask(CouponSignUpFragment fragment, Context context, String tel, String trueName, String verificationCode)
	{
		super(context);
		this.owner = fragment;
		this.tel = tel;
		this.trueName = trueName;
		this.verificationCode = verificationCode;
	}

	@Override
	public final Object doInBackground(Object... params)
	{
		JsonNode inputNode = new JsonNode();
		inputNode.putValue("User_ID", App.userId);
		inputNode.putValue("Discount_ID", owner.discountId);
		inputNode.putValue("Tel", tel);
		inputNode.putValue("TrueName", trueName);
		inputNode.putValue("VerificationCode", verificationCode);
		return WebServiceClient.soapCall(this, App.getSetting("CityWebservieUrl"), "SetUserDiscount", App.getNetworkService()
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
			// Both stores receive the same values map, in this order, before the fragment exits.
			JsonNode node = resultInfo.data.getChild("Obj");
			Preferences.System.save(context, node.values);
			App.storeSettings(node.values);
			owner.exit();
		}
		else
		{
			resultInfo.showFailure(context);
		}
	}
}
