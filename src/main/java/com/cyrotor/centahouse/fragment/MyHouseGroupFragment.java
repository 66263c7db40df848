/*
 * Lists the house groups the user has signed up for, as returned by GetMyHouseGroup. Each row
 * shows the group's details plus a nested vertical list of its estates. bindView grows or reuses
 * the children of the row's estate layout, which alternate between a divider and an estate view.
 * The estate tags use a TagStyle built from the first response's FeatureColor list, and thumbnail
 * loading is suspended during flings. Row taps go to MyHouseGroupClickListener, and estate taps go
 * to MyHouseGroupEstateClickListener.
 */
package com.cyrotor.centahouse.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.lib.image.ImageLoader;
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
import com.util.DataUtils;
import com.util.DisplayUtils;

import java.util.List;

public final class MyHouseGroupFragment extends PullListFragment {

	/** 标题栏 */
	private View titleBarView;
	/** 点击事件侦听 */
	private OnClickListener itemClickListener = new MyHouseGroupClickListener(this);
	/**
	 * Layout params shared by every dashed divider between estates: full width, line thickness,
	 * and a left indent of dp_114.
	 */
	private LinearLayout.LayoutParams dividerParams;
	/**
	 * Null until handleResponse sets it, and bindEstateItem relies on it being set.
	 */
	private TagStyle tagRenderer;
	/**
	 * One listener shared by every estate view, which reads the estate's JsonNode from the view's
	 * tag.
	 */
	private OnClickListener estateClickListener;
	/** 是否加载图片 */
	private boolean loadImages = true;
	/** 加载图片对象 */
	private ImageLoader imageLoader;

