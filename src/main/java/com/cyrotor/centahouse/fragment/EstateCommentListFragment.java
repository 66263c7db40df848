/*
 * Shows the paged list of comments for one estate, with a header of average ratings.
 * PullListFragment drives paging: requestData asks GetCommentList for a page, handleResponse fills
 * the header averages from the reply, and createView and bindView build and fill each row. A
 * title-bar button opens the comment form under request code 8, and a RESULT_OK reply to that code
 * restarts the list. Scroll callbacks toggle dataLoaded, so avatar images load only when the list
 * is not flinging.
 */
package com.cyrotor.centahouse.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.lib.image.ImageLoader;
import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.cyrotor.base.PullListFragment;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.R;
import com.cyrotor.data.SearchRequest;
import com.cyrotor.data.WebServiceClient;
import com.cyrotor.view.CircleImageView;
import com.ui.widget.JsonNode;
import com.util.AppColors;
import com.util.DisplayUtils;
import com.util.NumberUtils;

import java.util.List;

public final class EstateCommentListFragment extends PullListFragment 
{
	String estateId;
	// divider left margins: [0] for regular rows, [1] for the last row
	private int[] margins = new int[] {DisplayUtils.getDimensionPixels(R.dimen.dp_60), 0};
	private View headerView;
	private View titleBar;
	/**
	 * One listener is shared by all rows. It finds the row through the holder tag set in
	 * createView.
	 */
	private View.OnClickListener itemClickListener = new CommentItemClickListener(this);
	// header images are only loaded while the list is not flinging
	private boolean dataLoaded;
	private ImageLoader imageLoader = new ImageLoader();

	public EstateCommentListFragment(String estateId) {
		this.estateId = estateId;
	}
	
