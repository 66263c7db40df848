/*
 * Shows a map centred on a house, with a row of nine category buttons that search for nearby
 * points of interest and draw a pin for each result. onActivityCreated builds the view once,
 * starts location updates, centres the camera on the house's "Y"/"X" coordinates and adds a
 * labelled center marker. A category tap in PoiTypeClickListener shows a progress dialog and
 * starts an async search. Its results come back to onPoiSearched, which clears the map, redraws
 * the center marker and adds the pins. Tapping a pin requests details, which
 * onPoiItemDetailSearched writes into that pin's snippet. The MapView is forwarded the fragment's
 * create, resume, pause, save and destroy calls.
 */
package com.cyrotor.centahouse.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.overlay.PoiOverlay;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.cyrotor.base.BaseFragment;
import com.cyrotor.centahouse.R;
import com.ui.widget.JsonNode;
import com.util.DialogUtils;
import com.util.DisplayUtils;
import com.util.NumberUtils;

import java.util.List;

public final class PoiMapFragment extends BaseFragment implements AMapLocationListener, AMap.InfoWindowAdapter, AMap.OnCameraChangeListener, AMap.OnInfoWindowClickListener, AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, AMap.OnMarkerDragListener, PoiSearch.OnPoiSearchListener {

    /**
     * Button labels. Index i in this array and in the four arrays below refers to the same
     * category, so all five must keep the same order and length.
     */
    private static final String poiCategoryNames[] = {"银行", "公交", "地铁", "教育", "医院", "休闲", "购物", "健身", "美食"};
    /**
     * Search keyword for each category, looked up by the tapped button's tag index.
     */
    static final String poiCategoryKeywords[] = {"银行", "公交", "地铁", "教育", "医院", "休闲", "购物", "健身", "美食"};
    /**
     * Button icon for an unselected category; PoiTypeClickListener swaps it with poiIconsSelected.
     */
    static final int poiIconsNormal[] = {R.drawable.map_bank_normal, R.drawable.map_bus_normal, R.drawable.map_subway_normal, R.drawable.map_education_normal, R.drawable.map_hospital_normal, R.drawable.map_game_normal, R.drawable.map_shopping_normal, R.drawable.map_sport_normal, R.drawable.map_eating_normal};
    static final int poiIconsSelected[] = {R.drawable.map_bank_selected, R.drawable.map_bus_selected, R.drawable.map_subway_selected, R.drawable.map_education_selected, R.drawable.map_hospital_selected, R.drawable.map_game_selected, R.drawable.map_shopping_selected, R.drawable.map_sport_selected, R.drawable.map_eating_selected};
    /**
     * Pin icon for search results, picked by selectedTypeIndex when the pins are drawn.
     */
    private static final int poiPinIcons[] = {R.drawable.mappin_bank, R.drawable.mappin_transportation, R.drawable.mappin_subway, R.drawable.mappin_education, R.drawable.mappin_hospital, R.drawable.mappin_entertainment, R.drawable.mappin_shopping, R.drawable.mappin_sport, R.drawable.mappin_restaraunt};
    private MapView mapView;
    private AMap map;
    private android.view.View contentView;
    private android.widget.LinearLayout typeLayout;
    /**
     * Obtained in onActivityCreated, then destroyed and set to null in onPause.
     */
    private LocationManagerProxy locationManager = null;
    /**
     * Latest non-null location fix, read by NavigateClickListener.
     */
    AMapLocation currentLocation;
    /**
     * Query of the most recent search. onPoiSearched draws only results whose query equals it, so
     * an older search that finishes late adds no pins.
     */
    PoiSearch.Query query;
    /**
     * House position, set in onActivityCreated; it places the center marker and is the middle of
     * the search area.
     */
    LatLng center;
    /**
     * Built lazily by the first category tap and reused for every later search.
     */
    Dialog progressDialog = null;
    private PoiResult poiResult;
    /**
     * Results of the last accepted search; onMarkerClick acts only while this list is non-empty.
     */
    private List poiItems;
    private PoiOverlay poiOverlay;
    /**
     * Pin tapped last; the detail callback writes its snippet and opens its info window.
     */
    private Marker selectedMarker;
    /**
     * Searcher of the latest search, also used for detail lookups on tapped pins.
     */
    PoiSearch poiSearch;
    /**
     * -1 means no category has been chosen yet. A tap sets it before a search starts, so
     * onPoiSearched can index poiPinIcons with it.
     */
    int selectedTypeIndex = -1;
    LinearLayout[] typeViews = new LinearLayout[poiCategoryNames.length];
    /**
     * [0] is the text color of an unselected button and [1] the color of the selected one.
     */
    int[] typeTextColors = new int[]{DisplayUtils.resources.getColor(R.color.text_222222), DisplayUtils.resources.getColor(R.color.bg_titlebar)};
    /**
     * A single listener shared by all nine buttons; it tells them apart by the button's tag.
     */
    private android.view.View.OnClickListener typeClickListener = new PoiTypeClickListener(this);
    /**
     * House record, read through the keys "Describe" (label), "Y" (latitude) and "X" (longitude).
     */
    JsonNode houseInfo;

