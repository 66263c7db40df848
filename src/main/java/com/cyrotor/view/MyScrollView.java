/*
 * Extends ScrollView so callers can jump to a vertical offset after halting any fling in progress,
 * and so a listener hears the scroll position on every computeScroll pass. The platform's private
 * scroller is fetched by reflection in each constructor and kept as an Object, and the code
 * handles either a Scroller or an OverScroller.
 */
package com.cyrotor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.OverScroller;
import android.widget.ScrollView;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class MyScrollView extends ScrollView {
	private ScrollChangeListener scrollListener;
	private Object scroller;

	public MyScrollView(Context context) {
		super(context);
		initScroller();
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScroller();
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initScroller();
	}

	// Grabs ScrollView's private scroller so a running fling can be stopped
	private void initScroller() {
		try {
			Field field = ScrollView.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			// If the field lookup fails, scroller stays null and stopAndScrollTo just scrolls
			// without aborting anything.
			this.scroller = field.get(this);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.toString() + " " + e.getMessage());
		}
	}

	public final void stopAndScrollTo(int t) {
		if (this.scroller != null) {
			if ((this.scroller instanceof Scroller)) {
				Scroller plainScroller = (Scroller) this.scroller;
				if (!plainScroller.isFinished())
					plainScroller.abortAnimation();
			} else {
				try {
					if (((this.scroller instanceof OverScroller))) {
						OverScroller overScroller = (OverScroller) this.scroller;
						if (!overScroller.isFinished())
							overScroller.abortAnimation();
					}
				} catch (Exception e) {

				}
			}

		}
		// Aborting first stops a running fling from carrying the view away from t right after the
		// jump; x is always 0.
		super.scrollTo(0, t);
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if (this.scrollListener != null) {
			ScrollChangeListener listener = this.scrollListener;
			getScrollX();
			// Called on every computeScroll pass, not only when the offset changes, so the
			// listener can receive the same value repeatedly.
			listener.onScrollChanged(this, getScrollY());
		}
	}

	public void setOnScroll(ScrollChangeListener scrollChangeListener) {
		this.scrollListener = scrollChangeListener;
	}
}
