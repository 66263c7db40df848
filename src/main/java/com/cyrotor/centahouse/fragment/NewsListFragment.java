/*
 * Lists the news articles of one category, selected by the category node's ItemCode and filtered
 * by the current city and Status "1". NewsTabFragment creates one of these per tab and may pass in
 * a result that is already loaded. That result is shown as page 1 without a new request; otherwise
 * the list starts its own refresh. Row taps go to NewsItemClickListener through the NewsViewHolder
 * stored as each row's tag.
 */
package com.cyrotor.centahouse.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.cyrotor.base.PullListFragment;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.R;
import com.cyrotor.data.SearchRequest;
import com.ui.widget.JsonNode;
import com.util.DisplayUtils;

public final class NewsListFragment extends PullListFragment {
	JsonNode newsItem;
	private String itemCode;
	private ResultInfo initialResult;
	/**
	 * Left margins for the row line: 14dp for inner rows and 0 for the last row, so the last line
	 * spans the full width.
	 */
	private int[] paddings = new int[] {
		DisplayUtils.getDimensionPixels(R.dimen.dp_14), 0
	};
	private View.OnClickListener itemClickListener = new NewsItemClickListener(this);

	public NewsListFragment() {

	}

	public NewsListFragment(JsonNode newsItem, ResultInfo initialResult) {
		this.newsItem = newsItem;
		this.itemCode = newsItem.getValue("ItemCode");
		this.initialResult = initialResult;
	}

	@Override
	protected ResultInfo requestData(HttpTask task, int pageIndex) {
		SearchRequest req = getQueryWhere();
		req.pageIndex = pageIndex;
		req.addEquals("CityCode", App.cityCode);
		req.addEquals("Status", "1");
		req.addEquals("News_Type", itemCode);
		return App.getNetworkService().getNewsList(task, req.toJson());
	}

	@Override
	public View createView(LayoutInflater layoutInflater) {
		View v = getLayoutInflater().inflate(R.layout.item__news_list, null);
		NewsViewHolder h = new NewsViewHolder();
		h.titleView = (TextView)v.findViewById(R.id.inner_title);
		h.timeView = (TextView)v.findViewById(R.id.inner_time);
		h.lineView = v.findViewById(R.id.inner_line);
		v.setOnClickListener(itemClickListener);
		v.setTag(h);
		return v;
	}

	@Override
	public View bindView(int i, View view, Object obj) {
		JsonNode item = (JsonNode)obj;
		NewsViewHolder h = (NewsViewHolder)view.getTag();
		h.position = i;
		h.titleView.setText(item.getValue("News_Title"));
		h.timeView.setText(item.getValue("Add_Dates"));
		// For example, with 5 rows the row at index 4 is last and gets margin 0.
		if(i + 1 == adapter.getCount()) {
			((LinearLayout.LayoutParams)h.lineView.getLayoutParams()).leftMargin = paddings[1];
		}else {
			((LinearLayout.LayoutParams)h.lineView.getLayoutParams()).leftMargin = paddings[0];
		}
		// Setting the params back makes the view apply the changed margin.
		h.lineView.setLayoutParams(h.lineView.getLayoutParams());
		h.lineView.setVisibility(View.VISIBLE);
		return view;
	}

	@Override
	public void initListView() {
		super.initListView();
		listView.setDividerHeight(0);
	}

	@Override
	public String getEmptyText() {
		return "没有找到" + newsItem.getValue("ItemName");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The handed-over result is used once and then cleared, so a later recreation of the view
		// loads from the network.
		if (initialResult != null) {
			pageIndex = 1;
			handleLoadResult(true, initialResult);
			initialResult = null;
		} else {
			startRefresh();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.titlebar_back:
				exit();
				break;
		}
	}
}
