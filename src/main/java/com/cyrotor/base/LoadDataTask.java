/*
 * Loads one page for a PullListFragment: the background step calls requestData with the page
 * number, and on success the page is recorded and the result goes to handleLoadResult. On failure
 * the list indicators stop, then an error overlay or a failure message is shown.
 */
package com.cyrotor.base;

import android.content.Context;

import com.base.task.HttpTask;
import com.base.task.ResultInfo;

final class LoadDataTask extends HttpTask {

	public final Object doInBackground(Object params[]) {
		return fragment.requestData(this, pageNumber);
	}

	public final void onPostExecute(Object obj) {
		ResultInfo resultInfo = (ResultInfo) obj;
		if (resultInfo.isSuccess()) {
			// Set only on success, so a failed load-more asks for the same next page again.
			fragment.pageIndex = pageNumber;
			fragment.handleLoadResult(isRefresh, resultInfo);
			return;
		}

		fragment.resetListState();
        // pageIndex is still the last page loaded: a first-page failure shows the overlay, later
        // ones keep the rows shown.
        if (fragment.pageIndex == 1)
			fragment.showStatus(-1);
		else
			resultInfo.showFailure(context);
		return;
	}

	@Override
	public final void onProgressDialogDismiss() {

	}

	LoadDataTask(PullListFragment listFragment, Context context,
			int i, boolean isRefresh) {
		super(context);
		this.fragment = listFragment;
		this.pageNumber = i;
		this.isRefresh = isRefresh;
	}

	final PullListFragment fragment;
	private final int pageNumber;
	private final boolean isRefresh;
}
