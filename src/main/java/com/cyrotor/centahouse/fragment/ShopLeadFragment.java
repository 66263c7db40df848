/*
 * Lists the current user's shop lead messages page by page through the user message service. A
 * TagStyle is built from the first response, and each row keeps a ShopLeadHolder in its tag. The
 * loadImages flag stops image loads during a fling. Tapping a row stores its record in
 * selectedRecord and opens a detail screen for result; onActivityResult then copies IsZan back
 * into that record.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.lib.image.ImageLoader;
import com.cyrotor.base.PullListFragment;
import com.cyrotor.base.TagStyle;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.R;
import com.cyrotor.data.SearchRequest;
import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.ui.widget.JsonNode;
import com.util.AppColors;
import com.util.DisplayUtils;

import java.util.List;

public final class ShopLeadFragment extends PullListFragment
{
	private TagStyle featureTags;
	private View.OnClickListener clickListener= new ShopLeadClickListener(this);
	private ImageLoader imageLoader = new ImageLoader();
	private View titleBar;
	private boolean loadImages= true;
	
	// record opened from the list, updated when the detail screen returns
	JsonNode selectedRecord;
	
	@Override
	public final String getEmptyText() 
	{
		return "没有找到热销楼盘";
	}

	/**
	 * Filters messages by MsgType ShopLead and the current App.userId, and sends QueryType
	 * ShopLead as an extra parameter.
	 */
	@Override
	protected final ResultInfo requestData(HttpTask task, int page)
	{
		SearchRequest req= getQueryWhere();
		req.pageIndex= page;
		req.addEquals("MsgType", "ShopLead");
		req.addEquals("User_ID", App.userId);
		req.addExtraParam("QueryType", "ShopLead");
		
		return App.getNetworkService()
					.getUserMsgList(task, req.toJson());
	}

	/**
	 * featureTags comes from the first response's FeatureColor list and must exist before
	 * super.handleResponse, since bindView calls addTags on it.
	 */
	@Override
	public final void handleResponse(ResultInfo response)
	{
		if (featureTags== null)
		{
			featureTags= new TagStyle(response.data
									.getChildList("FeatureColor"));
			
			featureTags.textSize= 8;
			featureTags.padding=
					DisplayUtils.getDimensionPixels(R.dimen.dp_6);
			featureTags.margin=
					DisplayUtils.getDimensionPixels(R.dimen.dp_6);
		}
		super.handleResponse(response);
	}

	@Override
	public final void setListData(List list, boolean replace)
	{
		loadImages= true;
		super.setListData(list, replace);
	}

	/**
	 * The holder is the tag of both the root and the tabs strip, so a tap on either reaches the
	 * listener.
	 */
	@Override
	public final View createView(LayoutInflater layout)
	{
		View view= getLayoutInflater().inflate(
						R.layout.shop_lead_list, null);
		view.setBackgroundColor(Color.WHITE);
		
		ShopLeadHolder holder= new ShopLeadHolder();
		holder.innerView= view.findViewById(R.id.inner_view1);
		
		holder.title= (TextView)view.findViewById(R.id.inner_title);
		holder.image= (ImageView)view.findViewById(R.id.inner_img);
		holder.tabs= (LinearLayout)view.findViewById(R.id.inner_tabs);
		holder.tabs.setOnClickListener(clickListener);
		holder.tabs.setTag(holder);
		
		view.setOnClickListener(clickListener);
		view.setTag(holder);
		return view;
	}

	@Override
	public final View bindView(int pos, View view, Object item)
	{
		JsonNode data= (JsonNode) item;
		ShopLeadHolder holder= (ShopLeadHolder) view.getTag();
		holder.position= pos;
		
		// innerView is hidden only on the first row: position 0 hides it and position 1 shows it.
		if (pos == 0)
			holder.innerView.setVisibility(View.GONE);
		else
			holder.innerView.setVisibility(View.VISIBLE);
		
		holder.title.setText(data.getValue("ShopLead_Title"));
		
		// During a fling the placeholder is shown; onScrollIdle rebinds the row so the real image
		// is requested.
		if (loadImages)
		{
			String url= App.getImageUrl(data.getValue("ShopLead_Pic"));
			imageLoader.displayImage(url, holder.image);	
		}
		else
			holder.image.setImageResource(R.drawable.bg_pic);
		
		if (holder.image.getWidth()> 0) 
			imageLoader.setSize(holder.image.getWidth(), holder.image.getHeight());
		
		featureTags.addTags(holder.tabs, data.getValue("ShopLead_Tag"));
		
		return view;
	}

	@Override
	public final void initListView()
	{
		// The title bar is added once; initListView can run again and must not stack a second bar.
		if (titleBar== null)
			titleBar= addTitlebar(0, "热销楼盘", true);
		
		super.initListView();
		// Rows get no divider and sit on an off-white background.
		listView.setDividerHeight(0);
		listView.setBackgroundColor(AppColors.colorOffWhite);
	}

	@Override
	public final void onScrollFling()
	{
		loadImages= false;
	}

	@Override
	public final void onScrollIdle()
	{
		loadImages= true;
		
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void onScrollTouch()
	{
		loadImages= true;
	}

	@Override
	public final void onActivityCreated(Bundle state)
	{
		super.onActivityCreated(state);
		
		startRefresh();
	}
	
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A resultCode of -1 is Activity.RESULT_OK, and this path handles request code 13. The
		// returned Record's IsZan goes into selectedRecord, the adapter item the click listener
		// stored before launching.
		if (resultCode== -1 && requestCode == 13)
		{
			JsonNode record= (JsonNode)data.getSerializableExtra("Record");
			
			if (record!= null)
				selectedRecord.putValue("IsZan", record.getValue("IsZan"));
		}		
		else
			super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public final void onClick(View view)
	{
		switch(view.getId())
		{
		case R.id.titlebar_back:
			exit();
			break;
		}
	}
	
}
// end of ShopLeadFragment
