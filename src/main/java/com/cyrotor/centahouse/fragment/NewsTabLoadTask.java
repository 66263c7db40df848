/*
 * Requests the news categories for the current city (page 1, QueryType "1", Status "1") behind a
 * progress dialog. On success it stores the result and the NewsTitle list on NewsTabFragment and
 * builds the tabs, and on failure it shows the failure. Dismissing the dialog shows a cancel toast
 * and exits the fragment.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Context;

import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.cyrotor.centahouse.App;
import com.cyrotor.data.SearchRequest;
import com.util.DialogUtils;

final class NewsTabLoadTask extends HttpTask {
	final NewsTabFragment fragment;

	NewsTabLoadTask(NewsTabFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	public Object doInBackground(Object[] objs) {
		SearchRequest req = new SearchRequest();
		req.pageIndex = 1;
		req.addExtraParam("QueryType", "1");
		req.addEquals("CityCode", App.cityCode);
		req.addEquals("Status", "1");
		return App.getNetworkService().getNewsList(this, req.toJson());
	}

	@Override
	public void onPostExecute(Object o) {
		ResultInfo info = (ResultInfo)o;
		if(info.isSuccess()) {
			fragment.lastResult = info;
			fragment.newsTitles = info.data.getChildList("NewsTitle");
			NewsTabFragment.buildTabs(fragment);
		}else{
			info.showFailure(context);
		}
	}

	@Override
	public void onProgressDialogDismiss() {
		DialogUtils.showToast(context, "已取消本次请求");
		fragment.exit();
	}
}
