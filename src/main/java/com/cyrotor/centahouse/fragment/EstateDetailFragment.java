/*
 * Shows one estate's detail page: a tall header image above a scrolling list of sections, a small
 * static map and a bottom bar of three consultation buttons. onCreate keeps the saved state.
 * onActivityCreated inflates and wires the view tree once into rootView, hides the content and
 * then calls loadData, which starts an EstateDetailTask held in loadTask. updateUi takes a loaded
 * ResultInfo, reads its "Obj" node, fills the sections, places a map marker, stores the node in
 * estateInfo and reveals the content; the share button and performAction read estateInfo
 * afterwards. changeTitleAlpha turns a scroll offset into the opacity of the title bar, the status
 * bar and the base info block, and the pause, resume and destroy callbacks are passed on to the
 * map view.
 */
package com.cyrotor.centahouse.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.common.lib.image.ImageLoader;
import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.cyrotor.base.BaseFragment;
import com.cyrotor.base.TagStyle;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.EstateInfoAct;
import com.cyrotor.centahouse.R;
import com.cyrotor.centahouse.wxapi.WeChatHelper;
import com.cyrotor.view.ExchangeAlphaView;
import com.cyrotor.view.MyScrollView;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.ui.widget.JsonNode;
import com.util.AppColors;
import com.util.DataUtils;
import com.util.DisplayUtils;
import com.util.NumberUtils;

import java.util.List;
import java.util.Map;

public final class EstateDetailFragment extends BaseFragment {

	/**
	 * The id is only stored here; it is not read anywhere in this class, so whatever uses it reads
	 * the field directly.
	 */
	public EstateDetailFragment(String estateId) {
		this.estateId = estateId;
	}

	/**
	 * Computed once, when the fragment is constructed, as half the screen height. It sizes the
	 * header and its background image, and it is also the scroll distance over which the title bar
	 * fades from transparent to opaque.
	 */
	int headerHeight = DisplayUtils.displayMetrics.heightPixels / 2;// 头部高度
	/**
	 * A strip 70 dp high that updateUi centres on the header's bottom edge, so half of it lies
	 * over the header and half lies below it.
	 */
	public int reflectHeight = DisplayUtils.dpToPx(70);
	ImageLoader imageLoader;

	View bgLayout;
	View headerLayout;

	LinearLayout buttonLayout;// 底部咨询按钮栏
	ExchangeAlphaView cutLine;// 按钮栏分割线
	ExchangeAlphaView viewIcon;// 预约看房图标
	ExchangeAlphaView viewText;// 预约看房文字
	ExchangeAlphaView onlineIcon;// 在线咨询图标
	ExchangeAlphaView onlineText;// 在线咨询文字
	ExchangeAlphaView telIcon;// 电话咨询图标
	ExchangeAlphaView telText;// 电话咨询文字

	LinearLayout baseInfoLayout;
	LinearLayout moreLayout;
	HorizontalListView roomTypeList;// 房型列表

	MyScrollView scrollView;
	MapView mapView;
	AMap aMap;

	private View rootView;
	private Bundle savedState;
	View titleBar;
	ImageView otherButton;
	ImageView shareButton;
	String estateId;
	HttpTask loadTask;

	ExchangeAlphaView dividerLeft;
	ExchangeAlphaView dividerRight;

	/**
	 * Null until updateUi runs. Anything that reads it, such as the share click and performAction,
	 * depends on a finished load.
	 */
	JsonNode estateInfo;

	/**
	 * Each node becomes one row. The node's first map entry gives the key, shown in silver, and
	 * the value, shown in slate. The caller passes a list of single-entry nodes such as "Detail".
	 */
	final void renderDetails(LinearLayout parentView, List<JsonNode> data) {
		// Runs again on every reload, so the rows of the last load go first.
		parentView.removeAllViews();
		// With an empty or null list the parent is left cleared, and its padding is not touched.
		if (DataUtils.isEmpty(data))
			return;
		LinearLayout.LayoutParams params = DisplayUtils.createLayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The value label gets a zero base width plus a weight, so it takes all the width that the
		// fixed-width key leaves over and wraps inside it.
		LinearLayout.LayoutParams params2 = DisplayUtils.createWeightedLayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		int p12 = DisplayUtils.getDimensionPixels(R.dimen.dp_12);
		parentView.setPadding(p12, 0, p12, 0);
		params2.leftMargin = 0;
		int color1 = AppColors.colorSilver;
		int color2 = AppColors.colorSlate;
		for (int i = 0, len = data.size(); i < len; i++) {
			JsonNode node = data.get(i);
			// Only the first entry of each node is shown; any further entries in that node are
			// ignored.
			Map.Entry entry = (Map.Entry) node.values.entrySet()
					.iterator().next();
			if (entry != null) {
				LinearLayout layout = new LinearLayout(context);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				layout.setPadding(0, 0, 0, p12);
				// 键标签
				TextView keyView = new TextView(context);
				keyView.setTextSize(12);
				// Setting min and max to the same 4 ems fixes the width of every key label, so the
				// values of all rows start at the same x and line up as a column.
				keyView.setMinEms(4);// 最小字符为4
				keyView.setMaxEms(4);// 最大字符为4
				keyView.setTextColor(color1);
				keyView.setText((CharSequence) entry.getKey());
				layout.addView(keyView, params);
				// 值标签
				TextView valueView = new TextView(context);
				valueView.setTextSize(12);
				valueView.setTextColor(color2);
				valueView.setText((CharSequence) entry.getValue());
				layout.addView(valueView, params2);
				// 添加标签组
				parentView.addView(layout);
			}
		}
	}

