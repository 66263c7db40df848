/*
 * Horizontal scroll view that takes over a touch stream only when both its built-in intercept
 * logic and a gesture detector bound to an HScrollGestureListener return true.
 */
package com.cyrotor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 横向滚动视图，仅当手势检测器也认可时才拦截触摸事件。
 */
public class CustomHScrollView extends HorizontalScrollView {

	private GestureDetector gestureDetector;

	public CustomHScrollView(Context context) {
		super(context);
		// Each constructor builds the detector the same way and sets the fading edge length to 0,
		// so no edge fade is drawn.
		gestureDetector = new GestureDetector(new HScrollGestureListener(this));
		setFadingEdgeLength(0);
	}

	public CustomHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(new HScrollGestureListener(this));
		setFadingEdgeLength(0);
	}

	public CustomHScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		gestureDetector = new GestureDetector(new HScrollGestureListener(this));
		setFadingEdgeLength(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Both must agree; the detector sees every event, whether or not the parent would intercept it.
		return super.onInterceptTouchEvent(ev) & gestureDetector.onTouchEvent(ev);
	}

}
