package com.cyrotor.centahouse.fragment;

import android.content.Context;

import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.ui.widget.JsonNode;
import com.cyrotor.centahouse.App;
import com.cyrotor.data.WebServiceClient;

/**
 * Fetches the logged-in user's counts and hands the "Obj" child to bindUserInfo.
 */
final class MyInfoCountTask extends HttpTask{
    final MineFragment fragment;

    MyInfoCountTask(MineFragment minefragment, Context context1){
        super(context1);
        this.fragment = minefragment;
    }

    public final Object doInBackground(Object aobj[]){
        JsonNode jsonnode = new JsonNode();
        jsonnode.putValue("User_ID", App.userId);
        WebServiceClient webserviceclient = App.getNetworkService();
        String s = jsonnode.toJsonString();
        return WebServiceClient.createRequest(this, App.getSetting("CityWebservieUrl"), "GetMyInfoCount", webserviceclient.encodeParams(s)).send();
    }

    public final void onPostExecute(Object obj){
        ResultInfo resultinfo = (ResultInfo)obj;
        if(resultinfo.isSuccess())
            fragment.bindUserInfo(resultinfo.data.getChild("Obj"));
    }
}
