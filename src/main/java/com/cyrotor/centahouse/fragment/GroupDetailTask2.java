/*
 * Fetches group detail for a CondoTourDetailFragment. doInBackground sends the fragment's groupId
 * as HouseGroup_ID to the GetGroupDetailInfo SOAP method, at the CityWebservieUrl read from
 * settings, and onPostExecute hands a successful result to showGroupInfo. Dismissing the progress
 * dialog exits the owning fragment.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Context;

import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.cyrotor.centahouse.App;
import com.cyrotor.data.WebServiceClient;
import com.ui.widget.JsonNode;

final class GroupDetailTask2 extends HttpTask
{
    final CondoTourDetailFragment owner;

    GroupDetailTask2( final CondoTourDetailFragment fragment, final Context context )
    {
        super( context );
        owner = fragment;
    }

    @Override
    public final Object doInBackground( final Object... params )
    {
        final JsonNode requestJson = new JsonNode();
        // This one-key JSON string is wrapped by buildRequestJson before it is sent.
        requestJson.putValue( "HouseGroup_ID", owner.groupId );

        return WebServiceClient.soapCall(
            owner.loadTask,
            App.getSetting( "CityWebservieUrl" ),
            "GetGroupDetailInfo",
            App.getNetworkService().buildRequestJson( requestJson.toJsonString() ) ).toResult();
    }

    @Override
    public final void onProgressDialogDismiss()
    {
        owner.exit();
    }

    @Override
    public final void onPostExecute( final Object result )
    {
        final ResultInfo info = (ResultInfo) result;
        // A successful result shows the group; any other is shown with showFailure.
        if ( info.isSuccess() ) owner.showGroupInfo( info );
        else info.showFailure( context );
    }
}
