/*
 * Fetches the first page of up to three news records for the current city, filtered on Status "1",
 * and hands the rows to the home fragment's news display. doInBackground builds and sends the
 * request, and onPostExecute acts only when the result reports success, so a failed call leaves
 * the news section as it was.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Context;

import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.cyrotor.centahouse.App;
import com.cyrotor.data.SearchRequest;

final class LoadListingsTask extends HttpTask {
  final DefaultHomeFragment owner;

  LoadListingsTask(DefaultHomeFragment owner, Context context) {
    super(context);
    this.owner = owner;
  }

  @Override
  public Object doInBackground(Object... params) {
    SearchRequest searchRequest = new SearchRequest();
    searchRequest.pageIndex = 1;
    // One page of three records, counted from page 1.
    searchRequest.pageSize = 3;
    searchRequest.addEquals("CityCode", App.cityCode);
    searchRequest.addEquals("Status", "1");
    return App.getNetworkService().getNewsList(this, searchRequest.toJson());
  }

  @Override
  public void onPostExecute(Object result) {
    ResultInfo resultInfo = (ResultInfo) result;
    // The "rows" list under "Obj" is passed to the home fragment only on success.
    if (resultInfo.isSuccess()) owner.showNews(resultInfo.data.getChild("Obj").getChildList("rows"));
  }
}
