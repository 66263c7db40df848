/*
 * Fetches one page of a saved buy-ability evaluation and merges it into the owning
 * BuyAbilityResultFragment. doInBackground builds the request from the stored evaluation ID, the
 * user ID and the page index. onPostExecute then runs with the result. It either replaces the
 * fragment's whole data set or appends that page's estates, and it records the page number on the
 * fragment only when the call succeeds.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Context;
import android.view.View;

import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.cyrotor.centahouse.App;
import com.cyrotor.data.Preferences;
import com.ui.widget.JsonNode;
import com.util.DataUtils;

import java.util.List;

/**
 * 读取保存的购房能力评估结果及其推荐楼盘的第 page 页
 */
final class EvaluateListTask extends HttpTask {
	final BuyAbilityResultFragment fragment;
	private final int page;

	EvaluateListTask(BuyAbilityResultFragment fragment, Context context, int page) {
		super(context);
		this.fragment = fragment;
		this.page = page;
	}

	@Override
	public final Object doInBackground(Object... params) {
		JsonNode request = new JsonNode();
		request.putValue("BuyAbilityEvaluateID", Preferences.System.getString2(context, "BuyAbilityEvaluateID"));
		request.putValue("User_ID", App.userId);
		request.putValue("PageIndex", String.valueOf(page));
		return App.getNetworkService().call(this, "GetBuyAbilityEvaluate", request.toJsonString());
	}

	@Override
	public final void onPostExecute(Object result) {
		ResultInfo info = (ResultInfo) result;
		// Cleared before any branching, so both success and failure let the fragment issue its
		// next request.
		fragment.loading = false;
		if (info.isSuccess() && info.getData() != null) {
			JsonNode data = info.getData();
			// A first page, or any page that arrives while no data is held (e.g. page 3 after
			// abilityData was cleared), replaces the data and rebinds the entire view instead of
			// appending.
			if (page <= 1 || fragment.abilityData == null) {
				fragment.abilityData = data;
				fragment.bindData();
			} else {
				// 追加下一页的楼盘
				List<JsonNode> estates = data.getChildList("EstateList");
				// The estates may come as a direct list or nested as "rows" under an EstateList
				// object; the nested form is tried only when the direct list is empty.
				if (DataUtils.isEmpty(estates) && data.getChild("EstateList") != null) {
					estates = data.getChild("EstateList").getChildList("rows");
				}
				if (DataUtils.isEmpty(estates)) {
					// An empty page hides the more button, which ends further paging.
					fragment.moreButton.setVisibility(View.GONE);
				} else {
					fragment.renderEstates(fragment.recommendLayout, estates, true);
				}
			}
			fragment.page = page;
		} else {
			// setLoadingState runs only when the more button exists; the failure message is shown
			// in every case.
			if (fragment.moreButton != null) {
				fragment.setLoadingState(false);
			}
			info.showFailure(context);
		}
	}
}