	/**
	 * The divider params, the estate listener and the image loader are built once per fragment and
	 * shared by all rows.
	 */
	public MyHouseGroupFragment() {
		dividerParams = DisplayUtils.createLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.getDimensionPixels(R.dimen.line));
		dividerParams.leftMargin = DisplayUtils.getDimensionPixels(R.dimen.dp_114);
		estateClickListener = new MyHouseGroupEstateClickListener(this);
		imageLoader = new ImageLoader();
	}

	/**
	 * Fills one estate view from its JsonNode with a thumbnail (or a placeholder while flinging),
	 * name, price, unit, address and tags. It also stores the node as the view's tag for the
	 * estate click listener.
	 */
	private void bindEstateItem(View view, JsonNode item) {
		ImageView iconImageView = (ImageView) view.findViewById(R.id.inner_header);
		if (loadImages) {
			String url = item.getValue("DefaultImg");
			iconImageView.getWidth();
			iconImageView.getHeight();
			url = App.getSmallThumbUrl(url);
			imageLoader.displayImage(url, iconImageView);
		} else {
			iconImageView.setImageResource(R.drawable.bg_pic);
		}
		if (iconImageView.getWidth() > 0) {
			imageLoader.setSize(iconImageView.getWidth(), iconImageView.getHeight());
		}

		view.setTag(item);

		TextView textView = (TextView) view.findViewById(R.id.inner_title);
		textView.setText(item.getValue("EstateName"));
		textView = (TextView) view.findViewById(R.id.inner_price);
		textView.setText(item.getValue("APrice"));
		// The unit is shown only when APrice is an integer. Otherwise the unit is blanked so that
		// a reused view keeps no stale unit.
		if (DataUtils.isInteger(item.getValue("APrice"))) {
			textView = (TextView) view.findViewById(R.id.inner_unit);
			textView.setText(item.getValue("APriceUnit"));
		} else {
			textView = (TextView) view.findViewById(R.id.inner_unit);
			textView.setText("");
		}
		textView = (TextView) view.findViewById(R.id.inner_desc);
		textView.setText(item.getValue("Address"));
		// Depends on tagRenderer having been created by handleResponse.
		tagRenderer.addTags((LinearLayout) view.findViewById(R.id.inner_tabs), item.getValue("Tag_Info"));
	}

	@Override
	public View bindView(int position, View view, Object data) {
		JsonNode node = (JsonNode) data;
		MyHouseGroupHolder holder = (MyHouseGroupHolder) view.getTag();
		holder.position = position;
		if (position == 0) {
			holder.lineView.setVisibility(View.GONE);
		} else {
			holder.lineView.setVisibility(View.VISIBLE);
		}
		holder.titleView.setText(node.getValue("HouseGroup_Title"));
		holder.dateView.setText(node.getValue("End_Dates"));
		holder.countView.setText(node.getValue("Join_Cnt"));
		holder.introduceView.setText(node.getValue("Line_Info"));
		holder.couponView.setText(node.getValue("Super_Discount"));
		LinearLayout contentLayout = holder.estateLayout;
		List<JsonNode> data1 = node.getChildList("HouseGro_Estate");
		// With no estates the whole block is hidden, and its old children are kept for later
		// reuse.
		if (DataUtils.isEmpty(data1)) {
			contentLayout.setVisibility(View.GONE);
		} else {
			contentLayout.setVisibility(View.VISIBLE);
			int size = data1.size();
			// 每个项目占两个子视图：分隔线和项目视图
			if (size + size > contentLayout.getChildCount()) {
				// Growth branch, used when more children are needed than exist. The even index i
				// is the divider, i + 1 is the estate view, and i >> 1 is the item. Existing pairs
				// are rebound and shown, and missing pairs are appended. For example, 3 estates
				// with 2 children: i = 0 rebinds child 1, and i = 2 and i = 4 each append a
				// divider and an estate view, giving 6 children.
				for (int i = 0, n = size + size; i < n; i += 2) {
					JsonNode item = data1.get(i >> 1);
					if (i < contentLayout.getChildCount()) {
						// The first divider stays hidden so that the estate list does not open
						// with a line.
						if (i > 0) {
							contentLayout.getChildAt(i).setVisibility(View.VISIBLE);
						}
						bindEstateItem(contentLayout.getChildAt(i + 1), item);
						contentLayout.getChildAt(i + 1).setVisibility(View.VISIBLE);
					} else {
						View line = new View(context);
						line.setBackgroundResource(R.drawable.line_dash);
						contentLayout.addView(line, dividerParams);
						// The divider before the first estate is still added, but hidden, which
						// keeps every estate at an odd index.
						if (i == 0) {
							line.setVisibility(View.GONE);
						}
						View estate = getLayoutInflater().inflate(R.layout.condo_tour_estate, null);
						bindEstateItem(estate, item);
						contentLayout.addView(estate);
						// Only newly inflated estate views get the listener here. Reused views
						// keep the one they were given when created.
						estate.setOnClickListener(estateClickListener);
						estate.setTag(item);
					}
				}
			} else {
				// Reuse branch, used when at least as many children exist as are needed. Pairs
				// beyond the first 2 × size children are hidden rather than removed, so the row
				// can grow again without inflating. For example, 1 estate with 6 children: i = 0
				// binds child 1, and i = 2 and i = 4 hide their pairs.
				for (int i = 0, n = contentLayout.getChildCount(), n2 = size + size; i < n; i += 2) {
					// The first pair only rebinds the estate. Its divider keeps the GONE it was
					// given when it was created.
					if (i == 0) {
						JsonNode item = data1.get(i >> 1);
						View view1 = contentLayout.getChildAt(i + 1);
						bindEstateItem(view1, item);
						view1.setVisibility(View.VISIBLE);
					} else if (i < n2) {
						JsonNode item = data1.get(i >> 1);
						contentLayout.getChildAt(i).setVisibility(View.VISIBLE);
						View view1 = contentLayout.getChildAt(i + 1);
						bindEstateItem(view1, item);
						view1.setVisibility(View.VISIBLE);
					} else {
						contentLayout.getChildAt(i).setVisibility(View.GONE);
						contentLayout.getChildAt(i + 1).setVisibility(View.GONE);
					}
				}
			}
		}
		return view;
	}

	@Override
	public View createView(LayoutInflater inflater) {
		View root = getLayoutInflater().inflate(R.layout.mine_my_house_group, null);
		// -1 is the ARGB int for opaque white.
		root.setBackgroundColor(-1);
		MyHouseGroupHolder holder = new MyHouseGroupHolder();
		holder.lineView = root.findViewById(R.id.inner_line);
		holder.titleView = (TextView) root.findViewById(R.id.inner_title);
		holder.dateView = (TextView) root.findViewById(R.id.inner_time);
		holder.countView = (TextView) root.findViewById(R.id.inner_count);
		holder.introduceView = (TextView) root.findViewById(R.id.inner_introduce);
		holder.couponView = (TextView) root.findViewById(R.id.inner_coupon);
		holder.buttonView = root.findViewById(R.id.inner_btn);
		holder.estateLayout = (LinearLayout) root.findViewById(R.id.inner_layout);
		// The button and the row root share one listener and one holder tag. The listener tells
		// them apart by view identity.
		holder.buttonView.setOnClickListener(itemClickListener);
		holder.buttonView.setTag(holder);
		root.setOnClickListener(itemClickListener);
		root.setTag(holder);
		return root;
	}

	@Override
	protected ResultInfo requestData(HttpTask sender, int pageToLoad) {
		SearchRequest what = getQueryWhere();
		what.pageIndex = pageToLoad;
		// Restricts the request to the current App.userId before it is sent to GetMyHouseGroup.
		what.addEquals("User_ID", App.userId);
		WebServiceClient client = App.getNetworkService();
		String json = what.toJson();
		return WebServiceClient.soapCall(sender, App.getSetting("CityWebservieUrl"), "GetMyHouseGroup",
				client.buildRequestJson(json)).getResult();
	}

	@Override
	public String getEmptyText() {
		return "您还没有报名";
	}

	@Override
	public void handleResponse(final ResultInfo result) {
		// This TagStyle uses smaller text and tighter spacing than the requirement list, and it is
		// fixed by the first response.
		if (tagRenderer == null) {
			tagRenderer = new TagStyle(result.data.getChildList("FeatureColor"));
			tagRenderer.textSize = 8;
			tagRenderer.padding = DisplayUtils.getDimensionPixels(R.dimen.dp_6);
			tagRenderer.margin = DisplayUtils.getDimensionPixels(R.dimen.dp_6);
		}
		super.handleResponse(result);
	}

	@Override
	public void setListData(List list, boolean replace) {
		// New data resets loadImages so that fresh rows load thumbnails even if the last fling
		// never reached idle.
		loadImages = true;
		super.setListData(list, replace);
	}

	@Override
	public void initListView() {
		if (titleBarView == null) {
			titleBarView = addTitlebar(0, "我的看房团", true);
		}
		super.initListView();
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
		// with real images.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onScrollTouch() {
		loadImages = true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		startRefresh();
		// The list styling is applied here, after the first refresh starts, rather than in
		// initListView.
		listView.setDividerHeight(0);
		listView.setBackgroundColor(AppColors.colorOffWhite);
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
