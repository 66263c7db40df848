/*
 * Shows one viewing tour's details. onActivityCreated builds the title bar and a scroll view
 * holding the info layout with an embedded map, then starts a load task. Given a result,
 * showGroupInfo fills the text fields from the "Obj" node and draws each estate as a numbered
 * marker joined to the next by a line. It then fits the camera to them and lists the estates
 * below. The group node it keeps backs the button and title-bar actions in onClick, and the map
 * view gets the fragment's create, resume, pause and destroy calls through the lifecycle
 * overrides.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.cyrotor.base.BaseFragment;
import com.cyrotor.base.TagStyle;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.EstateInfoAct;
import com.cyrotor.centahouse.OtherAct;
import com.cyrotor.centahouse.R;
import com.cyrotor.centahouse.wxapi.WeChatHelper;
import com.cyrotor.view.MyMapView;
import com.cyrotor.view.MyScrollView;
import com.ui.widget.JsonNode;
import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.util.DataUtils;
import com.util.DisplayUtils;
import com.util.NumberUtils;
import com.common.lib.image.ImageLoader;

import java.util.List;

/**
 * 看房团详情
 * Activity标题形式: 看房团详情, 报名须知
 */
public final class CondoTourDetailFragment extends BaseFragment {
	/**
	 * Kept from onCreate so mapView.onCreate can receive it later, once onActivityCreated builds
	 * the map.
	 */
	private Bundle savedInstanceState;
	ImageLoader imageLoader;
	HttpTask loadTask;
	
	/**
	 * Null until showGroupInfo runs, so actions reachable before the load must check it.
	 */
	JsonNode group;
	LayoutParams lineParams;
	int lineColor;
	int lineWidth;
	LayoutParams markerParams;
	
	String groupId;
	/**
	 * Number of children layout_estates holds before any estate rows are added; -1 until the first
	 * showGroupInfo records it.
	 */
	int estatesChildStart = -1;
	View titleBarView;
	MyMapView mapView;
	AMap map;
	View infoView;
	
	/**
	 * Builds the shared divider params, route line colour and width, and marker size and margin
	 * once, so each showGroupInfo call reuses them.
	 */
	public CondoTourDetailFragment(String groupId) {
		imageLoader = new ImageLoader();
		lineParams = DisplayUtils.createLayoutParams(
				LayoutParams.MATCH_PARENT, DisplayUtils.getDimensionPixels(R.dimen.line));
		lineColor = DisplayUtils.resources.getColor(R.color.bg_64b008);
		lineWidth = DisplayUtils.getDimensionPixels(R.dimen.dp_3);
		markerParams = DisplayUtils.createLayoutParams(
				DisplayUtils.getDimensionPixels(R.dimen.dp_24), 
				DisplayUtils.getDimensionPixels(R.dimen.dp_24));
		markerParams.topMargin = DisplayUtils.getDimensionPixels(R.dimen.dp_8);
		this.groupId = groupId;
	}
	
