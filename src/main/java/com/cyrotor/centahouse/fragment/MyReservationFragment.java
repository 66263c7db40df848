/*
 * Lists the user's room bookings page by page from the GetMyBookingRoom web service call. Each row
 * shows the title, discount text, estate, booker name and phone, and a thumbnail. Every row keeps
 * a ReservationViewHolder as its tag so ReservationItemClickListener can find the item by
 * position. Thumbnails are fetched only while the list is not flinging: scroll callbacks toggle
 * useRemoteImage, and the idle callback rebinds rows so the skipped images load.
 */
package com.cyrotor.centahouse.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.lib.image.ImageLoader;
import com.cyrotor.base.PullListFragment;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.R;
import com.cyrotor.data.SearchRequest;
import com.cyrotor.data.WebServiceClient;
import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.ui.widget.JsonNode;
import com.util.AppColors;

import java.util.List;

/** 我的预约 */
public final class MyReservationFragment extends PullListFragment {
	private View titlebarView;
	private View.OnClickListener itemClickListener = new ReservationItemClickListener(this);

	// 快速滑动时不加载网络图片
	private boolean useRemoteImage = true;
	private ImageLoader imageLoader = new ImageLoader();

	@Override
	public View createView(LayoutInflater layoutInflater) {
		View v = layoutInflater.inflate(R.layout.mine_my_reservation, null);
		// The holder is set as the tag of both the row and its content area, because the click
		// listener reads it from whichever view was clicked.
		ReservationViewHolder h = new ReservationViewHolder(this);
		v.setTag(h);
		h.titleView = (TextView)v.findViewById(R.id.inner_title);
		h.headerView = (ImageView)v.findViewById(R.id.inner_header);
		h.descView = (TextView)v.findViewById(R.id.inner_desc);
		h.estateView = (TextView)v.findViewById(R.id.inner_estate);
		h.personView = (TextView)v.findViewById(R.id.inner_person);
		h.contentLayout = v.findViewById(R.id.inner_layout_content);
		h.lineView = v.findViewById(R.id.inner_line);
		h.contentLayout.setTag(h);
		h.contentLayout.setOnClickListener(itemClickListener);
		v.setOnClickListener(itemClickListener);
		return v;
	}

	@Override
	public View bindView(int i, View view, Object obj) {
		JsonNode item = (JsonNode)obj;
		ReservationViewHolder h = (ReservationViewHolder)view.getTag();
		h.position = i;
		// The first row hides its top line, and every other row shows it.
		if(i == 0) {
			h.lineView.setVisibility(View.GONE);
		}else {
			h.lineView.setVisibility(View.VISIBLE);
		}

		h.titleView.setText(item.getValue("BookingTitle"));
		h.descView.setText(item.getValue("Discount_Con"));
		// 预约楼盘
		h.estateView.setText(item.getValue("EstateName"));
		// 预约人
		h.personView.setText(item.getValue("Booking_TrueName") +"  "+ item.getValue("Boking_Tel"));
		// During a fling the bg_pic placeholder is shown instead of starting a download.
		if(useRemoteImage) {
			imageLoader.displayImage(App.getSmallThumbUrl(item.getValue("Default_Img")), h.headerView);
		}else {
			h.headerView.setImageResource(R.drawable.bg_pic);
		}
		// The loader gets the header's size only after the view has been measured, since before
		// the first layout its width is 0.
		if(h.headerView.getWidth() > 0) {
			imageLoader.setSize(h.headerView.getWidth(), h.headerView.getHeight());
		}
		return view;
	}

	@Override
	public void initListView() {
		if (titlebarView == null) {
			titlebarView = addTitlebar(0, "我的预约", true);
		}
		super.initListView();
	}

	@Override
	protected ResultInfo requestData(HttpTask task, int pageIndex) {
		SearchRequest req = getQueryWhere();
		req.pageIndex = pageIndex;
		// Results are limited to the logged-in user's bookings.
		req.addEquals("User_ID", App.userId);
		WebServiceClient client = App.getNetworkService();
		String json = req.toJson();
		return WebServiceClient.soapCall(task, App.getSetting("CityWebservieUrl"), "GetMyBookingRoom", client.buildRequestJson(json)).getResult();
	}

	@Override
	public void setListData(List items, boolean replace) {
		// New data always binds with remote images, whatever the last scroll state was.
		useRemoteImage = true;
		super.setListData(items, replace);
	}

	@Override
	public void onScrollTouch() { useRemoteImage = true; }

	@Override
	public void onScrollFling() { useRemoteImage = false; }

	@Override
	public void onScrollIdle() {
		// Rebinding after the fling loads the images that were replaced by placeholders.
		useRemoteImage = true;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		startRefresh();
		listView.setBackgroundColor(AppColors.colorOffWhite);
		listView.setDividerHeight(0);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.titlebar_back:
				exit();
				break;
		}
	}

	@Override
	public String getEmptyText() {
		return "您还没有预约看房";
	}

}
