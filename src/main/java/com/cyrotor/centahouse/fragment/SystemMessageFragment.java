/*
 * Lists system messages for the current user through the user message service, showing each
 * message's text and date. requestData filters by MsgType System and App.userId. handleResponse
 * builds a TagStyle from the first response's FeatureColor list. Rows keep a SystemMessageHolder
 * in their tag for the click listener.
 */
package com.cyrotor.centahouse.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyrotor.base.PullListFragment;
import com.cyrotor.base.TagStyle;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.R;
import com.cyrotor.data.SearchRequest;
import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.ui.widget.JsonNode;

public final class SystemMessageFragment extends PullListFragment
{
	private TagStyle featureTags;
	private View.OnClickListener clickListener= new SystemMessageClickListener(this);
	private View titleBar;
	
	@Override
	protected final ResultInfo requestData(HttpTask task, int page)
	{
		SearchRequest req= getQueryWhere();
		req.pageIndex= page;
		req.addEquals("MsgType", "System");
		req.addEquals("User_ID", App.userId);
		req.addExtraParam("QueryType", "System");
		
		return App.getNetworkService()
					.getUserMsgList(task, req.toJson());
	}

	@Override
	public final void handleResponse(ResultInfo response)
	{
		if (featureTags== null)
			featureTags= new TagStyle(response.data
									.getChildList("FeatureColor"));
		
		super.handleResponse(response);
	}

	@Override
	public final String getEmptyText()
	{
		return "没有收到消息";
	}

	/**
	 * The holder is the row's tag; bindView and the click listener both read it back from there.
	 */
	@Override
	public final View createView(LayoutInflater layout)
	{
		View view= getLayoutInflater().inflate(
						R.layout.news_system_list, null);
		
		SystemMessageHolder holder= new SystemMessageHolder();
		holder.title= (TextView)view.findViewById(R.id.inner_title);
		holder.time= (TextView)view.findViewById(R.id.inner_time);
		
		view.setOnClickListener(clickListener);
		view.setTag(holder);
		return view;
	}

	@Override
	public final View bindView(int pos, View view, Object item)
	{
		JsonNode data= (JsonNode) item;
		SystemMessageHolder holder= (SystemMessageHolder) view.getTag();
		// The position is recorded so a tap resolves the matching adapter item.
		holder.position= pos;
		
		holder.title.setText(data.getValue("Msg_Con"));
		holder.time.setText(data.getValue("MsgDate"));
		
		return view;
	}

	@Override
	public final void initListView()
	{
		// addTitlebar runs only while titleBar is null, so a second initListView call adds no
		// extra bar.
		if (titleBar== null)
			titleBar= addTitlebar(0, "系统消息", true);
		
		super.initListView();
	}

	@Override
	public final void onActivityCreated(Bundle state)
	{
		super.onActivityCreated(state);
		// The first page is requested as soon as the activity is created.
		startRefresh();
	}

	@Override
	public final void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.titlebar_back:
			exit();
			break;
		}
	}
	
}
// end of SystemMessageFragment
