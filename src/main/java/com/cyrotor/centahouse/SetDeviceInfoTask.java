/*
 * Registers this device's push token with the city web service. doInBackground builds a JSON
 * request of device ID, city code, platform and token, and sends it as the SOAP method
 * SetMobileDevicesInfo. It then returns the call's result.
 */
package com.cyrotor.centahouse;

import android.content.Context;

import com.cyrotor.data.WebServiceClient;
import com.ui.widget.JsonNode;
import com.base.task.HttpTask;

/**
 * Class SetDeviceInfoTask describe:注册设备推送接口.
 */
final class SetDeviceInfoTask extends HttpTask {
    private final String mobileToken;

    SetDeviceInfoTask(final Context context, final String mobileToken) {
        super(context);
        this.mobileToken = mobileToken;
    }

    @Override
    public final Object doInBackground(final Object... params) {
        JsonNode requestNode = new JsonNode();
        requestNode.putValue("DeviceID", WebServiceClient.getDeviceId2(context));
        requestNode.putValue("CityCode", App.getSetting("CityCode"));
        requestNode.putValue("Platform", "2");
        requestNode.putValue("MobileToken", mobileToken);
        requestNode.putValue("MobileUserID", "");
        requestNode.putValue("MobileRequestID", "");

        WebServiceClient client = App.getNetworkService();
        String requestJson = requestNode.toJsonString();
        return WebServiceClient.soapCall(this, App.getSetting("CityWebservieUrl"), "SetMobileDevicesInfo",
                client.buildRequestJson(requestJson)).getResult();
    }

    /**
     * The result is not used once the call returns.
     */
    @Override
    public final void onPostExecute(final Object data) {
    }
}
