/*
 * Shows a pull-to-refresh list of hot activities two per row, with an optional looping banner of
 * recommended activities above it. requestData fetches the city's data through a SOAP call and
 * keeps the full list, the recommended list and the detail base URL in fields. It rewrites the
 * result into one page whose rows are only the even-indexed activities. bindView then takes each
 * row's right cell straight from the full list at 2*position+1. handleResponse rebuilds the dots
 * and banner from the recommended list, or hides the header when that list is empty, and scroll
 * callbacks toggle loadImages so no images are requested during a fling.
 */
package com.cyrotor.centahouse.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.lib.image.ImageLoader;
import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.util.DisplayUtils;
import com.util.DataUtils;
import com.cyrotor.base.PullListFragment;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.OtherAct;
import com.cyrotor.centahouse.R;
import com.cyrotor.centahouse.wxapi.WeChatHelper;
import com.cyrotor.data.WebServiceClient;
import com.cyrotor.view.MyViewPager;
import com.ui.widget.JsonNode;

import java.util.ArrayList;
import java.util.List;

public final class HotActivityFragment extends PullListFragment {

	private View titlebar;
	private View headerView;
	MyViewPager bannerPager;
	LinearLayout dotsLayout;
	/**
	 * Banner height in pixels, used both as the header's height and as the error layout's top
	 * margin while a banner is shown.
	 */
	private int bannerHeight = DisplayUtils.getDimensionPixels(R.dimen.dp_150);
	
	private View.OnClickListener itemClickListener = new HotActivityClickListener(this);

	/**
	 * Replaced on each successful request; handleResponse builds the banner and its dots from it.
	 */
	private List recommendList;
	/**
	 * The full activity list; the adapter's rows are every second element of it, and the right
	 * cells read the rest from here.
	 */
	List hotActivityList;
	private String showUrl;

	private int smallPadding = DisplayUtils.getDimensionPixels(R.dimen.dp_4);
	/**
	 * Outer edges of the grid get bigPadding; each row has smallPadding above and below, so two
	 * rows end up 2*smallPadding apart.
	 */
	private int bigPadding = smallPadding + smallPadding;
	
	private ImageLoader imageLoader;
	HotActivityBannerAdapter bannerAdapter;
	/**
	 * False while the list is flinging; bindView then shows the placeholder instead of requesting
	 * images.
	 */
	private boolean loadImages;
	/**
	 * Index 0 is the normal dot and index 1 the selected dot.
	 */
	public final static int[] dotImages = {R.drawable.home_dot_normal, R.drawable.home_dot_select};
	
	public HotActivityFragment() {
		this.loadImages = true;
		this.imageLoader = new ImageLoader();
	}

