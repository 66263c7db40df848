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

    BuyAbilityTask(BuyAbilitySecondFragment buyabilitysecondfragment, Context context)
    {
        super(context);
        owner = buyabilitysecondfragment;
    }

    public final Object doInBackground(Object aobj[])
    {
        // Writes into the shared evaluateData node, so the added keys and the renamed square range stay
        // on it after the request.
        JsonNode jsonnode = owner.activity.evaluateData;
        jsonnode.putValue("CityCode", App.cityCode);
        jsonnode.putValue("User_ID", App.userId);
        jsonnode.putValue("DeviceID", WebServiceClient.getDeviceId2(context));
        if(jsonnode.hasValue("MinSquare-MaxSquare"))
        {
            jsonnode.putValue("IntentionSquare", jsonnode.getValue("MinSquare-MaxSquare"));
            jsonnode.values.remove("MinSquare-MaxSquare");
        }
        WebServiceClient webserviceclient = App.getNetworkService();
        HttpTask httptask = owner.submitTask;
        String s = jsonnode.toJsonString();
        return WebServiceClient.createRequest(httptask, App.getSetting("CityWebservieUrl"), "SetBuyAbilityEvaluate", webserviceclient.encodeParams(s)).send();
    }

    public final void onPostExecute(Object obj)
    {
        ResultInfo resultinfo = (ResultInfo)obj;
        if(resultinfo.isSuccess())
        {
            owner.activity.savedData = resultinfo.getData();
            owner.activity.showDetailFragment(false, resultinfo.getData());
            return;
        } else
        {
            resultinfo.showFailure(context);
            return;
        }
    }
}
