/*
 * Shows the discounts for the current App.userId, paged from the GetMyDiscount web service
 * operation and bound row by row into MyDiscountHolder views. The PullListFragment base drives the
 * flow: createView inflates a row and caches its child views in a holder, bindView fills that
 * holder from a JsonNode, and requestData fetches a given page. The scroll callbacks toggle
 * loadImages so that thumbnails are skipped during a fling and redrawn once scrolling stops. Taps
 * on a row's content area go to MyDiscountClickListener.
 */
package com.cyrotor.centahouse.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.lib.image.ImageLoader;
import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.cyrotor.base.PullListFragment;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.R;
import com.cyrotor.data.SearchRequest;
import com.cyrotor.data.WebServiceClient;
import com.ui.widget.JsonNode;
import com.util.AppColors;

import java.util.List;

public final class MyDiscountFragment extends PullListFragment {

	/** 标题栏 */
	private View titleBarView;
	/** 点击事件侦听 */
	private OnClickListener itemClickListener = new MyDiscountClickListener(this);
	/** 是否加载图片 */
	private boolean loadImages = true;
	/** 加载图片对象 */
	private ImageLoader imageLoader;

	/**
	 * Each fragment gets its own ImageLoader, which every row it binds shares.
	 */
	public MyDiscountFragment() {
		imageLoader = new ImageLoader();
	}

	@Override
	public View bindView(int position, View view, Object data) {
		JsonNode node = (JsonNode) data;
		MyDiscountHolder holder = (MyDiscountHolder) view.getTag();
		holder.position = position;
		// The top row hides its separator so that the list does not open with a line.
		if (position == 0) {
			holder.lineView.setVisibility(View.GONE);
		} else {
			holder.lineView.setVisibility(View.VISIBLE);
		}
		holder.titleView.setText(node.getValue("Discount_Con"));
		holder.dateView.setText(node.getValue("End_DteText"));
		holder.estateView.setText(node.getValue("EstateName"));
		holder.personView.setText(node.getValue("TrueName") + "  " + node.getValue("Account"));

		// End dates whose text contains 前 are shown in silver and all others in sky blue.
		if (node.getValueOrEmpty("End_DteText").indexOf("前") >= 0) {
			holder.dateView.setTextColor(AppColors.colorSilver);
		} else {
			holder.dateView.setTextColor(AppColors.colorSkyBlue);
		}

		// While the list is flinging, rows show the bg_pic placeholder instead of starting image
		// loads. onScrollIdle later rebinds every row so that the images load.
		if (loadImages) {
			String url = node.getValue("Default_Img");
			holder.headerView.getWidth();
			holder.headerView.getHeight();
			// App turns the raw Default_Img value into a small-thumbnail address before it is
			// loaded.
			url = App.getSmallThumbUrl(url);
			imageLoader.displayImage(url, holder.headerView);
		} else {
			holder.headerView.setImageResource(R.drawable.bg_pic);
		}
		// Once the image view has been laid out, its size is passed to the loader. Before layout
		// the width is 0 and this call is skipped.
		if (holder.headerView.getWidth() > 0) {
			imageLoader.setSize(holder.headerView.getWidth(), holder.headerView.getHeight());
		}

		return view;
	}

	@Override
	public View createView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.mine_my_discount, null);
		MyDiscountHolder holder = new MyDiscountHolder(this);
		// The holder is the tag of both the row and its content layout, so the click listener can
		// read it from whichever view was tapped.
		view.setTag(holder);
		holder.titleView = (TextView) view.findViewById(R.id.inner_title);
		holder.dateView = (TextView) view.findViewById(R.id.inner_time);
		holder.dateTitleView = (TextView) view.findViewById(R.id.inner_time_title);
		holder.headerView = (ImageView) view.findViewById(R.id.inner_header);
		holder.estateView = (TextView) view.findViewById(R.id.inner_estate);
		holder.personView = (TextView) view.findViewById(R.id.inner_person);
		holder.contentLayout = view.findViewById(R.id.inner_layout_content);
		holder.lineView = view.findViewById(R.id.inner_line);
		holder.contentLayout.setTag(holder);
		holder.contentLayout.setOnClickListener(itemClickListener);
		view.setOnClickListener(itemClickListener);
		return view;
	}

	@Override
	protected ResultInfo requestData(HttpTask sender, int pageToLoad) {
		// getQueryWhere supplies the base request. The page index and a User_ID equality filter
		// are added before the request is serialised to JSON.
		SearchRequest what = getQueryWhere();
		what.pageIndex = pageToLoad;
		what.addEquals("User_ID", App.userId);
		WebServiceClient client = App.getNetworkService();
		String json = what.toJson();
		// Sends the JSON to the GetMyDiscount operation at the CityWebservieUrl setting and
		// returns that call's ResultInfo.
		return WebServiceClient.soapCall(sender, App.getSetting("CityWebservieUrl"), "GetMyDiscount",
				client.buildRequestJson(json)).getResult();
	}

	@Override
	public String getEmptyText() {
		return "您还没有申请";
	}

	@Override
	public void setListData(List list, boolean replace) {
		// New data resets loadImages so that freshly set rows load thumbnails even if the last
		// fling never reached idle.
		loadImages = true;
		super.setListData(list, replace);
	}

	@Override
	public void initListView() {
		if (titleBarView == null) {
			// The title bar is added once, and later calls reuse it.
			titleBarView = addTitlebar(0, "我的优惠", true);
		}
		super.initListView();
		listView.setBackgroundColor(AppColors.colorOffWhite);
		listView.setDividerHeight(0);
	}

	@Override
	public void onScrollFling() {
		// A fling suppresses image loading until the next touch or idle event.
		loadImages = false;
	}

	@Override
	public void onScrollIdle() {
		loadImages = true;
		// Rebinds the visible rows so that the placeholders shown during the fling are replaced
		// with real thumbnails.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onScrollTouch() {
		loadImages = true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Starts the first load as soon as the host activity has been created.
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
