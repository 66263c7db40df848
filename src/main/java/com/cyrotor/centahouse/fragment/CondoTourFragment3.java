/*
 * Paged list of viewing tours fetched with a SOAP "GetGroupListInfo" call for the current city.
 * Each card shows the group's text fields and a nested list of its estates. That list is rebuilt
 * on recycled cards by reusing, showing or hiding pairs of divider and estate views. Scroll
 * callbacks switch image loading off during a fling and back on when idle. The tag renderer is
 * built from the first response, before super.handleResponse binds any card.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.cyrotor.base.PullListFragment;
import com.cyrotor.base.TagStyle;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.R;
import com.cyrotor.data.SearchRequest;
import com.cyrotor.data.WebServiceClient;
import com.ui.widget.JsonNode;
import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.util.AppColors;
import com.util.DataUtils;
import com.util.DisplayUtils;
import com.common.lib.image.ImageLoader;

import java.util.List;

/**
 * 看房团
 * Activity标题形式: 看房团
 */
public final class CondoTourFragment3 extends PullListFragment {
	/**
	 * Null until the first handleResponse; bindEstateView assumes it is set.
	 */
	private TagStyle tagRenderer;
	private LayoutParams dividerParams;
	private View.OnClickListener cardClickListener = 
			new CondoTourClickListener3(this);
	private View.OnClickListener estateClickListener;
	private View titleBarView;
	/**
	 * False while the list flings; estate images then show a placeholder instead of loading.
	 */
	private boolean loadImages;
	private ImageLoader imageLoader;
	
	public CondoTourFragment3() {
		dividerParams = DisplayUtils.createLayoutParams(
				LayoutParams.MATCH_PARENT, DisplayUtils.getDimensionPixels(R.dimen.line));
		// Indents the dashed dividers so they start past the estate thumbnail.
		dividerParams.leftMargin = DisplayUtils.getDimensionPixels(R.dimen.dp_114);
		estateClickListener = new CondoTourEstateClickListener2(this);
		loadImages = true;
		imageLoader = new ImageLoader();
	}
	
	/**
	 * Fills one estate row and tags it with the estate node for CondoTourEstateClickListener2.
	 */
	private void bindEstateView(View view, JsonNode estate) {
		ImageView img = (ImageView) view.findViewById(R.id.inner_header);
		if (loadImages) {
			String url = estate.getValue("DefaultImg");
			int width = img.getWidth();
			int height = img.getHeight();
			url = App.getSmallThumbUrl(url);
			imageLoader.displayImage(url, img);
		} else {
			img.setImageResource(R.drawable.bg_pic);
		}
		// Only a laid-out image has a width, so the loader's size is updated only after rows have
		// been drawn.
		if (img.getWidth() > 0) {
			imageLoader.setSize(img.getWidth(), img.getHeight());
		}
		
		view.setTag(estate);
		((TextView) view.findViewById(R.id.inner_title)).setText(estate.getValue("EstateName"));
		((TextView) view.findViewById(R.id.inner_price)).setText(estate.getValue("APrice"));
		if (DataUtils.isInteger(estate.getValue("APrice"))) {
			((TextView) view.findViewById(R.id.inner_unit)).setText(estate.getValue("APriceUnit"));
		} else {
			((TextView) view.findViewById(R.id.inner_unit)).setText("");
		}
		((TextView) view.findViewById(R.id.inner_desc)).setText(estate.getValue("Address"));
		
		tagRenderer.addTags((LinearLayout) view.findViewById(R.id.inner_tabs), 
				estate.getValue("Tag_Info"));
	}
	
	@Override
	public View bindView(int position, View convertView, Object entity) {
		JsonNode group = (JsonNode) entity;
		CondoTourViewHolder2 viewHolder = (CondoTourViewHolder2) convertView.getTag();
		// Stored so the card's click listener can find this row's record in the adapter.
		viewHolder.position = position;
		// The top line is hidden on the first card only.
		if (position == 0) {
			viewHolder.lineView.setVisibility(View.GONE);
		} else {
			viewHolder.lineView.setVisibility(View.VISIBLE);
		}
		
		viewHolder.titleView.setText(group.getValue("HouseGroup_Title"));
		viewHolder.timeView.setText(group.getValue("End_Dates"));
		viewHolder.countView.setText(group.getValue("Join_Cnt"));
		viewHolder.introduceView.setText(group.getValue("Line_Info"));
		viewHolder.couponView.setText(group.getValue("Super_Discount"));
		
		LinearLayout layout = viewHolder.estatesLayout;
		List<JsonNode> items = group.getChildList("HouseGro_Estate");
		if (DataUtils.isEmpty(items)) {
			layout.setVisibility(View.GONE);
		} else {
			layout.setVisibility(View.VISIBLE);
			int rows = items.size();
			// Children come in pairs: divider at 2k, estate at 2k+1. For example, 3 estates need 6
			// children; a recycled card with 4 reuses two pairs and creates the third.
			if ((2 * rows) > layout.getChildCount()) {
				/*层级结构 (带+的表示数量可能会增加)
				 *	inner_layout (LinearLayout)
				 *		+divider_item1 (View)
				 *		+item1 (condo_tour_estate.xml)
				 *		+divider_item2 (View)
				 *		+item2 (condo_tour_estate.xml)
				 *		+divider_item3 (View)
				 *		+item3 (condo_tour_estate.xml)
				 */
				for (int i = 0, length = rows * 2; i < length; i += 2) {
					JsonNode info = items.get(i >> 1);
					if (i < layout.getChildCount()) {//之前布局过了，直接使用之前的布局
						// The first pair's divider was hidden when created and stays hidden.
						if (i > 0) {
							View divider = layout.getChildAt(i);
							divider.setVisibility(View.VISIBLE);
						}
						View estateView = layout.getChildAt(i + 1);
						bindEstateView(estateView, info);
						estateView.setVisibility(View.VISIBLE);
						continue;//开始下一轮循环
					}
					//创建虚线
					View view = new View(context);
					view.setBackgroundResource(R.drawable.line_dash);
					layout.addView(view, dividerParams);
					// Hides the divider above the first estate.
					if (i == 0) {
						view.setVisibility(View.GONE);
					}
					//创建楼盘
					view = getLayoutInflater().inflate(
							R.layout.condo_tour_estate, null);
					bindEstateView(view, info);
					
					layout.addView(view);
					view.setOnClickListener(estateClickListener);
					view.setTag(info);
				}
			} else {
				//如果容器中之前的布局比现在多，则隐藏多余的View
				for (int i = 0, length = layout.getChildCount(), newLength = rows * 2; 
						i < length; i += 2) {
					// Binds the first estate without touching its divider, which stays hidden.
					if (i == 0) {
						JsonNode info = items.get(i >> 1);
						View view = layout.getChildAt(i + 1);
						bindEstateView(view, info);
						view.setVisibility(View.VISIBLE);
					} else {
						if (i < newLength) {
							JsonNode info = items.get(i >> 1);
							View divider = layout.getChildAt(i);
							divider.setVisibility(View.VISIBLE);
							View view = layout.getChildAt(i + 1);
							bindEstateView(view, info);
							view.setVisibility(View.VISIBLE);
						} else {
							layout.getChildAt(i).setVisibility(View.GONE);
							layout.getChildAt(i + 1).setVisibility(View.GONE);
						}
					}
				}
			}
		}
		return convertView;
	}

