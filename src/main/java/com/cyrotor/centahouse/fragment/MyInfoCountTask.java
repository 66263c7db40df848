/*
 * Sends the current user ID to GetMyInfoCount in the background. On success it passes the
 * response's Obj child to MineFragment.bindUserInfo, which fills the stats row, badges and reward
 * text.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Context;

import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.ui.widget.JsonNode;
import com.cyrotor.centahouse.App;
import com.cyrotor.data.WebServiceClient;

final class MyInfoCountTask extends HttpTask{
    final MineFragment fragment;

    MyInfoCountTask(MineFragment owner, Context context){
        super(context);
        this.fragment = owner;
    }

    public final Object doInBackground(Object params[]){
        JsonNode request = new JsonNode();
        request.putValue("User_ID", App.userId);
        WebServiceClient service = App.getNetworkService();
        String s = request.toJsonString();
        return WebServiceClient.createRequest(this, App.getSetting("CityWebservieUrl"), "GetMyInfoCount", service.encodeParams(s)).send();
    }

    public final void onPostExecute(Object obj){
        ResultInfo resultInfo = (ResultInfo)obj;
        // A failed result is dropped without a message, so the earlier counts stay on screen.
        if(resultInfo.isSuccess())
            fragment.bindUserInfo(resultInfo.data.getChild("Obj"));
    }
}