	/**
	 * Builds a reusable row and stores its views in a CommentViewHolder tag, so bindView and the
	 * click listener can reach them without searching again.
	 */
	@Override
	public final View createView(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.estate_info_comment_list, null);
		CommentViewHolder holder = new CommentViewHolder(this);
		v.setTag(holder);
		holder.titleText = (TextView)v.findViewById(R.id.inner_title);
		holder.personText = (TextView)v.findViewById(R.id.inner_person);
		holder.ratingBar = (RatingBar)v.findViewById(R.id.inner_ratingbar);
		holder.divider = v.findViewById(R.id.inner_line);
		holder.headerImage = (CircleImageView)v.findViewById(R.id.inner_header);
		v.setOnClickListener(itemClickListener);
		return v;
	}

	/**
	 * Uses the base query conditions, sets the page being fetched and limits results to this
	 * estate before the SOAP call. It runs on the task's thread.
	 */
	@Override
	protected final ResultInfo requestData(HttpTask task, int pageIndex) {
		SearchRequest condition = getQueryWhere();
		condition.pageIndex = pageIndex;
		condition.addEquals("EstateID", estateId);
		WebServiceClient client = App.getNetworkService();
		String request = condition.toJson();
		return WebServiceClient
				.soapCall(task, App.getSetting("CityWebservieUrl"), "GetCommentList", 
						client.buildRequestJson(request))
				.toResultInfo();
	}
	
	@Override
	public final String getEmptyText() {
		return "没有找到评论信息";
	}

	@Override
	public final View bindView(int position, View view, Object item) {
		JsonNode titem = (JsonNode)item;
		CommentViewHolder holder = (CommentViewHolder)view.getTag();
		holder.position = position;
		// The last row (position + 1 equals the adapter count) gets a full-width divider with a
		// left margin of 0. Other rows indent it by dp_60. For 5 items, only position 4 takes
		// margins[1].
		if (position+1==adapter.getCount())
			((LinearLayout.LayoutParams)holder.divider.getLayoutParams()).leftMargin = margins[1];
		else
			((LinearLayout.LayoutParams)holder.divider.getLayoutParams()).leftMargin = margins[0];
		// Re-setting the same params object asks the divider to lay out again with the changed
		// margin.
		holder.divider.setLayoutParams(holder.divider.getLayoutParams());
		holder.divider.setVisibility(View.VISIBLE);
		holder.titleText.setText(titem.getValue("Comment_Con"));
		holder.personText.setText(titem.getValueOrEmpty("User_Name")+"　"+titem.getValueOrEmpty("Comment_DateText"));
		holder.ratingBar.setRating(NumberUtils.toFloatSafe(titem.getValue("Comment_Value")));
		// While flinging, the row shows the bg_pic placeholder. onScrollIdle then sets dataLoaded
		// and rebinds, so the real thumbnails load after the list stops.
		if (dataLoaded)
			imageLoader.displayImage(App.appendNoWatermark(App.getSmallThumbUrl(titem.getValue("Pic"))), 
					holder.headerImage);
		else
			holder.headerImage.setImageResource(R.drawable.bg_pic);
		// The view has a width only after it has been laid out. Once it has one, the loader is
		// told the size to load images at.
		if (holder.headerImage.getWidth()>0)
			imageLoader.setSize(holder.headerImage.getWidth(), holder.headerImage.getHeight());
		return view;
	}

	/**
	 * Reads the CommentAVG child of the reply and puts each average into both the text and the bar
	 * of the matching header row. toFloatSafe turns each string value into the bar rating.
	 */
	@Override
	public final void handleResponse(ResultInfo r) {
		JsonNode avg = r.data.getChild("CommentAVG");
		View v = headerView.findViewById(R.id.layout_statistics);
		((TextView)v.findViewById(R.id.inner_text)).setText(avg.getValue("AVGComment_Value"));
		((RatingBar)v.findViewById(R.id.inner_ratingbar)).setRating(NumberUtils.toFloatSafe(avg.getValue("AVGComment_Value")));
		
		v = headerView.findViewById(R.id.layout_house_type);
		((TextView)v.findViewById(R.id.inner_text)).setText(avg.getValue("AVGHX_Value")+"分");
		((RatingBar)v.findViewById(R.id.inner_ratingbar)).setRating(NumberUtils.toFloatSafe(avg.getValue("AVGHX_Value")));

		v = headerView.findViewById(R.id.layout_assort);
		((TextView)v.findViewById(R.id.inner_text)).setText(avg.getValue("AVGPT_Value")+"分");
		((RatingBar)v.findViewById(R.id.inner_ratingbar)).setRating(NumberUtils.toFloatSafe(avg.getValue("AVGPT_Value")));
		
		v = headerView.findViewById(R.id.layout_traffic);
		((TextView)v.findViewById(R.id.inner_text)).setText(avg.getValue("AVGZB_Value")+"分");
		((RatingBar)v.findViewById(R.id.inner_ratingbar)).setRating(NumberUtils.toFloatSafe(avg.getValue("AVGZB_Value")));
	}

	/**
	 * The title-bar button with the comment icon is added only once, together with the title bar,
	 * and aligned to the right.
	 */
	@Override
	public final void initListView() {
		if (titleBar==null) {
			titleBar = addTitlebar(0, "楼盘点评", true);
	        RelativeLayout layoutTitle = (RelativeLayout)titleBar;
	        int side = DisplayUtils.getDimensionPixels(R.dimen.dp_48);
	        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(side, side);
	        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	        ImageView img = new ImageView(context);
	        img.setPadding(0, 0, 0, 0);
	        img.setImageResource(R.drawable.btn_comment);
	        layoutTitle.addView(img, lp);
	        img.setOnClickListener(new CommentAddClickListener(this));
		}
		
		// All four ARGB channels are 0xff, giving opaque white behind the list.
		layoutRoot.setBackgroundColor(0xff<<24 | 0xff<<16 | 0xff<<8 | 0xff);
		super.initListView();

        // Divider height 0 hides the list's own dividers, because each row draws its own
        // inner_line.
        listView.setDividerHeight(0);
        listView.setBackgroundColor(AppColors.colorOffWhite);
		// The header is inflated once so that repeated initListView calls do not stack several
		// headers.
		if (headerView==null) {
			headerView = getLayoutInflater().inflate(R.layout.estate_info_comment_list__header, null);
	        listView.headerContainer.addView(headerView);
		}
	}
	
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loads the first page as soon as the fragment's activity exists.
		startRefresh();
	}
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the comment form, under request code 8, triggers a reload.
		// Other results go to the base class.
		if (resultCode==Activity.RESULT_OK && requestCode==8)
			startRefresh();
		else
			super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Called when scrolling stops. It allows image loading and rebinds the visible rows so the
	 * placeholders are replaced.
	 */
	@Override
	public final void onScrollIdle() {
		dataLoaded = true;
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public final void onScrollFling() {
		// Called during a fling. Rows bound from now on show the placeholder instead of starting
		// image loads.
		dataLoaded = false;
	}
	
	@Override
	public final void onScrollTouch() {
		dataLoaded = true;
	}
	
	@Override
	public final void setListData(List items, boolean replace) {
		// Newly delivered pages bind with images enabled, whatever the last scroll state was.
		dataLoaded = true;
		super.setListData(items, replace);
	}
	
	@Override
	public final void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.titlebar_back:
			exit();
			break;
		}
	}
	
}