	// 根据滚动距离调整标题栏与基本信息的透明度
	static void changeTitleAlpha(EstateDetailFragment fragment, int scrollY) {
		// Example with headerHeight 960: scrollY 480 gives 480 * 255 / 960 = 127, and scrollY 960
		// or more gives 255. Multiplying before dividing keeps integer precision, since 480 / 960
		// alone would be 0.
		int alpha;
		if (scrollY < fragment.headerHeight) {
			alpha = scrollY * 255 / fragment.headerHeight;
		} else {
			alpha = 255;
		}
		// A negative offset, as in an overscroll at the top, would give a negative alpha, so it is
		// clamped to 0.
		if (alpha < 0) {
			alpha = 0;
		}
		((ImageView) fragment.titleBar.findViewById(R.id.titlebar_bg)).setAlpha(alpha);
		fragment.setStatusBarAlpha(alpha);
		// View.setAlpha(float) exists only from API 11. On older devices the base info block keeps
		// full opacity.
		if (Build.VERSION.SDK_INT >= 11) {
			// This runs opposite to the title bar: at alpha 127 the block is (255 - 127) / 255 ≈
			// 0.50. baseInfoLayout is set only in updateUi, so this line needs a completed load.
			fragment.baseInfoLayout.setAlpha((255 - alpha) / 255.0F);
		}
	}

