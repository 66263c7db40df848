/*
 * Fetches the first page of up to four shop-lead records for the current city and hands them to
 * the home fragment's banner display. doInBackground builds the search request and returns the
 * network service's result. onPostExecute casts that result back to ResultInfo and acts on it only
 * when it reports success. A failed call leaves the banner as it was.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Context;

import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.cyrotor.centahouse.App;
import com.cyrotor.data.SearchRequest;

final class LoadCitiesTask extends HttpTask {
  final DefaultHomeFragment owner;

  LoadCitiesTask(DefaultHomeFragment owner, Context context) {
    super(context);
    this.owner = owner;
  }

  @Override
  public Object doInBackground(Object... params) {
    SearchRequest searchRequest = new SearchRequest();
    // Page indices start at 1 here, and the page size of 4 limits how many records the banner
    // receives.
    searchRequest.pageIndex = 1;
    searchRequest.pageSize = 4;
    searchRequest.addEquals("CityCode", App.cityCode);
    return App.getNetworkService().getShopLeadList(this, searchRequest.toJson());
  }

  @Override
  public void onPostExecute(Object result) {
    ResultInfo resultInfo = (ResultInfo) result;
    // The "rows" list under "Obj" is passed to the home fragment only on success.
    if (resultInfo.isSuccess()) owner.showBanners(resultInfo.data.getChild("Obj").getChildList("rows"));
  }
}
