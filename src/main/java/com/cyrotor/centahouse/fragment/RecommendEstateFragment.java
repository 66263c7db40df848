/*
 * Shows a pull-to-refresh, paged list of recommended estates for a search query given at
 * construction. Each page request rebuilds the search request, adds the page index and fixed
 * filters, and calls the estate list service. The first response also builds the tag style used in
 * row binding. Rows are created with an EstateViewHolder2 and bound from JsonNode items; each bind
 * fills a variable number of feature rows and their dividers, growing the container when needed.
 * Scroll state switches thumbnail loading off during a fling and back on at idle.
 */
package com.cyrotor.centahouse.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.common.lib.image.ImageLoader;
import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.cyrotor.base.PullListFragment;
import com.cyrotor.base.TagStyle;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.R;
import com.cyrotor.data.SearchRequest;
import com.ui.widget.JsonNode;
import com.util.AppColors;
import com.util.DataUtils;
import com.util.DisplayUtils;

import java.util.List;

public final class RecommendEstateFragment  extends PullListFragment{

	private String query;
	
	/**
	 * The query string holds the search conditions; requestData adds the page to them.
	 */
	public RecommendEstateFragment(String query) {
		super();
		this.query = query;
	}

	private View.OnClickListener itemClickListener = new EstateItemClickListener2(
			this);
	/**
	 * False only while the list flings. bindView then shows a placeholder instead of loading a
	 * thumbnail.
	 */
	private boolean loadImages = true;
	private ImageLoader imageLoader = new ImageLoader();
	private View titlebar;
	/**
	 * Padding, text size, color and icon size used when bindView has to build a new feature row by
	 * hand.
	 */
	private int itemPadding = DisplayUtils
			.getDimensionPixels(R.dimen.dp_4);
	private int itemTextSize = 10;
	private int itemTextColor = DisplayUtils.resources
			.getColor(R.color.text_c0c0c0);
	private LayoutParams iconLayoutParams = DisplayUtils
			.createLayoutParams(DisplayUtils.getDimensionPixels(R.dimen.dp_10),
					DisplayUtils.getDimensionPixels(R.dimen.dp_10));
	private LayoutParams dividerLayoutParams = DisplayUtils
			.createLayoutParams(LayoutParams.MATCH_PARENT, 0);
	/**
	 * Null until the first response arrives. bindView relies on handleResponse having created it
	 * before any row is bound.
	 */
	private TagStyle tagRenderer;

	/**
	 * Fills one feature row: child 0 is an icon shown only for the subway or school names, and
	 * child 1 is the text. Any other or empty name hides the icon but still sets the text.
	 */
	private static void bindFeatureRow(ViewGroup vg, JsonNode arrowNode) {
		String attr = arrowNode.getValue("name");
		if (!DataUtils.isEmptyString(attr)) {
			if ("地铁".equals(attr)) {
				((ImageView) vg.getChildAt(0))
						.setImageResource(R.drawable.ic_feature_subway);
				vg.getChildAt(0).setVisibility(View.VISIBLE);
			} else if ("学校".equals(attr)) {
				((ImageView) vg.getChildAt(0))
						.setImageResource(R.drawable.ic_feature_school);
				vg.getChildAt(0).setVisibility(View.VISIBLE);
			} else {
				vg.getChildAt(0).setVisibility(View.GONE);
			}
		} else {
			vg.getChildAt(0).setVisibility(View.GONE);
		}
		((TextView) vg.getChildAt(1)).setText(arrowNode.getValue("value"));
	}

