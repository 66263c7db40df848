/*
 * Paged pull-to-refresh list fragment: subclasses supply requestData for one page and a
 * ViewFactory for rows. Each load runs in a LoadDataTask, which calls handleLoadResult on success
 * or resetListState and showStatus on failure. pageIndex holds the last page loaded, pages hold 20
 * rows, and cachedData keeps the first page's node with its total. An error layout over the list
 * shows failure or empty states and reloads when tapped.
 */
package com.cyrotor.base;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrotor.centahouse.R;
import com.cyrotor.data.SearchRequest;
import com.cyrotor.view.PullToRefreshListener;
import com.cyrotor.view.XListView;
import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.ui.widget.JsonNode;
import com.ui.widget.ListAdapter;
import com.ui.widget.ViewFactory;
import com.util.AppColors;
import com.util.DataUtils;
import com.util.DateUtils;
import com.util.DisplayUtils;
import com.util.NumberUtils;

import java.util.List;

public abstract class PullListFragment extends BaseFragment implements
		ViewFactory, PullToRefreshListener {

	private boolean isReloading;
	/**
	 * Latest load task; replaced by each loadPage and passed to removeTask in onDestroy.
	 */
	protected HttpTask loadTask;
	public LinearLayout errorLayout;
	/**
	 * Server total from the latest response; removeItem lowers it by one.
	 */
	protected int totalCount;
	/**
	 * Page number of the last successful load, starting at 1.
	 */
	public int pageIndex;

	protected FrameLayout pullDownMenu;

	public XListView listView;
	public ListAdapter adapter;
	/**
	 * First page's node, kept so later pages can write their total into it.
	 */
	private JsonNode cachedData;
	protected View listContainer;

	private AbsListView.OnScrollListener scrollListener = new ScrollStateListener(this);


	private void loadPage(int pageNumber, boolean isRefresh) {
		// The old task goes to removeTask before the new one is made, so loadTask always refers to
		// the latest request.
		removeTask(loadTask);
		loadTask = new LoadDataTask(this, context, pageNumber, isRefresh);
		loadTask.execute(new Void[0]);
	}

	/**
	 * Called from LoadDataTask.doInBackground; handleLoadResult reads rows and total from the
	 * data's Obj child.
	 */
	protected abstract ResultInfo requestData(HttpTask task, int page);

	/**
	 * 重置列表（重置列表页Layout,显示列表，重置页眉，加载数据,重新加载一次）
	 */
	private void reloadIfEmpty() {
		hideErrorLayout();
		listView.setVisibility(View.VISIBLE);
		// startRefresh fires the list's refresh listener; if the adapter is still empty, page
		// pageIndex is also loaded directly.
		startRefresh();
		if (adapter.getCount() == 0) {
			isReloading = true;
			loadPage(pageIndex, true);
			isReloading = false;
		}
	}

	public String getEmptyText() {
		return "暂无数据，点我刷新";
	}

	/**
	 * 隐藏布局
     */
	private void hideErrorLayout() {
		if (errorLayout.isShown()) {
			errorLayout.setVisibility(View.GONE);
		}
    }

    protected final void showStatus(int status) {
        // The overlay takes the list's background so it matches the list it covers.
        errorLayout.setBackgroundDrawable(listView.getBackground());
        // Every status clears the rows and the count text and turns off load-more; -1 then shows
        // the failure text and 0 the empty text, each with a tap-to-reload handler, while other
        // values only clear.
        adapter.setItems(null);
        updatePageInfo(-1, 0, 0);
        if (status == -1) {
            errorLayout.setVisibility(View.VISIBLE);
            ((TextView) errorLayout.findViewById(R.id.inner_text))
                    .setText("加载失败，点我刷新");
            errorLayout.setOnClickListener(new ErrorRetryListener(this));
        } else if (status == 0) {
            errorLayout.setVisibility(View.VISIBLE);
            ((TextView) errorLayout.findViewById(R.id.inner_text))
                    .setText(getEmptyText());
            errorLayout.setOnClickListener(new EmptyRetryListener(this));
        }
        listView.setPullLoadEnable(false);
    }

    public void updatePageInfo(int totalCount, int dataCount, int onePageCount) {
        // Only the first two arguments reach the list's count text; subclasses may override to use
        // the page size.
        listView.updateCountText(totalCount, dataCount);
    }

    public void handleResponse(ResultInfo resultInfo) {

    }

    public void setListData(List list, boolean replace) {
        // A null or empty list clears the items only when replacing; either way the refresh and
        // load-more indicators are stopped.
        if (list != null && list.size() > 0) {
            if (!listView.isShown()) {
                listView.setVisibility(View.VISIBLE);
            }
            // true replaces the items and scrolls to the top; false appends to the current items.
            if (replace) {
                adapter.setItems(list);
                listView.setSelection(0);
            } else {
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        adapter.items.add(list.get(i));
                    }
                    adapter.notifyDataSetChanged();
                }
            }

        } else if (replace) {
            adapter.setItems(null);
        }
        resetListState();
    }

    public final void handleLoadResult(boolean isReloading,
                                       ResultInfo resultInfo) {
        // The subclass hook sees every successful page before its rows are read.
        handleResponse(resultInfo);

        JsonNode data = resultInfo.data.getChild("Obj");

        // The parameter shadows the field. On a refreshed first page a null Obj or empty rows
        // shows the empty state instead of the list.
        if (isReloading && pageIndex == 1) {
            if (DataUtils.isNull(data)
                    || DataUtils.isEmpty(data.getChildList("rows"))) {
                resetListState();
                showStatus(0);
                return;
            }

        }

        hideErrorLayout();

        // A refresh, or the very first page, replaces the rows and becomes the cache; later pages
        // append and copy their total onto it.
        if (isReloading || cachedData == null) {
            cachedData = data;
            setListData(cachedData.getChildList("rows"), true);

        } else {
            setListData(data.getChildList("rows"), false);
            cachedData.putValue("total", data.getValue("total"));
        }

        totalCount = NumberUtils.toIntSafe(cachedData.getValue("total"));
        // Load-more stays on while the loaded pages can't yet hold the total: total 45 on page 2
        // gives 40 < 45, on; page 3 gives 60, off.
        if (pageIndex * 20 < totalCount) {
            listView.setPullLoadEnable(true);
        } else {
            listView.setPullLoadEnable(false);
            if (adapter.getCount() == 0) {

            }

        }

        updatePageInfo(totalCount, adapter.getCount(), 20);

    }

    public void initListView() {
        View view = getLayoutInflater().inflate(R.layout.__listview, null);
        listView = (XListView) view.findViewById(R.id.list);
        errorLayout = (LinearLayout) view.findViewById(R.id.list_layout_error);
        pullDownMenu = (FrameLayout) view.findViewById(R.id.pulldownmenu);

        listView.setXListViewListener(this);

        // An adapter a subclass set earlier is kept.
        if (adapter == null) {
            adapter = new ListAdapter(context, null, this);
        }
        listView.setAdapter(adapter);

        ColorDrawable divider = new ColorDrawable(AppColors.colorOffWhite);
        listView.setDivider(divider);
        listView.setDividerHeight(DisplayUtils.getDimensionPixels(R.dimen.line));

        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);

        // Height 0 with weight 1 lets the list take whatever height layoutRoot has left below the
        // views added before it.
        LinearLayout.LayoutParams params = DisplayUtils
                .createWeightedLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        params.weight = 1f;

        layoutRoot.addView(view, params);

        listContainer = view;
    }

    /**
     * 删除列表中的数据
     */
    public final void removeItem(JsonNode node) {
        adapter.items.remove(node);
        adapter.notifyDataSetChanged();
        // The total drops with the row so the count text matches without a reload.
        --totalCount;
        listView.updateCountText(totalCount, adapter.getCount());
    }

    public void onScrollFling() {
    }

    public void onScrollIdle() {
    }

    public void onScrollTouch() {
    }

    public SearchRequest getQueryWhere() {
        return new SearchRequest();
    }

    /**
     * 开始刷新数据
     */
    public final void startRefresh() {

        // The list is shown first because the refresh below runs only on a visible list.
        if (!listView.isShown()) {
            listView.setVisibility(View.VISIBLE);
        }
        if (listView.getVisibility() == View.VISIBLE) {
            if (adapter.getCount() > 0) {
                listView.setSelection(0);
            }
            XListView list = listView;
            // Skipped while a refresh runs; otherwise the header enters state 2, is expanded, the
            // listener's onRefresh fires, then the header height is reset.
            if (!list.refreshing) {
                list.refreshing = true;
                list.headerView.setState(2);
                list.updateHeaderHeight(list.pullRefreshHeight);
                if (list.pullListener != null) {
                    list.pullListener.onRefresh();
                }
                list.resetHeaderHeight();
            }
        }
    }

    /**
     * 刷新数据并显示等待框
     */
    public final void reload() {
        // Both reload and onRefresh restart at page 1; with the error overlay up, reloadIfEmpty
        // also hides it and runs the header refresh.
        pageIndex = 1;
        isReloading = true;
        if (errorLayout.getVisibility() == View.VISIBLE) {// 如果ErorLayout是显示的，重新加载数据(与刷新相同)
            reloadIfEmpty();
        } else {// 否则第一次加载数据并显示进度框
            loadPage(pageIndex, true);
            isReloading = false;
        }
    }

    @Override
    public final void onRefresh() {
        pageIndex = 1;

        if (errorLayout.getVisibility() == View.VISIBLE) {
            reloadIfEmpty();
        } else {
            loadPage(pageIndex, true);
            isReloading = false;
        }
    }

	@Override
	public final void onLoadMore() {
		// A next page is requested only when canStartTask allows it for the current task, and its
		// rows are appended.
		if (canStartTask(loadTask)) {
			loadPage(1 + pageIndex, false);
		}
	}

	public final void resetListState() {
		// Runs after every load, success or failure, stopping both indicators and stamping the
		// refresh time.
		XListView list = listView;
		// 停止下拉刷新
		if (list.refreshing) {
			list.refreshing = false;
			list.resetHeaderHeight();
		}
		// 停止加载更多
		if (list.loadingMore) {
			list.loadingMore = false;
			list.footerView.setState(0);
		}
		listView.setRefreshTime(DateUtils.getCurrentDateTime());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Called after super so layoutRoot is set; views subclasses add earlier appear above the
		// list.
		initListView();
	}

	@Override
	public void onDestroy() {
		removeTask(loadTask);
		super.onDestroy();
	}

}