    public PoiMapFragment(JsonNode houseInfo) {
        super();
        this.houseInfo = houseInfo;
    }

    private void addCenterMarker() {
        // Clears every marker on the map, so calling this before drawing new pins also removes the
        // previous search's pins.
        map.clear();
        Context context = this.context;
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        TextView tv_center = new TextView(context);
        tv_center.setTextColor(Color.WHITE);
        tv_center.setGravity(Gravity.CENTER);
        tv_center.setTextSize(12F);
        linearLayout.addView(tv_center);
        tv_center.setText(houseInfo.getValueOrEmpty("Describe"));
        linearLayout.setBackgroundResource(R.drawable.bg_overitem);
        // The marker icon is rendered from this view: the house's "Describe" text in white on a
        // bubble background.
        linearLayout.setTag(houseInfo);
        // The view is stored as the marker's object so onMarkerClick can tell the center marker
        // apart from POI pins, whose object is a PoiItem.
        map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromView(linearLayout)).position(center)).setObject(linearLayout);
    }

    private void dismissProgress() {
        // The dialog is created only on the first category tap, so this does nothing before any
        // search has run.
        if (this.progressDialog != null)
            this.progressDialog.dismiss();
    }

    public final View getInfoContents(Marker marker) {
        return null;
    }

    public final View getInfoWindow(Marker marker) {
        return null;
    }

    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // The view hierarchy and buttons are built only once. Location, map and camera setup below
        // run on every call.
        if (contentView == null) {
            android.view.LayoutInflater inflater = getLayoutInflater();
            contentView = inflater.inflate(R.layout.map_location, null);
            typeLayout = (LinearLayout) contentView.findViewById(R.id.layout_types);
            ((TextView) contentView.findViewById(R.id.titlebar_title)).setText("地图");
            View view = contentView.findViewById(R.id.titlebar_back);
            view.setVisibility(View.VISIBLE);
            // Back taps go to onClick. The title is registered too, but onClick acts only on the
            // back id.
            view.setOnClickListener(this);
            view = (TextView) contentView.findViewById(R.id.titlebar_righttext);
            ((TextView) view).setText("导航");
            view.setOnClickListener(new NavigateClickListener(this));
            view.setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.titlebar_title).setOnClickListener(this);
            mapView = (MapView) contentView.findViewById(R.id.map);
            layoutRoot.addView(contentView, DisplayUtils.createMatchParentParams());
            int padding = DisplayUtils.getDimensionPixels(R.dimen.dp_12);
            // Zero width with a weight, so the nine buttons share the row's width.
            android.widget.LinearLayout.LayoutParams itemLayout = DisplayUtils.createWeightedLayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            android.widget.LinearLayout.LayoutParams itemHeader = DisplayUtils.createLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            android.widget.LinearLayout.LayoutParams itemIcon = DisplayUtils.createLayoutParams(DisplayUtils.getDimensionPixels(R.dimen.dp_28), DisplayUtils.getDimensionPixels(R.dimen.dp_28));
            // Each button holds its icon as child 0 and its label as child 1, and
            // PoiTypeClickListener relies on that child order.
            for (int i = 0, length = poiCategoryNames.length; i < length; i++) {
                android.widget.LinearLayout itemView = new LinearLayout(context);
                itemView.setOrientation(LinearLayout.VERTICAL);
                itemView.setGravity(Gravity.CENTER);
                itemView.setPadding(padding, 0, padding, 0);
                android.widget.ImageView iv = new ImageView(context);
                iv.setImageResource(poiIconsNormal[i]);
                itemView.addView(iv, itemIcon);
                TextView tv = new TextView(context);
                tv.setText(poiCategoryNames[i]);
                tv.setTextSize(10f);
                tv.setTextColor(typeTextColors[0]);

                itemView.setOnClickListener(typeClickListener);
                // The tag holds the category index, which PoiTypeClickListener reads back.
                itemView.setTag(i);
                itemView.addView(tv, itemHeader);
                typeViews[i] = itemView;
                typeLayout.addView(itemView, itemLayout);
            }
        }
        locationManager = LocationManagerProxy.getInstance(getMyBaseAct());
        // Updates go through the "lbs" provider with a 2000 ms minimum interval and a 10 m minimum
        // distance, and are delivered to onLocationChanged(AMapLocation).
        locationManager.requestLocationUpdates("lbs", 2000, 10, this);
        // The MapView has to receive onCreate before getMap is called below.
        mapView.onCreate(bundle);
        // Listeners are registered only once for each map instance; the camera listener is set
        // again on every call.
        if (map == null) {
            map = mapView.getMap();
            map.setOnMarkerDragListener(this);
            map.setOnMapLoadedListener(this);
            map.setOnMarkerClickListener(this);
            map.setOnInfoWindowClickListener(this);
            map.setInfoWindowAdapter(this);
            UiSettings settings = map.getUiSettings();
            settings.setZoomControlsEnabled(false);
            map.setOnMapClickListener(new NoOpMapClickListener(this));
        }
        map.setOnCameraChangeListener(this);

        // For example, Y "31.23" and X "121.47" give LatLng(31.23, 121.47).
        center = new LatLng(NumberUtils.toDoubleSafe(houseInfo.getValue("Y")), NumberUtils.toDoubleSafe(houseInfo.getValue("X")));

        // Zoom level 14 around the house.
        CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(center, 14F);
        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        // Called after the camera animation has started, so the house marker is present even
        // before any search.
        addCenterMarker();
    }

    public final void onCameraChange(CameraPosition cameraPosition) {
    }

    public final void onCameraChangeFinish(CameraPosition cameraPosition) {
    }

    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_back: {
                // Only the back button is handled; any other id falls through without doing
                // anything.
                exit();
                break;
            }
        }
    }

    public final void onDestroy() {
        super.onDestroy();
        // The MapView is destroyed after the fragment's own teardown.
        mapView.onDestroy();
    }

    public final void onInfoWindowClick(Marker marker) {
    }

    public final void onLocationChanged(Location location) {
    }

    public final void onLocationChanged(AMapLocation aMapLocation) {
        // Null callbacks are ignored, so the previous fix is kept.
        if (aMapLocation != null) {
            currentLocation = aMapLocation;
        }
    }

    public final void onMapLoaded() {
    }

    public final boolean onMarkerClick(Marker marker) {
        // Acts only on POI pins after a successful search. It starts an async detail lookup whose
        // result arrives in onPoiItemDetailSearched.
        if (poiOverlay != null && poiItems != null && poiItems.size() > 0 && marker.getObject() instanceof PoiItem) {
            this.selectedMarker = marker;
            // Each POI pin carries its PoiItem as object, set when the pins are drawn in
            // onPoiSearched.
            PoiItem item = (PoiItem) marker.getObject();
            String poiId = item.getPoiId();
            if (poiSearch != null && poiId != null)
                poiSearch.searchPOIDetailAsyn(poiId);
        }

        // only the center marker carries its view as object
        boolean handled;
        // Returns true for the center marker, which tells the map the click was consumed, and
        // false for pins, which get the map's default handling.
        if (marker.getObject() instanceof LinearLayout) {
            marker.getObject();
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    public final void onMarkerDrag(Marker marker) {
    }

    public final void onMarkerDragEnd(Marker marker) {
    }

    public final void onMarkerDragStart(Marker marker) {
    }

    public final void onPause() {
        super.onPause();
        if (locationManager != null) {
            // Stops location updates and releases the proxy; the null check covers a pause after
            // one that already released it.
            locationManager.removeUpdates(this);
            locationManager.destory();
        }
        locationManager = null;
        mapView.onPause();
    }

    public final void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int i) {
        // The dialog is dismissed before any outcome is examined, so every result code closes it.
        dismissProgress();
        if (i == 0) {
            if (poiItemDetail != null) {
                if (selectedMarker != null) {
                    StringBuffer detailBuffer = new StringBuffer(poiItemDetail.getSnippet());
                    // If there is at least one group-buy or discount, the text is the snippet plus
                    // the first one of each. For example, a snippet "Main St" with one discount
                    // "10% off" becomes "Main St\n优惠：10% off". Otherwise the text is address,
                    // phone and type lines.
                    if (poiItemDetail.getGroupbuys() != null && poiItemDetail.getGroupbuys().size() > 0 || poiItemDetail.getDiscounts() != null && poiItemDetail.getDiscounts().size() > 0) {
                        if (poiItemDetail.getGroupbuys() != null && poiItemDetail.getGroupbuys().size() > 0) {
                            detailBuffer.append("\n团购：" + poiItemDetail.getGroupbuys().get(0).getDetail());
                        }
                        if (poiItemDetail.getDiscounts() != null && poiItemDetail.getDiscounts().size() > 0) {
                            detailBuffer.append("\n优惠：" + poiItemDetail.getDiscounts().get(0).getDetail());
                        }
                    } else {
                        detailBuffer = new StringBuffer("地址：" + poiItemDetail.getSnippet() + "\n" + "电话：" + poiItemDetail.getTel() + "\n" + "类型：" + poiItemDetail.getTypeDes());
                    }
                    // The text is written only when a deep type is present; otherwise a toast is
                    // shown. The info window opens either way, showing the pin's current snippet.
                    if (poiItemDetail.getDeepType() != null)
                        selectedMarker.setSnippet(detailBuffer.toString());
                    else
                        DialogUtils.showToast(context, "对不起，没有搜索到相关数据！");
                    selectedMarker.showInfoWindow();
                }
            } else {
                DialogUtils.showToast(context, "对不起，没有搜索到相关数据！");
            }
        } else if (i == 27) {
            // Code 27 gets the network-failure toast, code 32 the key toast, and any other
            // non-zero code the generic one.
            DialogUtils.showToast(context, "搜索失败,请检查网络连接！");
        } else if (i == 32) {
            DialogUtils.showToast(context, "key验证无效！");
        } else {
            DialogUtils.showToast(context, "未知错误，请稍后重试！");
        }
    }

    public final void onPoiSearched(PoiResult result, int i) {
        dismissProgress();
        // The map is cleared and the center marker redrawn before the result code is checked, so
        // old pins disappear even when the search fails.
        addCenterMarker();
        if (i == 0) {
            if (result == null || result.getQuery() == null) {
                DialogUtils.showToast(context, "对不起，没有搜索到相关数据！");
                return;
            }
            // A result for any query other than the latest one is dropped without a toast.
            if (result.getQuery().equals(this.query)) {
                poiResult = result;
                poiItems = poiResult.getPois();
                List list = poiResult.getSearchSuggestionCitys();
                if (poiItems != null && poiItems.size() > 0) {
                    List itemList = this.poiItems;
                    // The overlay is created but the pins are drawn by hand below; onMarkerClick
                    // checks that poiOverlay is non-null.
                    poiOverlay = new PoiOverlay(map, itemList);

                    // Decoded once and shared by every pin of this search; the icon comes from the
                    // category that started the search.
                    BitmapDescriptor bmTemp = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), poiPinIcons[selectedTypeIndex]));
                    int lens = itemList.size();
                    for (int i1 = 0; i1 < lens; i1++) {
                        PoiItem item = (PoiItem) itemList.get(i1);

                        MarkerOptions optionstemp = new MarkerOptions().icon(bmTemp).position(new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude()));
                        Marker marker = map.addMarker(optionstemp);

                        // The snippet starts as the POI title, and a later detail lookup can
                        // replace it.
                        marker.setSnippet(item.getTitle());
                        marker.setObject(item);
                    }
                    return;
                }
                if (list != null && list.size() > 0) {
                    DialogUtils.showToast(context, "对不起，没有搜索到相关数据！");
                    return;
                } else {
                    DialogUtils.showToast(context, "对不起，没有搜索到相关数据！");
                    return;
                }
            }
        } else if (i == 27) {
            DialogUtils.showToast(context, "搜索失败,请检查网络连接！");
            return;
        } else if (i == 32) {
            DialogUtils.showToast(context, "key验证无效！");
            return;
        } else {
            DialogUtils.showToast(context, "未知错误，请稍后重试！");
            return;
        }
    }

    public final void onProviderDisabled(String s) {
    }

    public final void onProviderEnabled(String s) {
    }

    public final void onResume() {
        super.onResume();
        // Forwarded so the MapView resumes its drawing together with the fragment.
        mapView.onResume();
    }

    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Lets the MapView store its own state in the same bundle that onActivityCreated passes
        // back to mapView.onCreate.
        mapView.onSaveInstanceState(bundle);
    }

    public final void onStatusChanged(String s, int i, Bundle bundle) {
    }

    public final void onStop() {
        super.onStop();
    }
}