	@Override
	public final View bindView(int position, View view, Object item) {
		JsonNode node = (JsonNode) item;
		EstateViewHolder2 holder = (EstateViewHolder2) view.getTag();
		holder.position = position;
		holder.titleText.setText(node.getValue("EstateName"));
		holder.priceText.setText(node.getValue("APrice"));
		holder.descText.setText(node.getValue("Address"));
		// A non-empty discount is shown in orange-red; otherwise the status is shown in silver.
		if (node.isValueEmpty("Discount_Con")) {
			holder.specialText.setText(node.getValue("Status"));
			holder.specialText.setTextColor(AppColors.colorSilver);
		} else {
			holder.specialText.setText(node.getValue("Discount_Con"));
			holder.specialText.setTextColor(AppColors.colorOrangeRed);
		}
		// The price unit is shown only when the price parses as an integer, so non-numeric price
		// text appears without a unit.
		if (DataUtils.isInteger(node.getValue("APrice"))) {
			holder.unitText.setText(node.getValue("APriceUnits"));
		} else {
			holder.unitText.setText("");
		}
		tagRenderer.addTags(holder.tabsLayout, node.getValue("Tag_Info"));
		List<JsonNode> arrowList = node.getChildList("Additional");
		// A row with no "Additional" features hides the whole feature container.
		if (arrowList == null || arrowList.size() == 0) {
			holder.arrowContent.setVisibility(View.GONE);
		} else {
			// rows sit at even indices, dividers at odd indices
			if (arrowList.size() + arrowList.size() < holder.arrowContent
					.getChildCount()) {
				int viewCount = holder.arrowContent.getChildCount();
				int arrowSize = arrowList.size();
				for (int i = 0, j = 0; j < viewCount; j += 2, i++) {
					if (i < arrowSize) {
						bindFeatureRow((ViewGroup) holder.arrowContent
								.getChildAt(j), arrowList.get(i));
						holder.arrowContent.getChildAt(j).setVisibility(
								View.VISIBLE);
						// A divider is shown only between two features, never after the last one.
						if (i + 1 < arrowSize) {
							holder.arrowContent.getChildAt(j + 1)
									.setVisibility(View.VISIBLE);
						} else {
							holder.arrowContent.getChildAt(j + 1)
									.setVisibility(View.GONE);
						}
					} else {
						holder.arrowContent.getChildAt(j).setVisibility(
								View.GONE);
						// When the child count is odd, the last row has no divider after it, so
						// this guard keeps index j+1 in range.
						if (j + 1 < viewCount) {
							holder.arrowContent.getChildAt(j + 1)
									.setVisibility(View.GONE);
						}
					}
				}
			} else {
				// Here the existing children do not exceed twice the feature count, so rows and
				// dividers are reused where present and appended otherwise. Appending works
				// because the child count equals 2j whenever index 2j is missing. For example,
				// with 2 features and 0 children, the loop adds row, divider, row, divider, then
				// hides the last divider.
				int arrowSize = arrowList.size();
				int viewCount = holder.arrowContent.getChildCount();
				for (int j = 0; j < arrowSize; j++) {
					if (j + j < viewCount) {
						bindFeatureRow((ViewGroup) holder.arrowContent
								.getChildAt(j + j), arrowList.get(j));
						holder.arrowContent.getChildAt(j + j).setVisibility(
								View.VISIBLE);
					} else {
						// A built row copies the layout bindFeatureRow expects: an ImageView at
						// child 0 and a TextView at child 1.
						LinearLayout layout = new LinearLayout(context);
						layout.setOrientation(LinearLayout.HORIZONTAL);
						layout.setPadding(0, itemPadding, 0, itemPadding);
						layout.setGravity(Gravity.CENTER_VERTICAL);
						ImageView imageView = new ImageView(context);
						imageView.setScaleType(ScaleType.FIT_START);
						layout.addView(imageView, iconLayoutParams);
						TextView text = new TextView(context);
						text.setTextSize(itemTextSize);
						text.setTextColor(itemTextColor);
						text.setPadding(itemPadding, 0, 0, 0);
						layout.addView(text);
						holder.arrowContent.addView(layout);
						bindFeatureRow(layout, arrowList.get(j));
					}
					// viewCount was taken before any views were appended, so indices at or past it
					// are always newly added.
					if (j + j + 1 < viewCount) {
						if (j + 1 < arrowSize) {
							holder.arrowContent.getChildAt(j + j + 1)
									.setVisibility(View.VISIBLE);
						} else {
							holder.arrowContent.getChildAt(j + j + 1)
									.setVisibility(View.GONE);
						}
					} else {
						LinearLayout layout = holder.arrowContent;
						View v = getLayoutInflater().inflate(
								R.layout._line_dash, null);
						v.setBackgroundDrawable(null);
						layout.addView(v, dividerLayoutParams);
						// The divider just appended follows the last feature, so it is hidden.
						if (j + 1 >= arrowSize) {
							holder.arrowContent.getChildAt(j + j + 1)
									.setVisibility(View.GONE);
						}
					}
				}
			}
			holder.arrowContent.setVisibility(View.VISIBLE);
		}
		// During a fling, rows get the placeholder; onScrollIdle rebinds them so the thumbnails
		// load then.
		if (loadImages) {
			imageLoader.displayImage(App.getSmallThumbUrl(node
					.getValue("Default_Img")), holder.image);
		} else {
			holder.image.setImageResource(R.drawable.bg_pic);
		}
		// Once the image view has been laid out, its size is passed to the loader. Before the
		// first layout the width is 0 and this step is skipped.
		if (holder.image.getWidth() > 0) {
			imageLoader.setSize(holder.image.getWidth(),
					holder.image.getHeight());
		}
		return view;
	}

