/*
 * Lists the home-purchase requirements that GetMyFindRoom returns for App.userId, with one row per
 * JsonNode. createView builds a row with its MyFindRoomHolder, bindView fills in the text and the
 * tags, and a tap on the row or its tag strip opens the matching listing through
 * MyFindRoomClickListener. The TagStyle that draws the tags is built from the FeatureColor list of
 * the first response, so handleResponse has to run before any row is bound.
 */
package com.cyrotor.centahouse.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.cyrotor.base.PullListFragment;
import com.cyrotor.base.TagStyle;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.R;
import com.cyrotor.data.SearchRequest;
import com.cyrotor.data.WebServiceClient;
import com.ui.widget.JsonNode;
import com.util.AppColors;
import com.util.DisplayUtils;

public final class MyFindRoomFragment extends PullListFragment {

	/** 标题栏 */
	private View titleBarView;
	/** 点击事件侦听 */
	private OnClickListener itemClickListener = new MyFindRoomClickListener(this);
	/**
	 * Created lazily in handleResponse and null until the first response arrives.
	 */
	private TagStyle tagRenderer;

	@Override
	public View bindView(int position, View view, Object data) {
		JsonNode node = (JsonNode) data;
		MyFindRoomHolder holder = (MyFindRoomHolder) view.getTag();
		holder.position = position;
		if (position == 0) {
			holder.lineView.setVisibility(View.GONE);
		} else {
			holder.lineView.setVisibility(View.VISIBLE);
		}
		holder.titleView.setText(node.getValue("Describe"));
		holder.dateView.setText(node.getValue("Sub_Dates"));

		String area = "";
		if (!node.isValueEmpty("District")) {
			area += node.getValue("District") + "　";
		}
		if (!node.isValueEmpty("Romm_Types")) {
			area += node.getValue("Romm_Types") + "　";
		}
		if (!node.isValueEmpty("Squares")) {
			area += node.getValue("Squares") + "　";
		}
		if (!node.isValueEmpty("Prices")) {
			area += "￥" + node.getValue("Prices");
		}
		holder.areaView.setText(area);

		// Depends on tagRenderer having already been set by handleResponse.
		tagRenderer.addTags(holder.tabsLayout, node.getValue("Tags"));
		return view;
	}

	@Override
	public View createView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.mine_my_find_room, null);
		MyFindRoomHolder holder = new MyFindRoomHolder(this);
		view.setTag(holder);
		holder.titleView = (TextView) view.findViewById(R.id.inner_title);
		holder.dateView = (TextView) view.findViewById(R.id.inner_time);
		holder.tabsLayout = (LinearLayout) view.findViewById(R.id.inner_tabs);
		holder.areaView = (TextView) view.findViewById(R.id.inner_area);
		holder.contentLayout = (LinearLayout) view.findViewById(R.id.inner_layout_content);
		holder.lineView = view.findViewById(R.id.inner_line);
		// A tap on the tag strip counts as a row tap. The holder is set as the strip's tag so that
		// the listener can find the row.
		holder.tabsLayout.setOnClickListener(itemClickListener);
		holder.tabsLayout.setTag(holder);
		view.setOnClickListener(itemClickListener);
		return view;
	}

	@Override
	protected ResultInfo requestData(HttpTask sender, int pageToLoad) {
		SearchRequest what = getQueryWhere();
		what.pageIndex = pageToLoad;
		what.addEquals("User_ID", App.userId);
		WebServiceClient client = App.getNetworkService();
		String json = what.toJson();
		return WebServiceClient.soapCall(sender, App.getSetting("CityWebservieUrl"), "GetMyFindRoom",
				client.buildRequestJson(json)).getResult();
	}

	@Override
	public String getEmptyText() {
		return "您还没有提交购房需求";
	}

	@Override
	public void handleResponse(final ResultInfo result) {
		// Tag colours come from the first response only, and later pages reuse the same TagStyle.
		if (tagRenderer == null) {
			tagRenderer = new TagStyle(result.data.getChildList("FeatureColor"));
			tagRenderer.textSize = 10;
			tagRenderer.padding = DisplayUtils.getDimensionPixels(R.dimen.dp_12);
			tagRenderer.margin = DisplayUtils.getDimensionPixels(R.dimen.dp_8);
		}
		// The style is prepared before the base class processes the result.
		super.handleResponse(result);
	}

	@Override
	public void initListView() {
		if (titleBarView == null) {
			titleBarView = addTitlebar(0, "我的需求", true);
		}
		super.initListView();
		listView.setDividerHeight(0);
		listView.setBackgroundColor(AppColors.colorOffWhite);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Starts the first load once the host activity exists.
		startRefresh();
	}

	@Override
	public void onClick(View view) {
		// Only the title bar's back button is handled, and it leaves the screen through exit.
		switch (view.getId()) {
		case R.id.titlebar_back:
			exit();
			break;
		default:
			break;
		}
	}

}
