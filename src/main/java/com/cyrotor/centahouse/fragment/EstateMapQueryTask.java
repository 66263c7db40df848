/*
 * Runs a background request for the estates or district counts around the map's camera. The
 * request combines the filter panel's conditions with the camera centre, the zoom and the visible
 * distance. MapHouseFragment.queryEstates creates and runs it, and a successful ResultInfo goes
 * back to renderResult, which draws the markers.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Context;

import com.amap.api.maps2d.model.CameraPosition;
import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.cyrotor.centahouse.App;
import com.cyrotor.data.SearchRequest;
import com.cyrotor.data.WebServiceClient;

final class EstateMapQueryTask extends HttpTask {
    final MapHouseFragment fragment;
    private CameraPosition startCamera;

    EstateMapQueryTask(MapHouseFragment fragment, Context context) {
	super(context);
	this.fragment = fragment;
	// The camera is copied when the task is built, so the request describes the view at that
	// moment even if the map moves while the task runs.
	this.startCamera = fragment.cameraPosition;
    }

    @Override
    public final Object doInBackground(Object... args) {
	SearchRequest request = fragment.conditionView.getBaseQueryWhere();
	request.pageIndex = 1;
	request.addEquals("ShowToApp", "1");
	request.addEquals("CityCode", App.cityCode);
	request.addNotEquals("Status", "已撤盘");
	request.addExtraParam("ConditionName", "EstateInfoMap");
	// Filter terms are requested ("1") only while the fragment has no search list; renderResult
	// installs the terms from the first reply.
	request.addExtraParam("IsGetQueryTerms", fragment.searchList == null ? "1" : "0");
	request.addExtraParam("ShowTop", "EstateListAll");
	// Longitude is sent as the X point and latitude as the Y point.
	request.addExtraParam("CenterXPoint", startCamera.target.longitude + "");
	request.addExtraParam("CenterYPoint", startCamera.target.latitude + "");
	request.addExtraParam("MapZoom", startCamera.zoom + "");
	request.addExtraParam("QueryType", MapHouseFragment.getQueryType());
	request.addExtraParam("Distance", fragment.getSearchDistance() + "");
	WebServiceClient client = App.getNetworkService();
	// The fragment's current task is handed to soapCall as the task for this call.
	HttpTask task = fragment.queryTask;
	String json = request.toJson();
	return WebServiceClient.soapCall(task, App.getSetting("CityWebservieUrl"), "GetEstateInfoByMap",
		client.buildRequestJson(json)).getResult();
    }

    @Override
    public final void onPostExecute(Object v) {
	ResultInfo resultInfo = (ResultInfo) v;
	if (resultInfo.isSuccess()) {
	    fragment.renderResult(resultInfo);
	} else {
	    resultInfo.showFailure(context);
	}
    }

    @Override
    public final void onProgressDialogDismiss() {
	// If the filter panel still has no search list when the dialog closes, the fragment exits
	// rather than staying on a map without filters.
	if (!fragment.conditionView.hasSearchList()) {
	    fragment.exit();
	}
    }
}
