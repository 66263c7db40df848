/*
 * Lets the user pick a city, either from a server-loaded list or from the city reported by an AMap
 * location fix. onActivityCreated builds the views once and starts location updates, with a
 * 12-second timeout posted to the handler. On every call it also creates a fresh adapter and runs
 * CityListTask to fill it. onLocationChanged stores the fix in the shared location field, which
 * CityLocateClickListener matches against the adapter's items; run() handles the timeout. Updates
 * stop on the first fix, on timeout, or on pause.
 */
package com.cyrotor.centahouse.fragment;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.base.task.HttpTask;
import com.cyrotor.base.BaseFragment;
import com.cyrotor.centahouse.R;
import com.ui.widget.JsonNode;
import com.ui.widget.ListAdapter;
import com.ui.widget.ViewFactory;
import com.util.DialogUtils;
import com.util.DisplayUtils;

public final class CitySelectFragment extends BaseFragment implements
		ViewFactory, Runnable, AMapLocationListener {

	/**
	 * Last location fix. It stays null until onLocationChanged receives a non-null one, and both
	 * run() and CityLocateClickListener read it.
	 */
	AMapLocation location;

	private View titlebar;
	private View rootView;
	private ListView listView;
	private View allGroup;
	private View currentGroup;
	private View locateItem;
	private HttpTask cityTask;
	/**
	 * Non-null only while updates are active. stopLocation resets it, so the stop can safely be
	 * called more than once.
	 */
	private LocationManagerProxy locationManager = null;
	private Handler handler = new Handler();
	private View.OnClickListener itemClickListener = new CityItemClickListener(
			this);
	/**
	 * True when the picker is shown at app start. The click listeners then launch MainAct instead
	 * of returning a result.
	 */
	boolean fromStart;
	/**
	 * Filled by CityListTask and read by both click listeners to find items by position.
	 */
	ListAdapter cityAdapter;

	public CitySelectFragment(boolean fromStart) {
		this.fromStart = fromStart;
	}
	
	/**
	 * Unregisters this listener and destroys the proxy. It is reached from the first fix, the
	 * timeout, and onPause, and the null check makes repeated calls harmless.
	 */
	private void stopLocation() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destory();
		}
		locationManager = null;
	}
	
	private void setLocatingText(String text) {
		((TextView) locateItem.findViewById(R.id.inner_text)).setText(text);
		locateItem.findViewById(R.id.inner_text).setVisibility(View.VISIBLE);
	}

	/**
	 * Stores the JsonNode as the row's tag so CityItemClickListener can read the chosen city's
	 * values back from the clicked view.
	 */
	@Override
	public final View bindView(int position, View view, Object item) {
		JsonNode node = (JsonNode) item;
		view.setTag(node);
		((TextView) view.findViewById(R.id.inner_text)).setText(node
				.getValue("CityName"));
		return view;
	}

	@Override
	public final View createView(LayoutInflater inflater) {
		View view = getLayoutInflater().inflate(R.layout._default_item, null);
		view.setOnClickListener(itemClickListener);
		return view;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The title bar and the views are built only when missing. Later calls on the same
		// fragment reuse them, and location is requested only the first time.
		if (titlebar == null) {
			titlebar = addTitlebar(0, "选择城市", true);
		}
		if (rootView == null) {
			rootView = getLayoutInflater().inflate(R.layout.select_city, null);
			currentGroup = rootView.findViewById(R.id.group_1);
			allGroup = rootView.findViewById(R.id.group_2);
			locateItem = rootView.findViewById(R.id.item_1);
			 listView = (ListView) rootView.findViewById(R.id.list);
			locateItem.setOnClickListener(this);
			((TextView) currentGroup.findViewById(R.id.inner_text))
					.setText("当前定位城市");
			currentGroup.findViewById(R.id.inner_text).setVisibility(View.GONE);
			((TextView) allGroup.findViewById(R.id.inner_text))
					.setText("所有城市");
			((TextView) locateItem.findViewById(R.id.inner_text))
					.setHint("定位中...");
			locateItem.findViewById(R.id.inner_text)
					.setVisibility(View.GONE);
			// This replaces the listener set on locateItem above, so taps on the located-city row
			// go to CityLocateClickListener.
			locateItem.setOnClickListener(new CityLocateClickListener(this));
			layoutRoot.addView(rootView, DisplayUtils.createMatchParentParams());
			// 开始定位，12秒后检查是否定位成功
			locationManager = LocationManagerProxy.getInstance(getActivity());
			// Requests updates from the "lbs" provider with a 2000 ms interval and a 10 minimum
			// distance. The first non-null fix stops them.
			locationManager.requestLocationUpdates("lbs", 2000, 10, this);
			// After 12000 ms the handler calls run() on this fragment, which reports a timeout if
			// no fix has arrived.
			handler.postDelayed(this, 12000);
		}
		// A new adapter and task are created on every call, so the city list is fetched again even
		// when the views are reused.
		cityAdapter = new ListAdapter(context, null, this);
		listView.setAdapter(cityAdapter);
		cityTask = new CityListTask(this, context);
		cityTask.setProgressDialog("正在加载中");
		cityTask.execute();
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.titlebar_back:
			exit();
			break;
		}
	}

	@Override
	public final void onDestroy() {
		// Removes the pending timeout so run() cannot touch the views after the fragment is
		// destroyed.
		handler.removeCallbacks(this);
		removeTask(cityTask);
		super.onDestroy();
	}
	
	@Override
	public final void onLocationChanged(Location arg0) {
	}

	@Override
	public final void onLocationChanged(AMapLocation aMapLocation) {
		// Only the first non-null fix is kept, because stopLocation ends updates right after the
		// city name is shown.
		if (aMapLocation != null) {
			location = aMapLocation;
			setLocatingText(aMapLocation.getCity());
			stopLocation();
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		// Location is not restarted on resume; it is requested only when the views are first
		// built.
		stopLocation();
	}

	@Override
	public final void onProviderDisabled(String provider) {
	}

	@Override
	public final void onProviderEnabled(String provider) {
	}

	@Override
	public final void onStatusChanged(String provider, int status,
			Bundle extras) {
	}

	@Override
	public final void run() {
		// When a fix arrived in time, location is set and the timeout does nothing.
		if (location == null) {
			DialogUtils
					.showToast(context, "12秒内还没有定位成功，停止定位");
			setLocatingText("12秒内还没有定位成功，停止定位");
			stopLocation();
		}

	}
}
