/*
 * AMap 2D map view for use inside a scrolling container. Every touch that reaches the map asks the
 * registered parent not to intercept, so drags pan the map instead of scrolling the page.
 */
package com.cyrotor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.amap.api.maps2d.MapView;

/**
 * 可放在滚动视图中的地图：触摸地图时禁止父容器拦截事件，地图可拖动
 */
public class MyMapView extends MapView {
	private ViewGroup parentViewGroup;

	public MyMapView(Context context) {
		super(context);
	}

	public MyMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyMapView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * 设置包含地图的滚动容器
	 */
	public void setParentViewGroup(ViewGroup parent) {
		// Until this is called, the map behaves like a plain MapView.
		parentViewGroup = parent;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (parentViewGroup != null) {
			// Requested for every event, not just the first, so the parent cannot take over
			// partway through a drag.
			parentViewGroup.requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}
}
