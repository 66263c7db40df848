/*
 * Shows estates, or district totals, as text markers around the map camera and reloads them
 * whenever the camera settles. onActivityCreated builds the views once, wires the map listeners
 * and moves to the city's configured point. Each finished camera move calls queryEstates, which
 * runs an EstateMapQueryTask whose reply renderResult turns into markers. Filter choices and
 * marker taps move the camera. searchBusLine runs a two-step bus-line search, first by name and
 * then by id, and keeps the result in busLines so it is redrawn on every render.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.InfoWindowAdapter;
import com.amap.api.maps2d.AMap.OnCameraChangeListener;
import com.amap.api.maps2d.AMap.OnInfoWindowClickListener;
import com.amap.api.maps2d.AMap.OnMapLoadedListener;
import com.amap.api.maps2d.AMap.OnMarkerClickListener;
import com.amap.api.maps2d.AMap.OnMarkerDragListener;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusLineQuery;
import com.amap.api.services.busline.BusLineResult;
import com.amap.api.services.busline.BusLineSearch;
import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.util.AppColors;
import com.util.DataUtils;
import com.util.DialogUtils;
import com.util.DisplayUtils;
import com.util.NumberUtils;
import com.ui.widget.JsonNode;
import com.cyrotor.base.BaseFragment;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.EstateInfoAct;
import com.cyrotor.centahouse.R;
import com.cyrotor.view.ConditionView;

import java.util.List;

public final class MapHouseFragment extends BaseFragment implements InfoWindowAdapter,
	OnCameraChangeListener, OnInfoWindowClickListener, OnMapLoadedListener, OnMarkerClickListener,
	OnMarkerDragListener, BusLineSearch.OnBusLineSearchListener {
    AMap aMap;
    private BusLineQuery busLineQuery;
    private BusLineResult busLineResult;
    CameraPosition cameraPosition;
    ConditionView conditionView;
    ViewGroup infoContainer;
    private String lineName;
    /**
     * Non-null while a bus line should be drawn; only its first item is drawn.
     */
    List<BusLineItem> busLines = null;
    private FrameLayout pullDownMenuView;
    /**
     * Holds the filter terms from the first reply; while it is null, every query asks the server
     * for the terms again.
     */
    List searchList;
    // Set when the camera is moved programmatically so the next camera change does not trigger a query
    private boolean suppressNextQuery;
    HttpTask queryTask;
    private View rootView;
    private MapView mapView;
    /**
     * Holds the last successful reply, so refreshResult can redraw the markers without a new
     * request.
     */
    private ResultInfo queryResult;
    private static int markerSizePx = DisplayUtils.getDimensionPixels(R.dimen.dp_60);
    private static Typeface boldTypeface = Typeface.defaultFromStyle(Typeface.BOLD);
    // Transparent 1x1 icon used to hide the bus line's station markers
    public static final BitmapDescriptor blankIcon = BitmapDescriptorFactory.fromBitmap(Bitmap
	    .createBitmap(1, 1, Bitmap.Config.ALPHA_8));

    /**
     * Builds the view that becomes a marker's bitmap. Level 1 is a circle at least 60dp square,
     * with the estate count in bold 17sp above the district name. Any other level stacks the
     * estate name over APrices at 11sp. The JsonNode is tagged on the container so onMarkerClick
     * can read it back.
     */
    private static LinearLayout createMarkerView(Context context, int level, JsonNode value) {
	LinearLayout container = new LinearLayout(context);
	container.setOrientation(LinearLayout.VERTICAL);
	container.setGravity(Gravity.CENTER);
	container.setTag(value);
	TextView textView1 = new TextView(context);
	textView1.setTextColor(Color.WHITE);
	textView1.setGravity(Gravity.CENTER);
	textView1.setTag(value);
	TextView textView2 = new TextView(context);
	textView2.setTextColor(Color.WHITE);
	textView2.setGravity(Gravity.CENTER);
	textView2.setTypeface(boldTypeface);
	if (level == 1) {
	    textView1.setTextSize(11);
	    textView2.setTextSize(17);
	    container.setMinimumWidth(markerSizePx);
	    container.setMinimumHeight(markerSizePx);
	    textView1.setText(value.getValueOrEmpty("DistrictName"));
	    textView2.setText(value.getValueOrEmpty("EstateCount"));
	    container.addView(textView2);
	    container.addView(textView1);
	    container.setBackgroundResource(R.drawable.bg_overitem_circle);
	} else {
	    textView1.setTextSize(11);
	    textView2.setTextSize(11);
	    textView1.setText(value.getValueOrEmpty("EstateName"));
	    textView2.setText(value.getValueOrEmpty("APrices"));
	    container.addView(textView1);
	    container.addView(textView2);
	    container.setBackgroundResource(R.drawable.bg_overitem);
	}
	return container;
    }

    /**
     * Returns the fixed query type sent as QueryType with every estate request.
     */
    public static String getQueryType() {
	return "011";
    }

    void renderResult(ResultInfo resultInfo) {
	this.queryResult = resultInfo;
	// Until the filter panel has children, a reply must carry SearchItem terms; without them the
	// method returns and nothing is drawn.
	if (conditionView.getChildCount() <= 0) {
	    List searchItemList = resultInfo.data.getChildList("SearchItem");
	    if (searchItemList == null || searchItemList.size() == 0) {
		return;
	    }
	    searchList = searchItemList;
	    conditionView.setSearchList(searchList);
	    conditionView.setVisibility(View.VISIBLE);
	}
	JsonNode obj = resultInfo.data.getChild("Obj");
	if (obj != null) {
	    String returnType = resultInfo.data.getValue("ReturnType");
	    List itemList = obj.getChildList("rows");
	    if (aMap != null) {
		// clear removes every marker and overlay, so the bus line is rebuilt from busLines before
		// the new markers are added.
		aMap.clear();
		if (busLines != null) {
		    CustomBusLineOverlay overlay = new CustomBusLineOverlay(this, context, aMap, busLines.get(0));
		    overlay.removeFromMap();
		    overlay.addToMap();
		}
		if (!DataUtils.isEmpty(itemList)) {
		    // DistrictInfo rows become centred circle markers at DistrictYPoint/DistrictXPoint.
		    // Other rows become estate markers at YPoint/XPoint with the default anchor.
		    if ("DistrictInfo".equals(returnType)) {
			for (int i = 0, size = itemList.size(); i < size; i++) {
			    JsonNode value = (JsonNode) itemList.get(i);
			    LinearLayout linearLayout = createMarkerView(context, 1, value);
			    BitmapDescriptor icon = BitmapDescriptorFactory.fromView(linearLayout);
			    MarkerOptions options = new MarkerOptions().icon(icon).position(
				    new LatLng(NumberUtils.toDoubleSafe(value.getValue("DistrictYPoint")),
					    NumberUtils.toDoubleSafe(value.getValue("DistrictXPoint"))))
				    .anchor(0.5f, 0.5f);
			    // The view is stored as the marker's object, and onMarkerClick acts only on
			    // markers whose object is a LinearLayout.
			    aMap.addMarker(options).setObject(linearLayout);
			}
		    } else {
			for (int i = 0, size = itemList.size(); i < size; i++) {
			    JsonNode value = (JsonNode) itemList.get(i);
			    LinearLayout linearLayout = createMarkerView(context, 0, value);
			    BitmapDescriptor icon = BitmapDescriptorFactory.fromView(linearLayout);
			    MarkerOptions options = new MarkerOptions().icon(icon).position(
				    new LatLng(NumberUtils.toDoubleSafe(value.getValue("YPoint")),
					    NumberUtils.toDoubleSafe(value.getValue("XPoint"))));
			    aMap.addMarker(options).setObject(linearLayout);
			}
		    }
		}
	    }
	}
    }

    final void refreshResult() {
	renderResult(queryResult);
    }

    final void queryEstates() {
	// The running query is passed to removeTask before the new task is stored in queryTask and
	// started with a progress dialog.
	removeTask(queryTask);
	EstateMapQueryTask queryTask = new EstateMapQueryTask(this, context);
	this.queryTask = queryTask;
	queryTask.setProgressDialog("正在加载中");
	queryTask.execute();
    }

    // Distance in kilometres from the top-left corner of the map to the camera target
    final float getSearchDistance() {
	// calculateLineDistance returns metres, so a corner 4,500 m from the target gives 4.5.
	return AMapUtils.calculateLineDistance(aMap.getProjection().fromScreenLocation(new Point(0, 0)),
		cameraPosition.target) / 1000.0F;
    }

    public final void moveCamera(CameraPosition position) {
	// cameraPosition is updated before the animation, so a query started right away already uses
	// the new target and zoom.
	cameraPosition = position;
	aMap.animateCamera(CameraUpdateFactory.newCameraPosition(position));
    }

    public final void searchBusLine(String name) {
	// Empty names and the line already requested are ignored. lineName is stored before the search
	// finishes, so repeating the same name does nothing even when no line was found.
	if (DataUtils.isEmptyString(name)) {
	    return;
	}
	if (name.equals(lineName)) {
	    return;
	}
	lineName = name;
	// The first stage searches by line name in the configured city, one page of up to 10 lines;
	// results arrive in onBusLineSearched.
	busLineQuery = new BusLineQuery(name, BusLineQuery.SearchType.BY_LINE_NAME, App.getSetting("CityName"));
	busLineQuery.setPageSize(10);
	busLineQuery.setPageNumber(0);
	BusLineSearch poiSearch = new BusLineSearch(context, busLineQuery);
	poiSearch.setOnBusLineSearchListener(this);
	poiSearch.searchBusLineAsyn();
    }

    @Override
    public final View getInfoContents(Marker marker) {
	// Returning null from both adapter methods leaves info windows to the map's default rendering.
	return null;
    }

    @Override
    public final View getInfoWindow(Marker marker) {
	return null;
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
	super.onActivityCreated(bundle);
	// The view tree is inflated only once and reused on later calls, while mapView.onCreate still
	// runs every time.
	if (rootView == null) {
	    rootView = getLayoutInflater().inflate(R.layout.map_house_list, null);
	    ((TextView) rootView.findViewById(R.id.titlebar_title)).setText("地图找房");
	    View titlebarBackView = rootView.findViewById(R.id.titlebar_back);
	    titlebarBackView.setVisibility(View.VISIBLE);
	    titlebarBackView.setOnClickListener(this);
	    rootView.findViewById(R.id.titlebar_title).setOnClickListener(this);
	    infoContainer = (ViewGroup) rootView.findViewById(R.id.scrollview);
	    pullDownMenuView = ((FrameLayout) rootView.findViewById(R.id.pulldownmenu));
	    mapView = ((MapView) rootView.findViewById(R.id.map));
	    conditionView = (ConditionView) rootView.findViewById(R.id.layout_condition);
	    conditionView.setBackgroundColor(AppColors.colorOffWhite);
	    conditionView.setPullMenuView(pullDownMenuView);
	    conditionView.setCallback(new ConditionCallback(this));
	    layoutRoot.addView(rootView, DisplayUtils.createMatchParentParams());
	}
	mapView.onCreate(bundle);
	// Listeners other than the camera listener are attached only the first time the AMap is
	// obtained.
	if (aMap == null) {
	    aMap = mapView.getMap();
	    aMap.setOnMarkerDragListener(this);
	    aMap.setOnMapLoadedListener(this);
	    aMap.setOnMarkerClickListener(this);
	    aMap.setOnInfoWindowClickListener(this);
	    aMap.setInfoWindowAdapter(this);
	    aMap.getUiSettings().setZoomControlsEnabled(false);
	    aMap.setOnMapClickListener(new MapClickListener2(this));
	}
	// The camera listener is set on every call, and its onCameraChangeFinish is what starts estate
	// queries after the camera moves.
	aMap.setOnCameraChangeListener(this);
	moveCamera(CameraPosition.fromLatLngZoom(new LatLng(NumberUtils.toDoubleSafe(App
		.getSetting("YPoint")), NumberUtils.toDoubleSafe(App.getSetting("XPoint"))),
		10.0F));
    }

    @Override
    public final void onBusLineSearched(BusLineResult result, int rCode) {
	// Only rCode 0 processes the result; 27, 32 and any other code each show their own toast.
	if (rCode == 0) {
	    // A null result, or one for a query other than the current busLineQuery, falls through to
	    // the not-found toast.
	    if ((result != null) && (result.getQuery() != null) && (result.getQuery().equals(this.busLineQuery))) {
		if (result.getQuery().getCategory() == BusLineQuery.SearchType.BY_LINE_NAME) {
		    // In the name stage, the first matching line's id starts a second search by id; a name
		    // search with no lines does nothing further.
		    if ((result.getPageCount() > 0) && (result.getBusLines() != null)
			    && (result.getBusLines().size() > 0)) {
			this.busLineResult = result;
			String busLineID = result.getBusLines().get(0).getBusLineId();
			this.busLineQuery = new BusLineQuery(busLineID, BusLineQuery.SearchType.BY_LINE_ID,
				App.getSetting("CityName"));
			BusLineSearch busLineSearch = new BusLineSearch(this.context, this.busLineQuery);
			busLineSearch.setOnBusLineSearchListener(this);
			busLineSearch.searchBusLineAsyn();
		    }
		} else if (result.getQuery().getCategory() == BusLineQuery.SearchType.BY_LINE_ID) {
		    // In the id stage, the found lines replace busLines and the last reply is redrawn, so
		    // the overlay appears without reloading estates.
		    this.busLineResult = result;
		    this.busLines = this.busLineResult.getBusLines();
		    this.refreshResult();
		}
	    } else {
		DialogUtils.showToast(context, "对不起，没有搜索到相关数据！");
	    }
	} else if (rCode == 27) {
	    DialogUtils.showToast(context, "搜索失败,请检查网络连接！");
	} else if (rCode == 32) {
	    DialogUtils.showToast(context, "key验证无效！");
	} else {
	    DialogUtils.showToast(context, "未知错误，请稍后重试！");
	}
    }

    @Override
    public final void onCameraChange(CameraPosition position) {
    }

    @Override
    public final void onCameraChangeFinish(CameraPosition position) {
	// The position is stored before querying because EstateMapQueryTask copies cameraPosition when
	// it is built.
	cameraPosition = position;
	if (suppressNextQuery) {
	    suppressNextQuery = false;
	} else {
	    queryEstates();
	}
    }

    @Override
    public final void onClick(View v) {
	switch (v.getId()) {
	case R.id.titlebar_back:
	    exit();
	    break;
	}
    }

    @Override
    public final void onDestroy() {
	// The pending query is removed before the fragment and the map view are torn down.
	removeTask(queryTask);
	super.onDestroy();
	mapView.onDestroy();
    }

    @Override
    public final void onInfoWindowClick(Marker marker) {
	// Shows the info container that a map tap hides.
	infoContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onMapLoaded() {
    }

    /**
     * District markers, whose data has DistrictName, zoom in to 12 on the district. Estate markers
     * recentre at the current zoom and open EstateInfoAct with the EstateID. Only markers carrying
     * a LinearLayout are handled and reported as consumed.
     */
    @Override
    public final boolean onMarkerClick(Marker marker) {
	boolean result = false;
	if (marker.getObject() instanceof LinearLayout) {
	    LinearLayout container = (LinearLayout) marker.getObject();
	    JsonNode data = (JsonNode) container.getTag();
	    if (data.hasValue("DistrictName")) {
		CameraPosition position = CameraPosition.fromLatLngZoom(marker.getPosition(), 12.0F);
		moveCamera(position);
	    } else {
		moveCamera(CameraPosition.fromLatLngZoom(marker.getPosition(), cameraPosition.zoom));
		EstateInfoAct.start(getMyBaseAct(), "info", data.getValue("EstateID"));
	    }
	    result = true;
	}
	return result;
    }

    @Override
    public final void onMarkerDrag(Marker marker) {
    }

    @Override
    public final void onMarkerDragEnd(Marker marker) {
    }

    @Override
    public final void onMarkerDragStart(Marker marker) {
    }

    @Override
    public final void onPause() {
	super.onPause();
	// Lifecycle calls are forwarded to mapView, as a MapView requires from its host.
	mapView.onPause();
    }

    @Override
    public final void onResume() {
	super.onResume();
	mapView.onResume();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
	super.onSaveInstanceState(bundle);
	mapView.onSaveInstanceState(bundle);
    }

    @Override
    public final void onStop() {
	super.onStop();
	// Closes the filter panel's pull-down menu when the screen stops.
	conditionView.hidePullMenu();
    }
}
