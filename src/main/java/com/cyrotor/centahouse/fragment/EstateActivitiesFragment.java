/*
 * Shows a paged, pull-to-refresh list of the activities for one estate. Each row is inflated once
 * in createView with an ActivityViewHolder as its tag and filled in bindView. Pages come from
 * Get_ActivitiesList filtered by estate id. Taps on any row go to one shared
 * ActivityItemClickListener2, which uses the holder's position to find the item.
 */
package com.cyrotor.centahouse.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrotor.base.PullListFragment;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.R;
import com.cyrotor.data.SearchRequest;
import com.cyrotor.data.WebServiceClient;
import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.util.AppColors;
import com.util.DisplayUtils;
import com.ui.widget.JsonNode;

public final class EstateActivitiesFragment extends PullListFragment {
	private String estateId;
	private View titlebar;
	/**
	 * One listener instance serves every row; it tells rows apart through the holder tag.
	 */
	private View.OnClickListener itemClickListener = new ActivityItemClickListener2(this);
	// the divider of the last row starts at the left edge
	private int[] margins = new int[] { DisplayUtils.getDimensionPixels(R.dimen.dp_14), 0 };
	public EstateActivitiesFragment(String estateId) {
		this.estateId = estateId;
	}
	@Override
	public View bindView(int position, View contentView, Object data) {
		JsonNode item = (JsonNode) data;
		ActivityViewHolder holder = (ActivityViewHolder) contentView.getTag();
		// Rows are reused, so the position is refreshed on every bind for the click listener to
		// read.
		holder.position = position;
		holder.titleView.setText(item.getValue("ActivitiesTitle"));
		holder.timeView.setText(item.getValue("BeforeDay"));
		// Example: with 5 items, position 4 is last and gets margins[1] (0); positions 0 to 3 get
		// margins[0], the 14dp indent.
		if (position + 1 == adapter.getCount())
			((LinearLayout.LayoutParams) holder.lineView.getLayoutParams()).leftMargin = margins[1];
		else
			((LinearLayout.LayoutParams) holder.lineView.getLayoutParams()).leftMargin = margins[0];
		// Setting the modified params back makes the view apply the new margin.
		holder.lineView.setLayoutParams(holder.lineView.getLayoutParams());
		// The line is made visible on every bind so a reused row always shows it.
		holder.lineView.setVisibility(View.VISIBLE);
		return contentView;
	}
	@Override
	public View createView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.item__news_list, null);
		ActivityViewHolder holder = new ActivityViewHolder(this);
		view.setTag(holder);
		holder.titleView = (TextView) view.findViewById(R.id.inner_title);
		holder.timeView = (TextView) view.findViewById(R.id.inner_time);
		holder.lineView = view.findViewById(R.id.inner_line);
		view.setOnClickListener(itemClickListener);
		return view;
	}
	@Override
	protected ResultInfo requestData(HttpTask task, int pageIndex) {
		SearchRequest request = getQueryWhere();
		// The page number to load, counted from 1.
		request.pageIndex = pageIndex;
		// Restricts the query to the estate this fragment was created for.
		request.addEquals("EstateID", estateId);
		WebServiceClient client = App.getNetworkService();
		String json = request.toJson();
		// The ResultInfo returned here goes back to the base list fragment.
		return WebServiceClient.soapCall(task, App.getSetting("CityWebservieUrl"), "Get_ActivitiesList", client.encodeParams(json)).execute();
	}
	@Override
	public String getEmptyText() {
		return "没有找到楼盘动态";
	}
	@Override
	public void initListView() {
		// The title bar is added only once, even if the list is set up again.
		if (titlebar == null)
			titlebar = addTitlebar(0, "楼盘动态", true);
		super.initListView();
		// Row dividers are hidden because each row draws its own line.
		listView.setDividerHeight(0);
		listView.setBackgroundColor(AppColors.colorOffWhite);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loads the first page as soon as the fragment is attached.
		startRefresh();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			exit();
		}
	}
}
