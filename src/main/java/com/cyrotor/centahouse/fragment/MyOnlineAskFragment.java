/*
 * Lists the consultations that GetMyOnlineAsk returns for App.userId. Each row shows the question
 * and, once a reply exists, an answer block. createView builds the row with a MyOnlineAskHolder,
 * bindView fills it from a JsonNode, and taps on the content layout open the estate through
 * MyOnlineAskClickListener.
 */
package com.cyrotor.centahouse.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.cyrotor.base.PullListFragment;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.R;
import com.cyrotor.data.SearchRequest;
import com.cyrotor.data.WebServiceClient;
import com.ui.widget.JsonNode;
import com.util.AppColors;

public final class MyOnlineAskFragment extends PullListFragment {

	/** 标题栏 */
	private View titleBarView;
	/** 点击事件侦听 */
	private OnClickListener itemClickListener = new MyOnlineAskClickListener(this);

	@Override
	public View bindView(int position, View view, Object data) {
		JsonNode node = (JsonNode) data;
		MyOnlineAskHolder holder = (MyOnlineAskHolder) view.getTag();
		holder.position = position;
		// The top row hides its separator so that the list does not open with a line.
		if (position == 0) {
			holder.lineView.setVisibility(View.GONE);
		} else {
			holder.lineView.setVisibility(View.VISIBLE);
		}
		holder.titleView.setText(node.getValue("EstateName"));
		holder.askView.setText(node.getValue("Describe"));
		holder.askTimeView.setText(node.getValue("Add_DateText"));
		holder.answerTimeView.setText(node.getValue("Reply_DateText"));
		holder.replyNameView.setText(node.getValue("Reply_TrueName"));
		holder.answerView.setText(node.getValue("Reply_Des"));

		// The replier's name is always hidden, even though its text is set above.
		holder.replyNameView.setVisibility(View.GONE);
		// The answer block is shown only when Reply_EmpID is non-empty. The reply texts are set
		// either way.
		if (node.isValueEmpty("Reply_EmpID")) {
			holder.replyLayout.setVisibility(View.GONE);
		} else {
			holder.replyLayout.setVisibility(View.VISIBLE);
		}

		return view;
	}

	@Override
	public View createView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.mine_my_online_ask, null);
		MyOnlineAskHolder holder = new MyOnlineAskHolder(this);
		view.setTag(holder);
		holder.titleView = (TextView) view.findViewById(R.id.inner_title);
		holder.askTimeView = (TextView) view.findViewById(R.id.inner_ask_time);
		holder.answerTimeView = (TextView) view.findViewById(R.id.inner_answer_time);
		holder.askView = (TextView) view.findViewById(R.id.inner_ask);
		holder.answerView = (TextView) view.findViewById(R.id.inner_answer);
		holder.replyNameView = (TextView) view.findViewById(R.id.inner_person);
		// The answer block is inner_layout_content, while the clickable content area is
		// inner_layout.
		holder.replyLayout = view.findViewById(R.id.inner_layout_content);
		holder.contentLayout = view.findViewById(R.id.inner_layout);
		holder.lineView = view.findViewById(R.id.inner_line);
		// The holder is the tag of both the row and its content layout, so the listener can read
		// it from either view.
		holder.contentLayout.setTag(holder);
		holder.contentLayout.setOnClickListener(itemClickListener);
		view.setOnClickListener(itemClickListener);
		return view;
	}

	@Override
	protected ResultInfo requestData(HttpTask sender, int pageToLoad) {
		// The page index and a User_ID filter are added to the base request before it is sent to
		// GetMyOnlineAsk.
		SearchRequest what = getQueryWhere();
		what.pageIndex = pageToLoad;
		what.addEquals("User_ID", App.userId);
		WebServiceClient client = App.getNetworkService();
		String json = what.toJson();
		return WebServiceClient.soapCall(sender, App.getSetting("CityWebservieUrl"), "GetMyOnlineAsk",
				client.buildRequestJson(json)).getResult();
	}

	@Override
	public String getEmptyText() {
		return "您还没有咨询";
	}

	@Override
	public void initListView() {
		// The title bar is added once, and later calls reuse it.
		if (titleBarView == null) {
			titleBarView = addTitlebar(0, "我的咨询", true);
		}
		super.initListView();
		listView.setBackgroundColor(AppColors.colorOffWhite);
		listView.setDividerHeight(0);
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