	/**
	 * Moves the error layout down by the given pixels; handleResponse passes bannerHeight when a
	 * banner is shown and 0 otherwise. The layout params must be FrameLayout params for the cast
	 * to hold.
	 */
	private void setTopMargin(int margin) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) errorLayout.getLayoutParams();
		params.topMargin = margin;
		errorLayout.setLayoutParams(params);
	}

	@Override
	public View bindView(int position, View convertView, Object data) {

		JsonNode record = (JsonNode) data;
		// The holder comes from createView's tag; its position is updated on every bind so the
		// click listener finds the right items in a recycled row.
		HotActivityViewHolder holder = (HotActivityViewHolder) convertView.getTag();
		holder.position = position;
		
		//设置item的上下间距
		if (position == 0) {
			// Only the first row gets bigPadding on top.
			convertView.setPadding(bigPadding, bigPadding, bigPadding, smallPadding);
		} else {
			convertView.setPadding(bigPadding, smallPadding, bigPadding, smallPadding);
		}
		
		// The loader size is taken from the left image only once it has been measured; before that
		// the width is 0 and the loader keeps its earlier size.
		if (holder.leftImage.getWidth() > 0) {
			imageLoader.setSize(holder.leftImage.getWidth(), holder.leftImage.getHeight());
		}
		
		holder.leftTitle.setText(record.getValue("HotActivityTitle"));
		if (loadImages) imageLoader.displayImage(App.getFullImageUrl(record.getValue("HotActivityImage")), holder.leftImage);
		else holder.leftImage.setImageResource(R.drawable.bg_pic);
		
		//如果有一个item，或者是最后一个，设置与底部的间距
		if (position + 1 == adapter.getCount()) {
			if (position == 0) {
				convertView.setPadding(bigPadding, bigPadding, bigPadding, bigPadding);
			} else {
				convertView.setPadding(bigPadding, smallPadding, bigPadding, bigPadding);
			}
		}
		
		//第二个内容，注意计算公式
		int rightPosition = position + position + 1;
		// With an odd count the last row has no partner: for 5 activities row 2 gives
		// rightPosition 5, which is not below size 5, so the right cell is hidden but keeps its
		// space.
		if (rightPosition < hotActivityList.size()) {
			record = (JsonNode) hotActivityList.get(rightPosition);
			holder.rightTitle.setText(record.getValue("HotActivityTitle"));
			if (loadImages) imageLoader.displayImage(App.getFullImageUrl(record.getValue("HotActivityImage")), holder.rightImage);
			else holder.rightImage.setImageResource(R.drawable.bg_pic);
			holder.rightItem.setVisibility(View.VISIBLE);
		} else {
			holder.rightItem.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
	
	@Override
	protected ResultInfo requestData(HttpTask task, int pageIndex) {
		JsonNode params = new JsonNode();
		params.putValue("CityCode", App.cityCode);
		WebServiceClient client = App.getNetworkService();
		String webServiceUrl = App.getSetting("CityWebservieUrl");
		ResultInfo resultInfo = WebServiceClient.soapCall(task, webServiceUrl, "Get_HotActivityList", client.buildRequestJson(params.toJsonString())).getResult();
		
		if (resultInfo.isSuccess()) {
			
			JsonNode obj = resultInfo.data.getChild("Obj");
			// These fields are set only inside the success branch, so a failed request leaves the
			// data of the last successful one.
			hotActivityList = obj.getChildList("HotActivityList");
			recommendList = obj.getChildList("Recommend");
			showUrl = resultInfo.data.getValue("ShowHotActivityUrl");
			
			int count = hotActivityList.size();
			// pageSize is 1 for an odd count and 0 otherwise, so totalPages is the count halved
			// and rounded up: 5 activities give 2 + 1 = 3 rows.
			int pageSize = count % 2 == 0 ? 0 : 1;
			int totalPages = hotActivityList.size() / 2 + pageSize;
			
			List temp = new ArrayList();
			// The step of 2 collects indices 0, 2, 4 and so on, one left-cell record per row,
			// which gives totalPages entries.
			for (int i = 0, size = hotActivityList.size(); i < size; i+=2) {
				JsonNode item = (JsonNode) hotActivityList.get(i);
				temp.add(item);
			}
			
			JsonNode page = new JsonNode();
			page.putChildList("rows", temp);
			// "total" carries the row count, not the number of activities.
			page.putValue("total", String.valueOf(totalPages));
			
			String code = resultInfo.getCode();
			String msg = resultInfo.message;

			// A new ResultInfo wraps the rebuilt page under "Obj" and copies the original code and
			// message into both the object and its data node.
			resultInfo = new ResultInfo(code, msg);
			JsonNode data = new JsonNode();
			data.putValue("Code", code);
			data.putValue("Mes", msg);
			data.putChild("Obj", page);
			resultInfo.data = data;
			return resultInfo;
			
		}
		
		// A failed response is passed on unchanged.
		return resultInfo;
	}

	@Override
	public View createView(LayoutInflater inflater) {
		HotActivityViewHolder holder = new HotActivityViewHolder();

		View convertView = inflater.inflate(R.layout.item__hot_activity_list, null);
		// The whole row also gets the listener; its tag is the same holder but it matches neither
		// cell, so a tap there opens nothing.
		convertView.setOnClickListener(itemClickListener);
		
		//左边item
		holder.leftItem = convertView.findViewById(R.id.inner_layout1);
		// Both cells carry the holder as tag, so the shared listener can tell which cell was
		// tapped by comparing the view.
		holder.leftItem.setTag(holder);
		holder.leftItem.setOnClickListener(itemClickListener);
		//右边itme
		holder.rightItem = convertView.findViewById(R.id.inner_layout2);
		holder.rightItem.setTag(holder);
		holder.rightItem.setOnClickListener(itemClickListener);
		
		//左边item控件
		holder.leftImage = (ImageView) holder.leftItem.findViewById(R.id.inner_img);
		holder.leftTitle = (TextView) holder.leftItem.findViewById(R.id.inner_title);
		
		//右边控件
		holder.rightImage = (ImageView) holder.rightItem.findViewById(R.id.inner_img);
		holder.rightTitle = (TextView) holder.rightItem.findViewById(R.id.inner_title);
		
		convertView.setTag(holder);

		return convertView;
	}

	@Override
	public String getEmptyText() {
		return "没有找到活动信息";
	}

	@Override
	public void updatePageInfo(int rowCount, int pageSize, int pageCount) {
		// Once the full list is known, its size is passed as both row count and page size;
		// pull-to-load-more is switched off on every call since requestData returns all rows in
		// one page.
		if (hotActivityList != null) super.updatePageInfo(hotActivityList.size(), hotActivityList.size(), pageCount);
		else super.updatePageInfo(rowCount, pageSize, pageCount);
		listView.setPullLoadEnable(false);
	}

	@Override
	public void handleResponse(ResultInfo resultInfo) {
		List<JsonNode> pagerList = this.recommendList;
		// With banner data, the dots are rebuilt one per recommended item, looping stops while the
		// listener and adapter are replaced, and auto-scroll is restarted.
		if (!DataUtils.isEmpty(pagerList)) {
			dotsLayout.removeAllViews();
			int size = DisplayUtils.getDimensionPixels(R.dimen.dp_5);
			// One params object is shared by all dots: a 5dp square with an 8dp right margin.
			LinearLayout.LayoutParams params = DisplayUtils.createLayoutParams(size, size);
			params.rightMargin = DisplayUtils.getDimensionPixels(R.dimen.dp_8);
			for (int i = 0, count = pagerList.size(); i < count; i++) {
				ImageView iv = new ImageView(context);
				iv.setImageResource(dotImages[0]);
				dotsLayout.addView(iv, params);
			}
			bannerPager.stopLoop();
			// Every refresh that has banner data sets a new page listener, replacing the last one.
			bannerPager.setOnPageChangeListener(new HotActivityPageListener(this));
			bannerPager.setCurrentItem(0, false);
			bannerPager.setAdapter(bannerAdapter = new HotActivityBannerAdapter(this, pagerList, imageLoader));
			bannerPager.startAutoScroll();
			setTopMargin(bannerHeight);
			headerView.setVisibility(View.VISIBLE);
		} else {
			setTopMargin(0);
			headerView.setVisibility(View.GONE);
		}
	}

	public void showActivityDetail(JsonNode node) {
		// The detail URL is showUrl from the last successful request with the activity's id
		// appended.
		String url = showUrl + "&HotActivity=" + node.getValue("HotActivity");
		// The share thumbnail is requested at 150 by 150.
		String pic = App.buildImageUrl(node.getValue("HotActivityImage"), 150, 150, false);
		JsonNode share = WeChatHelper.buildShareParams(node.getValue("HotActivityTitle"), url,
				pic , node.getValue("CreateDates"));
		JsonNode urlParams = OtherAct.buildUrlParams(node.getValue("HotActivityTitle"), url, share);
		OtherAct.startWithRecord(getMyBaseAct(), "ShowUrl", urlParams);
	}

	@Override
	public void initListView() {
		// The null guards keep repeated calls from adding a second title bar or a second header.
		if (titlebar == null) titlebar = addTitlebar(0, "活动", true);
		super.initListView();
		listView.setDividerHeight(0);
		if (headerView == null) {
			headerView = getLayoutInflater().inflate(R.layout.hot_activity_list, null);
			bannerPager = (MyViewPager) headerView.findViewById(R.id.viewpager);
			dotsLayout = (LinearLayout) headerView.findViewById(R.id.viewpager_dots);
			LinearLayout.LayoutParams params = DisplayUtils.createLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bannerHeight);
			listView.headerContainer.addView(headerView, params);
		}
	}

	@Override
	public void setListData(List listData, boolean replace) {
		// New list data turns image loading back on before the rows are bound.
		loadImages = true;
		super.setListData(listData, replace);
	}

	@Override
	public void onScrollFling() {
		// Rows bound during a fling get the placeholder image.
		loadImages = false;
	}

	@Override
	public void onScrollIdle() {
		loadImages = true;
		// Rebinding after the fling lets rows that got placeholders load their images.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onScrollTouch() {
		loadImages = true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load starts as soon as the activity is created.
		startRefresh();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.titlebar_back:
				exit();
				break;
		}
	}
}