	@Override
	public final View createView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.item__looking_new, null);
		// The row, the address view and the tabs layout all share this one holder as their tag,
		// which EstateItemClickListener2 relies on to tell them apart.
		EstateViewHolder2 holder = new EstateViewHolder2(this, (byte) 0);
		view.setTag(holder);
		holder.image = (ImageView) view.findViewById(R.id.inner_header);
		holder.unitText = (TextView) view.findViewById(R.id.inner_unit);
		holder.titleText = (TextView) view.findViewById(R.id.inner_title);
		holder.priceText = (TextView) view.findViewById(R.id.inner_price);
		holder.tabsLayout = (LinearLayout) view.findViewById(R.id.inner_tabs);
		holder.descText = (TextView) view.findViewById(R.id.inner_desc);
		holder.specialText = (TextView) view.findViewById(R.id.inner_special);
		holder.arrowContent = (LinearLayout) view
				.findViewById(R.id.inner_arrow_content);
		holder.addressView = view.findViewById(R.id.layout_address);
		holder.addressView.setOnClickListener(itemClickListener);
		holder.addressView.setTag(holder);
		holder.tabsLayout.setOnClickListener(itemClickListener);
		holder.tabsLayout.setTag(holder);
		view.setOnClickListener(itemClickListener);
		return view;
	}

	@Override
	protected final ResultInfo requestData(HttpTask task, int pageIndex) {
		// A new request is built from the query on every page, so the extra parameters below do
		// not pile up across requests.
		SearchRequest request = getSearchRequest();
		request.pageIndex = pageIndex;
		// Each page is filtered by query type "019" and excludes estates whose status equals the
		// withdrawn-listing value.
		request.addExtraParam("QueryType", "019");
		request.addNotEquals("Status", "已撤盘");
		return App.getNetworkService().getEstateListAll(task,
				request.toJson());
	}

	/** 找房条件（构造时传入的请求 JSON） */
	private SearchRequest getSearchRequest() {
		return new SearchRequest(query);
	}

	@Override
	public final String getEmptyText() {
		return "没有找到符合要求的楼盘";
	}

	@Override
	public final void handleResponse(ResultInfo result) {
		// The tag style is built once, from the first response's "FeatureColor" list, and before
		// super.handleResponse so that it exists when rows are bound.
		if (tagRenderer == null) {
			tagRenderer = new TagStyle(result.data
					.getChildList("FeatureColor"));
			tagRenderer.textSize = 8;
			tagRenderer.margin = DisplayUtils
					.getDimensionPixels(R.dimen.dp_6);
			tagRenderer.padding = DisplayUtils
					.getDimensionPixels(R.dimen.dp_6);
		}
		super.handleResponse(result);
	}

	@Override
	public final void setListData(List list, boolean replace) {
		// New data always re-enables image loading, even if the last scroll event was a fling.
		loadImages = true;
		super.setListData(list, replace);
	}

	@Override
	public final void initListView() {
		if (titlebar == null) {
			titlebar = addTitlebar(0, "推荐楼盘", true);
		}
		super.initListView();
	}

	@Override
	public final void onScrollFling() {
		loadImages = false;
	}

	@Override
	public final void onScrollIdle() {
		loadImages = true;
		// Rebinding the visible rows lets thumbnails load for rows that showed the placeholder
		// during the fling.
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void onScrollTouch() {
		loadImages = true;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		startRefresh();
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			exit();
		}
	}
}
