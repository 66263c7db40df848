/*
 * Logs in with an account and password on a background thread and, on success, records the
 * returned session values and closes the login screen. doInBackground builds the request and calls
 * the SetUserLogin web method. onPostExecute then receives that ResultInfo and either stores the
 * reply or shows the failure.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Context;

import com.cyrotor.centahouse.App;
import com.cyrotor.data.Preferences;
import com.cyrotor.data.WebServiceClient;
import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.ui.widget.JsonNode;
import com.util.PasswordEncoder;

final class AccountLoginTask extends HttpTask {
    final LoginFragment fragment;
    private final String account;
    private final String password;

    AccountLoginTask(LoginFragment fragment, Context context, String account, String password) {
        super(context);
        this.fragment = fragment;
        this.account = account;
        this.password = password;
    }

    @Override
    public final Object doInBackground(Object... params) {
        JsonNode request = new JsonNode();
        request.putValue("CityCode", App.cityCode);
        request.putValue("Account", this.account);
        // The password is sent only after PasswordEncoder.encode; RegisterTask encodes it the same
        // way.
        request.putValue("PassWord", PasswordEncoder.encode(this.password));
        WebServiceClient client = App.getNetworkService();
        String json = request.toJsonString();
        return WebServiceClient.soapCall(this, App.getSetting("CityWebservieUrl"), "SetUserLogin", client.buildRequestJson(json)).toResult();
    }

    @Override
    public final void onPostExecute(Object result) {
        ResultInfo resultInfo = (ResultInfo)result;
        if(resultInfo.isSuccess()) {
            // RESULT_OK (-1) is set before exit() so the activity that started the login sees
            // success.
            this.fragment.getMyBaseAct().setResult(-1);
            JsonNode obj = resultInfo.data.getChild("Obj");
            Preferences.System.putAll(this.context, obj.values);
            App.storeSettings(obj.values);
            this.fragment.exit();
        } else {
            resultInfo.showFailure(this.context);
        }
    }
}
