/*
 * List fragment with a horizontal filter bar above the list. The bar is added to layoutRoot before
 * the list, filled from the SearchItem entries of a response, and then supplies the query through
 * getQueryWhere; choosing a condition starts a refresh. Its pull-down menu uses the list layout's
 * pulldownmenu frame and is closed on back and on stop.
 */
package com.cyrotor.base;

import android.view.View;
import android.widget.LinearLayout;

import com.cyrotor.centahouse.R;
import com.cyrotor.data.SearchRequest;
import com.cyrotor.view.ConditionView;
import com.base.task.ResultInfo;
import com.util.AppColors;
import com.util.DisplayUtils;

import java.util.List;

public abstract class ConditionListFragment extends PullListFragment {

	public ConditionView conditionView;
	private List searchItems;

	@Override
	public void handleResponse(ResultInfo resultInfo) {
        //加载搜索信息
        if (conditionView.getChildCount() <= 0) {
            // Runs only while the bar has no children, so later pages and refreshes keep the
            // conditions already shown.
            List searchItemList = resultInfo.data
                    .getChildList("SearchItem");

            if ((searchItemList != null) && (searchItemList.size() != 0)) {
                // Subclass hook, called before the bar receives the list.
                onSearchItemsLoaded(searchItemList);
                searchItems = searchItemList;
                conditionView.setPullMenuView(pullDownMenu);
                conditionView.setSearchList(searchItems);
                conditionView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onSearchItemsLoaded(List list) {
    }

	@Override
	public void initListView() {
		if (conditionView == null) {
			conditionView = new ConditionView(context);
			conditionView.setVisibility(View.GONE);
			conditionView.setOrientation(LinearLayout.HORIZONTAL);
			conditionView.setBackgroundColor(AppColors.colorOrangeRed);
			conditionView.setCallback(new ConditionCallback(this));
			layoutRoot.addView(conditionView, DisplayUtils.createLayoutParams(
                    -1, DisplayUtils.getDimensionPixels(R.dimen.dp_40)));
		}

		// The bar is added first so the list that super adds sits below it.
		super.initListView();
	}

    @Override
    public final SearchRequest getQueryWhere() {
        return conditionView.getBaseQueryWhere();
    }

    @Override
    public boolean isOK() {
        // Back closes an open menu first and returns false instead of deferring to super.
        if (conditionView.isPullMenuShown()) {
            conditionView.hidePullMenu();
            return false;
        }
        return super.isOK();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStop() {
        super.onStop();
        conditionView.hidePullMenu();
    }

}
