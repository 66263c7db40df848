/*
 * Shows the user's own estate comments as a paged pull-to-refresh list. Each row shows the estate
 * name, date, text and rating, and a tap on a row opens the commented estate through
 * CommentClickListener2. Pages come from the GetMyComment web service call, filtered on the
 * current user.
 */
package com.cyrotor.centahouse.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ui.widget.JsonNode;
import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.util.AppColors;
import com.util.NumberUtils;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.R;
import com.cyrotor.data.WebServiceClient;
import com.cyrotor.data.SearchRequest;
import com.cyrotor.base.PullListFragment;

/**
 * 我的点评
 */
public final class MyCommentFragment extends PullListFragment {
	private View titleBar;
	/**
	 * Shared by all rows; it reads the holder from the tapped view's tag.
	 */
	private View.OnClickListener clickListener = new CommentClickListener2(this);
	
	@Override
	public View createView(LayoutInflater inflater) {
		View convertView = inflater.inflate(R.layout.mine_my_comment, null);
		MyCommentViewHolder holder = new MyCommentViewHolder(this, (byte) 0);
		convertView.setTag(holder);
		holder.titleView = (TextView) convertView.findViewById(R.id.inner_title);
		holder.dateView = (TextView) convertView.findViewById(R.id.inner_time);
		holder.nameView = (TextView) convertView.findViewById(R.id.inner_content);
		holder.ratingBar = (RatingBar) convertView.findViewById(R.id.inner_ratingbar);
		holder.lineView = convertView.findViewById(R.id.inner_layout);
		// iconView holds the inner_line view, which bindView hides on the first row.
		holder.iconView = convertView.findViewById(R.id.inner_line);
		
		// Both the inner_layout view and the row root carry the holder as their tag and open the
		// estate when tapped.
		holder.lineView.setTag(holder);
		holder.lineView.setOnClickListener(clickListener);
		convertView.setOnClickListener(clickListener);
		return convertView;
	}

	@Override
	public View bindView(int position, View convertView, Object object) {
		JsonNode node = (JsonNode) object;
		MyCommentViewHolder holder = (MyCommentViewHolder) convertView.getTag();
		holder.position = position;
		// The first row hides its inner_line view, and every later row shows it.
		if (position == 0) {
			holder.iconView.setVisibility(View.GONE);
		} else {
			holder.iconView.setVisibility(View.VISIBLE);
		}
		holder.titleView.setText(node.getValue("EstateName"));
		holder.dateView.setText(node.getValue("Comment_DateText"));
		holder.nameView.setText(node.getValue("Comment_Con"));
		// Comment_Value is parsed with toFloatSafe before it sets the stars.
		holder.ratingBar.setRating(NumberUtils.toFloatSafe(node.getValue("Comment_Value")));
		return convertView;
	}

	@Override
	protected ResultInfo requestData(HttpTask forTask, int page) {
		SearchRequest request = getQueryWhere();
		request.pageIndex = page;
		// Only the current user's comments are requested, one page per call.
		request.addEquals("User_ID", App.userId);
		return WebServiceClient.soapCall(
				forTask, App.getSetting("CityWebservieUrl"), "GetMyComment",
				App.getNetworkService().buildRequestJson(request.toJson())).execute();
	}

	@Override
	public String getEmptyText() {
		return "您还没有点评";
	}
	
	@Override
	public void initListView() {
		if (titleBar == null) {
			titleBar = addTitlebar(0, "我的点评", true);
		}
		super.initListView();
		// Divider height is set after super.initListView(), which creates listView, and set again in
		// onActivityCreated.
		listView.setDividerHeight(0);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		startRefresh();
		// Once the list view exists and startRefresh has been called, its divider is removed and
		// its background is set.
		listView.setDividerHeight(0);
		listView.setBackgroundColor(AppColors.colorOffWhite);
	}

	@Override
	public void onClick(View v) {
		// Only the title bar back button is handled.
		switch (v.getId()) {
		case R.id.titlebar_back:
			exit();
			break;
		}
	}
}
