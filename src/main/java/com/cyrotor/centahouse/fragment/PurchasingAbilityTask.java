/*
 * Fetches the purchasing-ability search items for the current city through the network service's
 * getSearchItem. On success it hands the Obj list to the owning fragment's showItems; otherwise it
 * shows the failure.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Context;

import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.cyrotor.centahouse.App;
import com.ui.widget.JsonNode;

final class PurchasingAbilityTask extends HttpTask
{
	final BuyAbilityFragment owner;
	
	PurchasingAbilityTask(BuyAbilityFragment owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	public final Object doInBackground(Object... params) {
		JsonNode jsonCondition = new JsonNode();
		jsonCondition.putValue("CityCode", App.cityCode);
		jsonCondition.putValue("ConditionName", "BuyPurchasingAbility");
		jsonCondition.putValue("ShowTop", "BuyPurchasingAbility");
		// getSearchItem returns the value that onPostExecute casts to ResultInfo.
		return App.getNetworkService().getSearchItem(this, jsonCondition.toJsonString());
	}

	@Override
	public final void onPostExecute(Object result) {
		ResultInfo r = (ResultInfo)result;
		if (r.isSuccess()) {
			owner.showItems(r.data.getChildList("Obj"));
		} else
			r.showFailure(context);
	}

	/**
	 * Dismissing the progress dialog exits the owning fragment.
	 */
	@Override
	public final void onProgressDialogDismiss() {
		owner.exit();
	}
}