	// 将楼盘详情数据填充到界面
	static void updateUi(EstateDetailFragment fragment, ResultInfo result) {
		// The header is resized to headerHeight on every update, so that it matches bg_top, which
		// onActivityCreated gave the same height.
		fragment.headerLayout.getLayoutParams().height = fragment.headerHeight;
		fragment.headerLayout.setLayoutParams(fragment.headerLayout.getLayoutParams());
		View bgBottom = fragment.bgLayout.findViewById(R.id.bg_bottom);
		// The bottom background and the mask fill the rest of the scroll view's height. Example:
		// 1600 - 960 = 640 px. The scroll view was made INVISIBLE rather than GONE, so getHeight()
		// already gives its measured size here.
		bgBottom.getLayoutParams().height = fragment.scrollView.getHeight() - fragment.headerHeight;
		bgBottom.setLayoutParams(bgBottom.getLayoutParams());
		View bgMask = fragment.bgLayout.findViewById(R.id.bg_mask);
		bgMask.getLayoutParams().height = fragment.scrollView.getHeight() - fragment.headerHeight;
		bgMask.setLayoutParams(bgMask.getLayoutParams());
		View reflectTop = fragment.bgLayout.findViewById(R.id.bg_reflect_top);
		reflectTop.getLayoutParams().height = fragment.reflectHeight;
		((RelativeLayout.LayoutParams) reflectTop.getLayoutParams()).topMargin = fragment.headerHeight
				- fragment.reflectHeight / 2;
		reflectTop.setLayoutParams(reflectTop.getLayoutParams());
		JsonNode data = result.data;
		JsonNode estate = data.getChild("Obj");
		// The attention button shows its focused icon when the server flags the estate as already
		// followed.
		if (estate.isFlagSet("Attention_Status")) {
			fragment.otherButton.setImageResource(R.drawable.btn_attention_focus);
		} else {
			fragment.otherButton.setImageResource(R.drawable.btn_attention);
		}
		fragment.shareButton.setVisibility(View.VISIBLE);
		fragment.otherButton.setVisibility(View.VISIBLE);
		String estateName = estate.getValue("EstateName");
		((TextView) fragment.titleBar.findViewById(R.id.titlebar_title)).setText(estateName);
		// estateInfo is set only here. The share button is made visible only in this method, so
		// onClick and performAction read it after a load has finished.
		fragment.estateInfo = estate;
		// A new loader is made on each update and is shared by every image request below.
		fragment.imageLoader = new ImageLoader();
		TagStyle tagStyle = new TagStyle(data.getChildList("FeatureColor"));
		// One tag style (text size 8) for the base info and for each history item alike.
		tagStyle.textSize = 8;
		tagStyle.padding = DisplayUtils.getDimensionPixels(R.dimen.dp_6);
		tagStyle.margin = DisplayUtils.getDimensionPixels(R.dimen.dp_6);
		// 基本信息
		LinearLayout baseInfo = (LinearLayout) fragment.scrollView.findViewById(R.id.layout_baseInfo);
		fragment.baseInfoLayout = baseInfo;
		((TextView) baseInfo.findViewById(R.id.estate_name)).setText(estate.getValue("EstateName"));
		((TextView) baseInfo.findViewById(R.id.price)).setText(estate.getValue("APrice"));
		// The unit is cleared when there is no price, so a unit never appears on its own.
		if (!DataUtils.isEmptyString(estate.getValue("APrice"))) {
			((TextView) baseInfo.findViewById(R.id.price_unit)).setText(estate.getValue("APriceUnits"));
		} else {
			((TextView) baseInfo.findViewById(R.id.price_unit)).setText("");
		}
		((TextView) baseInfo.findViewById(R.id.estate_desc)).setText(estate.getValue("SellingPoint"));
		// The base info block and each history item use this same tagStyle.
		tagStyle.addTags((LinearLayout) baseInfo.findViewById(R.id.layout_tabs), estate.getValue("Tag_Info"));
		((ViewGroup) baseInfo.findViewById(R.id.price).getParent())
				.setOnClickListener(new MortgageCalculatorClickListener(fragment));
		View addressLayout = baseInfo.findViewById(R.id.layout_address);
		((TextView) addressLayout.findViewById(R.id.inner_text)).setText(estate.getValue("Address"));
		addressLayout.setOnClickListener(new MapLocationClickListener(fragment, estate));
		// 优惠信息
		View discountLayout = baseInfo.findViewById(R.id.layout_discount);
		// The discount row is hidden when "Discount_Con" is empty.
		if (estate.isValueEmpty("Discount_Con")) {
			discountLayout.setVisibility(View.GONE);
		} else {
			// An empty end date yields "()", whose length is 2. So the small bold suffix is
			// appended only when a non-empty end date exists.
			String endDate = "(" + estate.getValueOrEmpty("DiscountEndDtes") + ")";
			String endDateHtml = endDate.length() > 2
					? "<small><b><font color=\"#515365\">" + endDate + "</font></b></small>" : "";
			// Html.fromHtml parses the discount text from the server as HTML too, not only the
			// appended suffix.
			Spanned discountText = Html.fromHtml(new StringBuilder(String.valueOf(estate.getValueOrEmpty("Discount_Con")))
					.append(endDateHtml).toString());
			((TextView) discountLayout.findViewById(R.id.inner_text)).setText(discountText);
			((TextView) discountLayout.findViewById(R.id.inner_desc))
					.setText("(" + estate.getValueOrEmpty("DiscountEndDtes") + ")");
			discountLayout.findViewById(R.id.inner_btn).setOnClickListener(new CouponClickListener(fragment, estate));
			discountLayout.setVisibility(View.VISIBLE);
		}
		// 看房团
		View tourLayout = baseInfo.findViewById(R.id.layout_condo_tour);
		// The tour row is shown only when "IsHouseGroup" is exactly the string "1"; any other
		// value, null included, hides it.
		if ("1".equals(estate.getValue("IsHouseGroup"))) {
			// Same length rule as the discount row: the join count suffix is added only when the
			// count is not empty.
			String joinCount = "(" + estate.getValueOrEmpty("HGroupJoinCnts") + ")";
			String joinCountHtml = joinCount.length() > 2
					? "<small><b><font color=\"#515365\">" + joinCount + "</font></b></small>" : "";
			Spanned tourText = Html.fromHtml(new StringBuilder(String.valueOf(estate.getValueOrEmpty("HGroupEndDateText")))
					.append(joinCountHtml).toString());
			((TextView) tourLayout.findViewById(R.id.inner_text)).setText(tourText);
			((TextView) tourLayout.findViewById(R.id.inner_desc))
					.setText("(" + estate.getValueOrEmpty("HGroupJoinCnts") + ")");
			tourLayout.findViewById(R.id.inner_btn).setOnClickListener(new CondoTourClickListener(fragment, estate));
			tourLayout.setVisibility(View.VISIBLE);
		} else {
			tourLayout.setVisibility(View.GONE);
		}
		// 更多详情
		((TextView) ((LinearLayout) fragment.scrollView.findViewById(R.id.layout_more))
				.findViewById(R.id.inner_layout2).findViewById(R.id.inner_more))
				.setOnClickListener(new ActionClickListener(fragment));
		// moreLayout is looked up again on each update before renderDetails clears and refills it.
		fragment.moreLayout = (LinearLayout) fragment.scrollView.findViewById(R.id.layout_more_content);
		// The inline detail list is built from "Detail". The separate base info page gets
		// "Detail2" instead, see performAction.
		fragment.renderDetails(fragment.moreLayout, estate.getChildList("Detail"));
		// 楼盘动态
		LinearLayout dynamicLayout = (LinearLayout) fragment.scrollView.findViewById(R.id.layout_dynamic);
		List activities = estate.getChildList("Activities");
		// With no activities the header text is reset and the whole section is hidden. The old
		// rows in inner_layout2 are left in place but are not visible.
		if (DataUtils.isEmpty(activities)) {
			((TextView) dynamicLayout.findViewById(R.id.inner_layout).findViewById(R.id.inner_text))
					.setText("楼盘动态");
			dynamicLayout.setVisibility(View.GONE);
		} else {
			((TextView) dynamicLayout.findViewById(R.id.inner_layout).findViewById(R.id.inner_text))
					.setText("楼盘动态(" + activities.size() + ")");
			dynamicLayout.findViewById(R.id.inner_layout).findViewById(R.id.inner_more)
					.setOnClickListener(new ActivitiesListClickListener(fragment));
			dynamicLayout.setVisibility(View.VISIBLE);
			LinearLayout dynamicList = (LinearLayout) dynamicLayout.findViewById(R.id.inner_layout2);
			// Cleared before adding, so a reload after an activity result does not add a second
			// copy of the items.
			dynamicList.removeAllViews();
			// One listener serves all items; it gets each item's data from the view tag set below.
			ActivityItemClickListener dynamicListener = new ActivityItemClickListener(fragment);
			int size = activities.size();
			for (int i = 0; i < size; i++) {
				JsonNode item = (JsonNode) activities.get(i);
				View itemView = fragment.inflater.inflate(R.layout.item__news_list, null);
				((TextView) itemView.findViewById(R.id.inner_title)).setText(item.getValue("ActivitiesTitle"));
				((TextView) itemView.findViewById(R.id.inner_time)).setText(item.getValue("AddDateText"));
				// Every item but the last shows a separator line under it. The visibility is set
				// both ways, so nothing depends on the layout's default.
				if (i + 1 == size) {
					itemView.findViewById(R.id.inner_line).setVisibility(View.GONE);
				} else {
					itemView.findViewById(R.id.inner_line).setVisibility(View.VISIBLE);
				}
				itemView.setTag(item);
				itemView.setOnClickListener(dynamicListener);
				dynamicList.addView(itemView);
			}
		}
		// 点评
		LinearLayout commentLayout = (LinearLayout) fragment.scrollView.findViewById(R.id.layout_comment);
		// The "more" link and the inner_layout3 listener are attached even when there are no
		// comments, so that part of the section still reacts to clicks.
		List comments = estate.getChildList("Comment");
		commentLayout.findViewById(R.id.inner_layout).findViewById(R.id.inner_more)
				.setOnClickListener(new CommentListClickListener(fragment));
		commentLayout.findViewById(R.id.inner_layout3).setOnClickListener(new CommentClickListener(fragment));
		if (DataUtils.isEmpty(comments)) {
			((TextView) commentLayout.findViewById(R.id.inner_layout).findViewById(R.id.inner_text)).setText("点评");
			// With no comments only the header and the list are hidden. The comment section
			// container itself stays visible.
			commentLayout.findViewById(R.id.inner_layout).setVisibility(View.GONE);
			((LinearLayout) commentLayout.findViewById(R.id.inner_layout2)).setVisibility(View.GONE);
		} else {
			commentLayout.findViewById(R.id.inner_layout).setVisibility(View.VISIBLE);
			((TextView) commentLayout.findViewById(R.id.inner_layout).findViewById(R.id.inner_text))
					.setText("点评(" + comments.size() + ")");
			LinearLayout commentList = (LinearLayout) commentLayout.findViewById(R.id.inner_layout2);
			commentList.setVisibility(View.VISIBLE);
			// Cleared for the same reason as the activities list: a reload rebuilds the rows from
			// scratch.
			commentList.removeAllViews();
			int size = comments.size();
			for (int i = 0; i < size; i++) {
				JsonNode item = (JsonNode) comments.get(i);
				View itemView = fragment.inflater.inflate(R.layout.estate_info_comment_list, null);
				((TextView) itemView.findViewById(R.id.inner_title)).setText(item.getValue("Comment_Con"));
				((TextView) itemView.findViewById(R.id.inner_person))
						.setText(new StringBuilder(String.valueOf(item.getValueOrEmpty("User_Name"))).append("\u3000")
								.append(item.getValueOrEmpty("Comment_DateText")).toString());
				((RatingBar) itemView.findViewById(R.id.inner_ratingbar))
						.setRating(NumberUtils.toFloatSafe(item.getValue("Comment_Value")));
				ImageView header = (ImageView) itemView.findViewById(R.id.inner_header);
				// Comment avatars go through appendNoWatermark; the consultant and header images
				// below do not.
				fragment.imageLoader.displayImage(App.appendNoWatermark(
						App.buildImageUrl(item.getValue("Pic"), header.getWidth(), header.getHeight(), false)), header);
				commentList.addView(itemView);
			}
		}
		// 户型
		LinearLayout roomTypeLayout = (LinearLayout) fragment.scrollView.findViewById(R.id.layout_house_type);
		List roomTypes = estate.getChildList("RoomType");
		if (DataUtils.isEmpty(roomTypes)) {
			roomTypeLayout.setVisibility(View.GONE);
		} else {
			fragment.roomTypeList = (HorizontalListView) roomTypeLayout.findViewById(R.id.horizontallistview);
			// The divider width and the list height both come from static values on
			// RoomTypeAdapter, so the strip matches the adapter's item size.
			fragment.roomTypeList.setDividerWidth(RoomTypeAdapter.dividerWidth);
			RoomTypeAdapter adapter = new RoomTypeAdapter(fragment, roomTypes);
			fragment.roomTypeList.setAdapter(adapter);
			fragment.roomTypeList.setOnItemClickListener(new RoomTypeItemClickListener(fragment, adapter));
			fragment.roomTypeList.getLayoutParams().height = RoomTypeAdapter.itemHeight;
			fragment.roomTypeList.setLayoutParams(fragment.roomTypeList.getLayoutParams());
			fragment.roomTypeList.setVisibility(View.VISIBLE);
		}
		// 置业顾问
		LinearLayout counselorLayout = (LinearLayout) fragment.scrollView.findViewById(R.id.layout_counselor);
		List consultants = estate.getChildList("Consultant");
		if (DataUtils.isEmpty(consultants)) {
			counselorLayout.setVisibility(View.GONE);
		} else {
			counselorLayout.setVisibility(View.VISIBLE);
			// One listener serves all consultants; each call button carries its consultant node as
			// its tag.
			CallAgentClickListener consultantListener = new CallAgentClickListener(fragment);
			LinearLayout counselorList = (LinearLayout) counselorLayout.findViewById(R.id.inner_layout2);
			counselorList.removeAllViews();
			int size = consultants.size();
			for (int i = 0; i < size; i++) {
				JsonNode item = (JsonNode) consultants.get(i);
				View itemView = fragment.getLayoutInflater().inflate(R.layout.estate_info__consultant, null);
				// The separator line is made visible for every consultant after the first, so a
				// line sits between consecutive entries but not above the first one.
				if (i > 0) {
					itemView.findViewById(R.id.inner_line).setVisibility(View.VISIBLE);
				}
				((TextView) itemView.findViewById(R.id.inner_title)).setText(item.getValue("EmpName"));
				((TextView) itemView.findViewById(R.id.inner_content)).setText(item.getValue("Mobile"));
				ImageView header = (ImageView) itemView.findViewById(R.id.inner_header);
				fragment.imageLoader.displayImage(
						App.buildImageUrl(item.getValue("PicID"), header.getWidth(), header.getHeight(), false), header);
				View button = itemView.findViewById(R.id.inner_btn);
				button.setTag(item);
				button.setOnClickListener(consultantListener);
				counselorList.addView(itemView);
			}
		}
		// 位置
		LinearLayout locationLayout = (LinearLayout) fragment.scrollView.findViewById(R.id.layout_location);
		locationLayout.findViewById(R.id.inner_layout).findViewById(R.id.inner_arrow)
				.setOnClickListener(new EstateMapClickListener(fragment, estate));
		locationLayout.findViewById(R.id.inner_layout2);
		// The map is made half as tall as it is wide, for example 1080 px wide gives 540 px. Its
		// width is already measured because the scroll view stays INVISIBLE, not GONE.
		fragment.mapView.getLayoutParams().height = fragment.mapView.getWidth() / 2;
		fragment.mapView.setLayoutParams(fragment.mapView.getLayoutParams());
		// 浏览记录
		LinearLayout historyLayout = (LinearLayout) fragment.scrollView.findViewById(R.id.layout_history);
		List browses = estate.getChildList("Browse");
		// Browsing history is shown only when the "Browse" list has entries; otherwise the section
		// is hidden.
		if (!DataUtils.isEmpty(browses)) {
			historyLayout.setVisibility(View.VISIBLE);
			LinearLayout historyList = (LinearLayout) historyLayout.findViewById(R.id.inner_layout2);
			historyList.removeAllViews();
			EstateInfoClickListener historyListener = new EstateInfoClickListener(fragment);
			// Full-width params with the height of R.dimen.line, reused for every separator added
			// below.
			LinearLayout.LayoutParams lineParams = DisplayUtils.createLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					DisplayUtils.getDimensionPixels(R.dimen.line));
			int size = browses.size();
			for (int i = 0; i < size; i++) {
				JsonNode item = (JsonNode) browses.get(i);
				View itemView = fragment.getLayoutInflater().inflate(R.layout.item__looking_new, null);
				ImageView header = (ImageView) itemView.findViewById(R.id.inner_header);
				((TextView) itemView.findViewById(R.id.inner_title)).setText(item.getValue("EstateName"));
				((TextView) itemView.findViewById(R.id.inner_price)).setText(item.getValue("APrice"));
				if (DataUtils.isEmptyString(item.getValue("APrice"))) {
					((TextView) itemView.findViewById(R.id.inner_unit)).setText("");
				} else {
					((TextView) itemView.findViewById(R.id.inner_unit)).setText(item.getValue("APriceUnits"));
				}
				tagStyle.addTags((LinearLayout) itemView.findViewById(R.id.inner_tabs), item.getValue("Tag_Info"));
				((TextView) itemView.findViewById(R.id.inner_desc)).setText(item.getValue("Address"));
				TextView specialView = (TextView) itemView.findViewById(R.id.inner_special);
				// The special line shows the discount text in orange-red when there is one, and
				// otherwise the status in silver.
				if (item.isValueEmpty("Discount_Con")) {
					specialView.setText(item.getValue("Status"));
					specialView.setTextColor(AppColors.colorSilver);
				} else {
					specialView.setText(item.getValue("Discount_Con"));
					specialView.setTextColor(AppColors.colorOrangeRed);
				}
				// The shared history listener reads the clicked estate from this tag.
				itemView.setTag(item);
				itemView.setOnClickListener(historyListener);
				ImageLoader loader = fragment.imageLoader;
				String imageId = item.getValue("Default_Img");
				header.getWidth();
				header.getHeight();
				// History thumbnails use App.getSmallThumbUrl, not buildImageUrl with a size.
				loader.displayImage(App.getSmallThumbUrl(imageId), header);
				historyList.addView(itemView);
				// A separator follows every history item, the last one included.
				historyList.addView(fragment.getLayoutInflater().inflate(R.layout._line, null), lineParams);
			}
			historyList.setVisibility(View.VISIBLE);
		} else {
			historyLayout.setVisibility(View.GONE);
		}
		// 底部按钮：在线咨询、预约看房、电话咨询
		ConsultationClickListener buttonListener = new ConsultationClickListener(fragment, estate);
		int textSize = DisplayUtils.getDimensionPixels(R.dimen.sp_12);
		// buttonLayout's children are taken by position: 0 online, 1 left divider, 2 viewing, 3
		// right divider, 4 telephone. The layout must keep this order.
		View onlineButton = fragment.buttonLayout.getChildAt(0);
		fragment.onlineIcon = (ExchangeAlphaView) ((ViewGroup) onlineButton).getChildAt(0);
		fragment.onlineText = (ExchangeAlphaView) ((ViewGroup) onlineButton).getChildAt(1);
		fragment.onlineText.setTextSize(textSize);
		fragment.onlineText.setText("在线咨询");
		onlineButton.setTag(Integer.valueOf(0));
		onlineButton.setOnClickListener(buttonListener);
		View viewButton = fragment.buttonLayout.getChildAt(2);
		fragment.viewIcon = (ExchangeAlphaView) ((ViewGroup) viewButton).getChildAt(0);
		fragment.viewText = (ExchangeAlphaView) ((ViewGroup) viewButton).getChildAt(1);
		fragment.viewText.setTextSize(textSize);
		fragment.viewText.setText("预约看房");
		viewButton.setTag(Integer.valueOf(1));
		viewButton.setOnClickListener(buttonListener);
		View telButton = fragment.buttonLayout.getChildAt(4);
		fragment.telIcon = (ExchangeAlphaView) ((ViewGroup) telButton).getChildAt(0);
		fragment.telText = (ExchangeAlphaView) ((ViewGroup) telButton).getChildAt(1);
		fragment.telText.setTextSize(textSize);
		fragment.telText.setText("电话咨询");
		telButton.setTag(Integer.valueOf(2));
		telButton.setOnClickListener(buttonListener);
		fragment.dividerLeft = (ExchangeAlphaView) fragment.buttonLayout.getChildAt(1);
		fragment.dividerRight = (ExchangeAlphaView) fragment.buttonLayout.getChildAt(3);
		fragment.onlineIcon.setBitmaps(R.drawable.btn_online_consultation, R.drawable.btn_online_consultation);
		fragment.onlineText.setColors(AppColors.colorSlate, AppColors.colorSlate);
		fragment.viewIcon.setBitmaps(R.drawable.btn_arrange_looking, R.drawable.btn_arrange_looking);
		fragment.viewText.setColors(AppColors.colorSlate, AppColors.colorSlate);
		fragment.telIcon.setBitmaps(R.drawable.btn_tel_company, R.drawable.btn_tel_company);
		fragment.telText.setColors(AppColors.colorSlate, AppColors.colorSlate);
		fragment.dividerLeft.setColors(AppColors.colorPaleGray, AppColors.colorPaleGray);
		fragment.dividerRight.setColors(AppColors.colorPaleGray, AppColors.colorPaleGray);
		fragment.buttonLayout.setBackgroundColor(Color.WHITE);
		fragment.buttonLayout.setVisibility(View.VISIBLE);
		fragment.cutLine.setVisibility(View.VISIBLE);
		// The buttons, the cut line and the scroll view become visible only here, after every
		// section has been filled.
		fragment.scrollView.setVisibility(View.VISIBLE);
		// 地图标记
		LatLng position = new LatLng(NumberUtils.toDoubleSafe(estate.getValue("YPoint")),
				NumberUtils.toDoubleSafe(estate.getValue("XPoint")));
		AMap map = fragment.aMap;
		MarkerOptions options = new MarkerOptions();
		String markerTitle = estate.getValue("EstateName");
		TextView markerView = new TextView(fragment.context);
		markerView.setTextColor(Color.WHITE);
		// The marker is this text view, drawn on the bg_overitem background and turned into a
		// bitmap icon.
		markerView.setGravity(Gravity.CENTER);
		markerView.setTextSize(12.0F);
		markerView.setText(markerTitle);
		markerView.setBackgroundResource(R.drawable.bg_overitem);
		// BitmapDescriptorFactory.fromView turns the styled text view into the marker's bitmap
		// icon.
		map.addMarker(options.icon(BitmapDescriptorFactory.fromView(markerView)).position(position));
		// The camera moves to the marker at two zoom levels below the map's maximum.
		fragment.aMap.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(position,
				fragment.aMap.getMaxZoomLevel() - 2.0F)));
		// 头部背景图
		ImageView bgTop = (ImageView) fragment.bgLayout.findViewById(R.id.bg_top);
		bgTop.setOnClickListener(new AllPicClickListener(fragment));
		// The header image URL is built with the bg_top view's current size.
		String imageUrl = App.buildImageUrl(estate.getValue("Default_Img"), bgTop.getWidth(), bgTop.getHeight(), false);
		// Loaded with a callback so that ImageLoadListener can react when the header image
		// arrives.
		fragment.imageLoader.displayImageWithCallback(imageUrl, bgTop, new ImageLoadListener(fragment));
		fragment.bgLayout.setVisibility(View.VISIBLE);
		fragment.headerLayout.setOnClickListener(new AllPicViewClickListener(fragment));
		fragment.baseInfoLayout.setOnClickListener(new NoOpClickListener(fragment));
	}

	// 关注或取消关注
	static void setAttention(EstateDetailFragment fragment, boolean attention) {
		// Shares loadTask with loadData, so the field always points at the task started last, and
		// that is the task onDestroy removes.
		fragment.loadTask = new AttentionTask(fragment, fragment.context, attention);
		// The progress message depends on the direction of the change: "正在取消关注" for unfollowing,
		// "关注中..." for following.
		if (!attention) {
			fragment.loadTask.setProgressDialog("正在取消关注");
		} else {
			fragment.loadTask.setProgressDialog("关注中...");
		}
		fragment.loadTask.execute(new Void[0]);
	}

	private void loadData(boolean finishOnCancel) {
		// Every load goes through loadTask so that onDestroy can remove it. The flag is the task's
		// finishOnCancel: cancelling the first load closes the page, cancelling a reload does not.
		loadTask = new EstateDetailTask(this, context, finishOnCancel);
		loadTask.setProgressDialog("正在加载中");
		loadTask.execute(new Void[0]);
	}

	// 打开楼盘基本信息页
	static void performAction(EstateDetailFragment fragment) {
		// Builds a new node that holds the estate name and the "Detail2" list. The list is stored
		// under the key "Detail" because the target page reads that key. This needs estateInfo,
		// and so a finished load.
		Intent intent = new Intent();
		JsonNode node = new JsonNode();
		node.putValue("EstateName", fragment.estateInfo.getValue("EstateName"));
		node.putChildList("Detail", fragment.estateInfo.getChildList("Detail2"));
		EstateInfoAct.putData(intent, node);
		EstateInfoAct.startWithIntent(fragment.getMyBaseAct(), "BaseInfo", intent);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Non-OK results and request codes other than 6, 7 and 8 are ignored here. super is still
		// called in every case.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// A successful result for request codes 6, 7 or 8 reloads the estate; cancelling that
			// reload keeps the page open.
			case 6:
			case 7:
			case 8:
				loadData(false);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The status bar starts transparent, matching a scroll offset of 0 and the transparent
		// title background set below.
		setStatusBarAlpha(0);
		// The view tree is built only the first time, while rootView is null. If this callback
		// runs again, the existing views are kept and only the data is reloaded.
		if (rootView == null) {
			rootView = getLayoutInflater().inflate(R.layout.estate_info, null);
			titleBar = rootView.findViewById(R.id.titlebar_layout);
			otherButton = (ImageView) titleBar.findViewById(R.id.titlebar_other);
			shareButton = (ImageView) titleBar.findViewById(R.id.titlebar_share);
			otherButton.setOnClickListener(new AttentionClickListener2(this));
			// Share and back are handled by this fragment's own onClick; the attention button has
			// its own listener.
			shareButton.setOnClickListener(this);
			titleBar.findViewById(R.id.titlebar_back).setOnClickListener(this);
			ImageView bg = (ImageView) titleBar.findViewById(R.id.titlebar_bg);
			bg.setAlpha(0);

			scrollView = (MyScrollView) rootView.findViewById(R.id.scrollview);
			scrollView.setOnScroll(new TitleScrollListener(this));
			headerLayout = rootView.findViewById(R.id.layout_header);
			bgLayout = rootView.findViewById(R.id.layout_bg);
			View h = bgLayout.findViewById(R.id.bg_top);
			// bg_top is given headerHeight so that the header image has the same height as the
			// header updateUi sizes.
			h.getLayoutParams().height = headerHeight;
			h.setLayoutParams(h.getLayoutParams());

			buttonLayout = (LinearLayout) rootView.findViewById(R.id.layout_btns);
			cutLine = (ExchangeAlphaView) rootView.findViewById(R.id.layout_btns_cut_line);
			cutLine.setColors(AppColors.colorPaleGray, AppColors.colorPaleGray);
			// The buttons, their cut line and the scroll view stay INVISIBLE until updateUi
			// fills them. INVISIBLE keeps them in the layout, so their sizes can still be
			// measured.
			cutLine.setVisibility(View.INVISIBLE);
			buttonLayout.setVisibility(View.INVISIBLE);
			scrollView.setVisibility(View.INVISIBLE);
			mapView = (MapView) scrollView.findViewById(R.id.inner_map);
			// savedState was stored in onCreate, which the fragment lifecycle runs before
			// onActivityCreated, so MapView.onCreate gets the saved bundle.
			mapView.onCreate(savedState);
			aMap = mapView.getMap();
			aMap.getUiSettings().setMyLocationButtonEnabled(true); // 显示定位按钮
			aMap.getUiSettings().setZoomControlsEnabled(false); // 缩放控制不显示
			// With every gesture off the map works as a static preview, and taps reach the map and
			// marker click listeners set below.
			aMap.getUiSettings().setAllGesturesEnabled(false); // 禁用所有手势操作
			aMap.getUiSettings().setZoomGesturesEnabled(false); // 禁用手势缩放
			aMap.getUiSettings().setCompassEnabled(false); // 不显示指南针
			aMap.getUiSettings().setScaleControlsEnabled(false); // 不显示比例尺
			aMap.setMyLocationEnabled(false); // 不显示定位图标
			aMap.setOnMapClickListener(new MapClickListener(this));
			aMap.setOnMarkerClickListener(new MarkerClickListener(this));

			// Added only on the first build, so the root view is never added to layoutRoot twice.
			layoutRoot.addView(rootView, DisplayUtils.createMatchParentParams());
		}

		// Passing true means cancelling this first load closes the page.
		loadData(true);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept only for mapView.onCreate in onActivityCreated; onSaveInstanceState stores nothing
		// extra.
		this.savedState = savedInstanceState;

	}

	@Override
	public final void onDestroy() {
		// The running task is removed before the base class tears down.
		removeTask(loadTask);
		super.onDestroy();
		// mapView is null when onActivityCreated never ran, so each map callback checks for null
		// first.
		if (mapView != null)
			mapView.onDestroy();
	}

	@Override
	public final void onPause() {
		super.onPause();
		if (mapView != null)
			mapView.onPause();
	}

	@Override
	public final void onResume() {
		super.onResume();
		if (mapView != null)
			mapView.onResume();
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_share: {
			// The share image is requested at 150 by 150 pixels. The share button becomes visible
			// only in updateUi, so estateInfo is set by the time this runs.
			String imgUrl = App.buildImageUrl(estateInfo.getValue("Default_Img"), 150, 150, false);
			JsonNode params = WeChatHelper.buildShareParams(estateInfo.getValue("EstateName"),
					estateInfo.getValue("WeiXinShareUrl"), imgUrl, estateInfo.getValue("SellingPoint"));
			WeChatHelper.showShareDialog(getMyBaseAct(), params, true);
		}
			break;
		case R.id.titlebar_back:
			// Back closes the page through the base class's exit().
			exit();
			break;
		}
	}
}