	/**
	 * Requires onActivityCreated to have run, since it uses titleBarView, infoView, mapView and
	 * map, and it can be called again to refresh the screen.
	 */
	void showGroupInfo(ResultInfo result) {
		JsonNode info = result.data.getChild("Obj");
		String title = info.getValue("HouseGroup_Title");
		((TextView) titleBarView.findViewById(R.id.titlebar_title)).setText(title);
		group = info;
		View view = infoView;
		((TextView) view.findViewById(R.id.inner_introduce)).setText(info.getValue("Line_Info"));
		((TextView) view.findViewById(R.id.inner_coupon)).setText(info.getValue("Super_Discount"));
		((TextView) view.findViewById(R.id.inner_time)).setText(info.getValue("End_Dates"));
		((TextView) view.findViewById(R.id.inner_count)).setText(info.getValue("Join_Cnt"));
		((TextView) view.findViewById(R.id.inner_leader)).setText(info.getValue("ContactsName"));
		((TextView) view.findViewById(R.id.inner_place)).setText(info.getValue("CollectiveInfo"));
		((TextView) view.findViewById(R.id.inner_process)).setText(info.getValue("ProcessInfo"));
		view.findViewById(R.id.inner_btn).setOnClickListener(this);
		view.findViewById(R.id.inner_btn_2).setOnClickListener(this);
		view.findViewById(R.id.inner_btn_call_leader).setOnClickListener(this);
		view.findViewById(R.id.layout_process).setOnClickListener(this);
		//地图高度为宽度的一半
		mapView.getLayoutParams().height = mapView.getWidth() / 2;
		mapView.setLayoutParams(mapView.getLayoutParams());
		
		// Removes markers and lines from an earlier call so a refresh does not stack a second
		// route.
		map.clear();
		List estates = info.getChildList("HouseGro_Estate");
		if (!DataUtils.isEmpty(estates)) {
			// Bounding box of all estates, seeded from the first point so the zero start values
			// never widen it.
			double minLat = 0.0;
			double maxLat = 0.0;
			double minLng = 0.0;
			double maxLng = 0.0;
			int size = estates.size();
			LatLng previous = null;
			for (int i = 0; i < size; i++) {
				JsonNode estate = (JsonNode) estates.get(i);
				LatLng point = new LatLng(NumberUtils.toDoubleSafe(estate.getValue("YPoint")), 
						NumberUtils.toDoubleSafe(estate.getValue("XPoint")));
				//连接相邻的楼盘
				if (i > 0) {
					// Joins each estate to the one before it, so n estates give n-1 segments in
					// list order.
					map.addPolyline(new PolylineOptions().add(previous, point)
							.width(lineWidth).color(lineColor));
				}
				//记录所有楼盘的经纬度范围
				if (i == 0) {
					minLat = point.latitude;
					maxLat = point.latitude;
					minLng = point.longitude;
					maxLng = point.longitude;
				} else {
					if (point.latitude < minLat) {
						minLat = point.latitude;
					} else if (point.latitude > maxLat) {
						maxLat = point.latitude;
					}
					if (point.longitude < minLng) {
						minLng = point.longitude;
					} else if (point.longitude > maxLng) {
						maxLng = point.longitude;
					}
				}
				//标记: 楼盘名称 + 序号
				LinearLayout markerLayout = new LinearLayout(context);
				markerLayout.setOrientation(LinearLayout.VERTICAL);
				markerLayout.setGravity(Gravity.CENTER);
				TextView nameView = new TextView(context);
				nameView.setTextSize(10.0F);
				nameView.setText(estate.getValue("EstateName"));
				nameView.setTextColor(Color.WHITE);
				nameView.setBackgroundResource(R.drawable.bg_tag_ff6400);
				// Measures the name label so its own width can size it inside the vertical marker
				// layout.
				nameView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				markerLayout.addView(nameView, DisplayUtils.createLayoutParams(
						nameView.getMeasuredWidth(), LayoutParams.WRAP_CONTENT));
				TextView numberView = new TextView(context);
				numberView.setTextColor(Color.WHITE);
				numberView.setGravity(Gravity.CENTER);
				numberView.setTextSize(12.0F);
				numberView.setText(String.valueOf(i + 1));
				numberView.setBackgroundResource(R.drawable.bg_circle_64b008);
				markerLayout.addView(numberView, markerParams);
				// The marker carries its estate node, which MarkerClickListener2 reads to open
				// that estate; the 0.75 anchor puts the point low on the view, near the numbered
				// circle.
				map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromView(markerLayout))
						.position(point).anchor(0.5F, 0.75F)).setObject(estate);
				previous = point;
			}
			// Used as is when all estates fit in the current view.
			float zoom = 12.0F;
			if (estates.size() > 0) {
				// Maps the view's corners to coordinates to get the span currently on screen at
				// the present zoom.
				LatLng topLeft = map.getProjection().fromScreenLocation(new Point(0, 0));
				LatLng bottomRight = map.getProjection().fromScreenLocation(
						new Point(mapView.getWidth(), mapView.getHeight()));
				double screenLng = Math.abs(bottomRight.longitude - topLeft.longitude);
				double screenLat = Math.abs(bottomRight.latitude - topLeft.latitude);
				double spanLng = Math.abs(maxLng - minLng);
				double spanLat = Math.abs(maxLat - minLat);
				//楼盘范围超出屏幕时调整缩放级别
				if (screenLng < spanLng || screenLat < spanLat) {
					// Each zoom level halves the visible span, so the smaller screen/span ratio (below
					// 1) gives a step of log2(ratio) from the current zoom, less 0.5 as a margin,
					// capped at 12; e.g. ratio 0.25 at zoom 12 gives 9.5.
					double ratio = Math.min(screenLng / spanLng, screenLat / spanLat);
					zoom = (float) (map.getCameraPosition().zoom + Math.log(ratio) / Math.log(2)) - 0.5F;
					if (zoom > 12.0F) {
						zoom = 12.0F;
					}
				}
			}
			// Centres on the midpoint of the box; for example, latitudes 31.1 and 31.3 give 31.2.
			map.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(
					new LatLng((maxLat + minLat) / 2.0, (minLng + maxLng) / 2.0), zoom)));
		}
		
		LinearLayout estatesLayout = (LinearLayout) infoView.findViewById(R.id.layout_estates);
		// For example, with 3 fixed children the first call records 3; a later call where 2
		// estates were shown has 7 children, so removeViews(3, 4) drops the old rows and lines.
		if (estatesChildStart < 0) {
			estatesChildStart = estatesLayout.getChildCount();
		} else {
			estatesLayout.removeViews(estatesChildStart, estatesLayout.getChildCount() - estatesChildStart);
		}
		List estateList = info.getChildList("HouseGro_Estate");
		// Tag colours come from the result's top-level "FeatureColor" list, not from the group
		// node.
		TagStyle tagStyle = new TagStyle(result.data.getChildList("FeatureColor"));
		tagStyle.textSize = 8;
		tagStyle.padding = DisplayUtils.getDimensionPixels(R.dimen.dp_6);
		tagStyle.margin = DisplayUtils.getDimensionPixels(R.dimen.dp_6);
		if (DataUtils.isEmpty(estateList)) {
			estatesLayout.setVisibility(View.GONE);
		} else {
			EstateClickListener clickListener = new EstateClickListener(this);
			int size = estateList.size();
			for (int i = 0; i < size; i++) {
				JsonNode estate = (JsonNode) estateList.get(i);
				View estateView = getLayoutInflater().inflate(R.layout.condo_tour_estate, null);
				ImageView img = (ImageView) estateView.findViewById(R.id.inner_header);
				((TextView) estateView.findViewById(R.id.inner_title)).setText(estate.getValue("EstateName"));
				((TextView) estateView.findViewById(R.id.inner_price)).setText(estate.getValue("APrice"));
				// The unit is shown only when the price is an integer, so a non-numeric price text
				// stands alone.
				if (DataUtils.isInteger(estate.getValue("APrice"))) {
					((TextView) estateView.findViewById(R.id.inner_unit)).setText(estate.getValue("APriceUnit"));
				} else {
					((TextView) estateView.findViewById(R.id.inner_unit)).setText("");
				}
				tagStyle.addTags((LinearLayout) estateView.findViewById(R.id.inner_tabs), 
						estate.getValue("Tag_Info"));
				((TextView) estateView.findViewById(R.id.inner_desc)).setText(estate.getValue("Address"));
				// EstateClickListener reads this tag to get the estate's EstateID.
				estateView.setTag(estate);
				estateView.setOnClickListener(clickListener);
				String url = estate.getValue("DefaultImg");
				img.getWidth();
				img.getHeight();
				imageLoader.displayImage(App.getSmallThumbUrl(url), img);
				estatesLayout.addView(estateView);
				// Adds a divider after every row, including the last.
				estatesLayout.addView(getLayoutInflater().inflate(R.layout._line, null), lineParams);
			}
		}
		// infoView starts INVISIBLE, so the empty layout is hidden until data is bound.
		infoView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Guards keep repeated onActivityCreated calls from adding a second title bar or scroll
		// view; the load task still runs every time.
		if (titleBarView == null) {
			titleBarView = addTitlebar(0, "看房团详情", true);
			TextView rightText = (TextView) titleBarView.findViewById(
					R.id.titlebar_righttext);
			rightText.setText("报名须知");
			rightText.setOnClickListener(this);
			rightText.setVisibility(View.VISIBLE);
			View view = titleBarView.findViewById(R.id.titlebar_title);
			rightText.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
			// Equal side margins the width of the right text keep the title centred and clear of
			// it.
			params.leftMargin = params.rightMargin = rightText.getMeasuredWidth();
		}
		if (infoView == null) {
			infoView = getLayoutInflater().inflate(R.layout.condo_tour_info, null);
			infoView.setVisibility(View.INVISIBLE);
			MyScrollView scrollView = new MyScrollView(context);
			scrollView.addView(infoView);
			layoutRoot.addView(scrollView, DisplayUtils.createMatchParentParams());
			mapView = (MyMapView) infoView.findViewById(R.id.map);
			// Passes the scroll view to the map, which MyMapView presumably uses to manage touch
			// between the map and scrolling.
			mapView.setParentViewGroup(scrollView);
			// The map view must get onCreate before getMap and before the resume, pause and
			// destroy calls forwarded below.
			mapView.onCreate(this.savedInstanceState);
			mapView.setOnClickListener(new CondoTourDetailClickListener(this));
			map = mapView.getMap();
			map.getUiSettings().setMyLocationButtonEnabled(false);
			map.setMyLocationEnabled(false);
			map.setOnMapClickListener(new MapClickListener3(this));
			map.setOnMarkerClickListener(new MarkerClickListener2(this));
		}
		loadTask = new GroupDetailTask2(this, context);
		loadTask.setProgressDialog("正在加载中");
		loadTask.execute();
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
		case R.id.inner_btn_2:
			Intent data = new Intent();
			// The three call and detail buttons get this listener only in showGroupInfo, after
			// group is set, so group is not null in those cases.
			data.putExtra("HouseGroup_ID", group.getValue("HouseGroup_ID"));
			EstateInfoAct.startForResult(getMyBaseAct(), "CondoTour", 
					6, data);
			break;
		case R.id.inner_btn:
			call("是否拨打电话，线路咨询？", group.getValue("Help_Tel"));
			break;
		case R.id.inner_btn_call_leader://点击叫领团人Button
			call("是否呼叫领团人？", group.getValue("ContactsTel"));
			break;
		case R.id.titlebar_righttext:
			// The title-bar text is clickable from onActivityCreated, before any load completes,
			// hence the null check.
			if (group != null) {
				OtherAct.startWithRecord(getMyBaseAct(), "ShowUrl", 
						OtherAct.buildUrlParams("报名须知", 
								group.getValue("ShowGroupNoticeUrl"), 
								WeChatHelper.buildShareParams("报名须知", 
										group.getValue("ShowGroupNoticeUrl"), null, "")));
			}
			break;
		case R.id.layout_process:
			if (group != null) {
				OtherAct.startWithRecord(getMyBaseAct(), "ShowText", 
						OtherAct.buildTextParams("活动流程", group.getValue("ProcessInfo")));
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.savedInstanceState = savedInstanceState;
	}

	@Override
	public void onDestroy() {
		//标准化删除任务
		removeTask(loadTask);
		if (mapView != null) {
			mapView.onDestroy();
		}
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Forwarded to the map view, which needs the host's pause and resume calls.
		if (mapView != null) {
			mapView.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mapView != null) {
			mapView.onResume();
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