	@Override
	public View createView(LayoutInflater inflater) {
		// The inflater argument is unused; the fragment's own inflater is used.
		View view = getLayoutInflater().inflate(R.layout.condo_tour, null);
		view.setBackgroundColor(Color.WHITE);
		CondoTourViewHolder2 viewHolder = new CondoTourViewHolder2();
		viewHolder.lineView = view.findViewById(R.id.inner_line);
		viewHolder.titleView = (TextView) view.findViewById(R.id.inner_title);
		viewHolder.timeView = (TextView) view.findViewById(R.id.inner_time);
		viewHolder.countView = (TextView) view.findViewById(R.id.inner_count);
		viewHolder.introduceView = (TextView) view.findViewById(R.id.inner_introduce);
		viewHolder.couponView = (TextView) view.findViewById(R.id.inner_coupon);
		viewHolder.callButton = view.findViewById(R.id.inner_btn);
		viewHolder.detailButton = view.findViewById(R.id.inner_btn_2);
		viewHolder.estatesLayout = (LinearLayout) view.findViewById(R.id.inner_layout);

		viewHolder.callButton.setOnClickListener(cardClickListener);
		// Tagging both buttons and the card with the same holder lets CondoTourClickListener3 tell
		// them apart by identity.
		viewHolder.callButton.setTag(viewHolder);
		viewHolder.detailButton.setOnClickListener(cardClickListener);
		viewHolder.detailButton.setTag(viewHolder);
		view.setOnClickListener(cardClickListener);
		view.setTag(viewHolder);
		return view;
	}

	@Override
	protected ResultInfo requestData(HttpTask task, int page) {
		// Reuses the current query with the requested page and an equality filter on the app's
		// city code.
		SearchRequest req = getQueryWhere();
		req.pageIndex = page;
		req.addEquals("CityCode", App.cityCode);
		
		WebServiceClient wsc = App.getNetworkService();
		String json = req.toJson();
		json = wsc.buildRequestJson(json);
		// The endpoint comes from the "CityWebservieUrl" setting.
		return WebServiceClient.soapCall(task, App.getSetting(
				"CityWebservieUrl"), "GetGroupListInfo", json).getResult();
	}

	@Override
	public String getEmptyText() {
		return "没有找到看房团信息";
	}
	
	@Override
	public void handleResponse(ResultInfo result) {
		// Built only once, so later responses' "FeatureColor" lists are ignored.
		if (tagRenderer == null) {
			tagRenderer = new TagStyle(result.data.getChildList("FeatureColor"));
			tagRenderer.textSize = 8;
			tagRenderer.padding = DisplayUtils.getDimensionPixels(R.dimen.dp_6);
			tagRenderer.margin = DisplayUtils.getDimensionPixels(R.dimen.dp_6);
		}
		super.handleResponse(result);
	}
	
	@Override
	public void setListData(List items, boolean replace) {
		// Re-enables images so new data never binds with placeholders left over from a fling.
		loadImages = true;
		super.setListData(items, replace);
	}

	@Override
	public void initListView() {
		// Guarded so a repeated initListView does not add a second title bar.
		if (titleBarView == null) {
			titleBarView = addTitlebar(0, "看房团", true);
		}
		super.initListView();
		listView.setDividerHeight(0);
		listView.setBackgroundColor(AppColors.colorOffWhite);
	}

	@Override
	public void onScrollFling() {
		// Skips image loading while flinging; onScrollIdle re-binds all rows so skipped images
		// load.
		loadImages = false;
	}

	@Override
	public void onScrollIdle() {
		loadImages = true;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onScrollTouch() {
		loadImages = true;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loads the first page once the activity exists.
		startRefresh();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			exit();
			break;
		}
	}
	
}
