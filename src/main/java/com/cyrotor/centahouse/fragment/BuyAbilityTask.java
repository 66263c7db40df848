/*
 * Runs in the background to add city, user and device identifiers to the owner activity's shared
 * evaluation form and post it as JSON to the SetBuyAbilityEvaluate service. Any square-range value
 * is moved to a new key first. On success the returned data is stored on the activity and its
 * detail fragment is shown; on failure ResultInfo reports it.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Context;

import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.ui.widget.JsonNode;
import com.cyrotor.centahouse.App;
import com.cyrotor.data.WebServiceClient;

/**
 * Sends the buy-ability evaluation form held in the owner activity's evaluateData.
 */
final class BuyAbilityTask extends HttpTask{
    final BuyAbilitySecondFragment owner;

    BuyAbilityTask(BuyAbilitySecondFragment fragment, Context context)
    {
        super(context);
        owner = fragment;
    }

    public final Object doInBackground(Object params[])
    {
        // Writes into the shared evaluateData node, so the added keys and the renamed square range stay
        // on it after the request.
        JsonNode form = owner.activity.evaluateData;
        form.putValue("CityCode", App.cityCode);
        form.putValue("User_ID", App.userId);
        form.putValue("DeviceID", WebServiceClient.getDeviceId2(context));
        // The value is copied to IntentionSquare before the old key is removed. A second run on
        // the same node then finds no old key and leaves IntentionSquare as it was.
        if(form.hasValue("MinSquare-MaxSquare"))
        {
            form.putValue("IntentionSquare", form.getValue("MinSquare-MaxSquare"));
            form.values.remove("MinSquare-MaxSquare");
        }
        WebServiceClient service = App.getNetworkService();
        // The fragment's submitTask, not this instance, is passed as the task that owns the
        // request.
        HttpTask task = owner.submitTask;
        String s = form.toJsonString();
        return WebServiceClient.createRequest(task, App.getSetting("CityWebservieUrl"), "SetBuyAbilityEvaluate", service.encodeParams(s)).send();
    }

    public final void onPostExecute(Object obj)
    {
        ResultInfo resultInfo = (ResultInfo)obj;
        if(resultInfo.isSuccess())
        {
            // The result is kept in savedData and is also handed to showDetailFragment with false
            // as its first argument.
            owner.activity.savedData = resultInfo.getData();
            owner.activity.showDetailFragment(false, resultInfo.getData());
            return;
        } else
        {
            resultInfo.showFailure(context);
            return;
        }
    }
}
