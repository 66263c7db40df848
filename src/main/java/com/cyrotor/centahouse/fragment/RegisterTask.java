/*
 * Sends the registration form to the SetUserReg web method on a background thread. When that
 * succeeds, it stores the returned session values and closes the register screen with RESULT_OK,
 * the same way AccountLoginTask finishes a login. doInBackground builds the request, and
 * onPostExecute acts on its ResultInfo.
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

final class RegisterTask extends HttpTask {
    final RegisterFragment fragment;
    private final String account;
    private final String trueName;
    private final String verificationCode;
    private final String password;
    private final String inviteCode;

    RegisterTask(RegisterFragment fragment, Context context, String account, String trueName, String verificationCode, String password, String inviteCode) {
        super(context);
        this.fragment = fragment;
        this.account = account;
        this.trueName = trueName;
        this.verificationCode = verificationCode;
        this.password = password;
        this.inviteCode = inviteCode;
    }

    @Override
    public final Object doInBackground(Object... params) {
        JsonNode request = new JsonNode();
        request.putValue("CityCode", App.cityCode);
        // The city code comes from App.cityCode and the city name from the stored settings.
        request.putValue("CityName", App.getSetting("CityName"));
        request.putValue("Account", this.account);
        request.putValue("TrueName", this.trueName);
        request.putValue("VerificationCode", this.verificationCode);
        // The password is encoded with PasswordEncoder exactly as at login.
        request.putValue("PassWord", PasswordEncoder.encode(this.password));
        // Sex and Pic are sent as empty strings, and InvitationSource is a fixed value.
        request.putValue("Sex", "");
        request.putValue("Pic", "");
        // The invite code is sent even when empty, since the form does not require it.
        request.putValue("BeInvitationCode", this.inviteCode);
        request.putValue("InvitationSource", "2");
        WebServiceClient client = App.getNetworkService();
        String json = request.toJsonString();
        return WebServiceClient.soapCall(this, App.getSetting("CityWebservieUrl"), "SetUserReg", client.buildRequestJson(json)).toResult();
    }


    @Override
    public final void onPostExecute(Object result) {
        ResultInfo resultInfo = (ResultInfo)result;
        if(resultInfo.isSuccess()) {
            this.fragment.getMyBaseAct().setResult(-1);
            JsonNode obj = resultInfo.data.getChild("Obj");
            // Obj values go to both Preferences.System and the App settings before exit(); unlike
            // FindRoomTask, this happens even when Obj is empty.
            Preferences.System.putAll(this.context, obj.values);
            App.storeSettings(obj.values);
            this.fragment.exit();
        } else {
            resultInfo.showFailure(this.context);
        }
    }
}
