/*
 * Exchanges a WeChat auth code for a login through the SetUserLoginByWeiXin web method. It then
 * stores the session values and closes the login screen, and opens the account binding screen when
 * the reply asks for it. LoginFragment starts it from onResume, and it clears the fragment's
 * weixinTask when done.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Context;

import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.MineAct;
import com.cyrotor.data.Preferences;
import com.cyrotor.data.WebServiceClient;
import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.ui.widget.JsonNode;
import com.util.DialogUtils;

final class WeiXinLoginTask extends HttpTask {
    final LoginFragment fragment;
    private final String weixinCode;

    WeiXinLoginTask(LoginFragment fragment, Context context, String weixinCode) {
        super(context);
        this.fragment = fragment;
        this.weixinCode = weixinCode;
    }

    @Override
    public final Object doInBackground(Object... params) {
        JsonNode request = new JsonNode();
        // Unlike AccountLoginTask, this reads the city code from the stored settings, not from
        // App.cityCode.
        request.putValue("CityCode", App.getSetting("CityCode"));
        request.putValue("CityName", App.getSetting("CityName"));
        request.putValue("Code", this.weixinCode);
        WebServiceClient client = App.getNetworkService();
        String json = request.toJsonString();
        return WebServiceClient.soapCall(this, App.getSetting("CityWebservieUrl"), "SetUserLoginByWeiXin", client.buildRequestJson(json)).toResult();
    }

    @Override
    public final void onPostExecute(Object result) {
        ResultInfo resultInfo = (ResultInfo)result;
        // Cleared first, on success or failure, so the next onResume can accept a new auth code.
        this.fragment.weixinTask = null;
        if(resultInfo.isSuccess()) {
            DialogUtils.showToast(this.context, resultInfo.message);
            this.fragment.getMyBaseAct().setResult(-1);
            JsonNode obj = resultInfo.data.getChild("Obj");
            Preferences.System.putAll(this.context, obj.values);
            App.storeSettings(obj.values);
            this.fragment.exit();
            // IsShowBinding is read from the reply's top-level data, not from Obj; the binding
            // screen is started from the same activity after exit().
            if("1".equals(resultInfo.data.getValue("IsShowBinding"))) {
                MineAct.start(this.fragment.getMyBaseAct(), "Binding");
            }

        } else {
            resultInfo.showFailure(this.context);
        }
    }
}
