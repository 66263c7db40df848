/*
 * ViewPager bound to a LoopPagerAdapter that can loop its pages and auto-advance them through an
 * AutoScrollThread. enableInfinite and setAdapter push the loop flag into the adapter;
 * startAutoScroll replaces any running thread, while resetAutoScroll stops the thread but keeps
 * autoPlaying. Both the intercept and touch paths hand events to a TouchListener, by default a
 * PagerTouchListener for this pager.
 */
package com.cyrotor.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {
	StoppableThread loopHelper;
	LoopPagerAdapter pagerAdapter;
	boolean infiniteEnabled;
	boolean autoPlaying;
	private TouchListener touchListener = new PagerTouchListener(this);

	int switchInterval = 5000;
	Handler handler = new Handler();

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final MyViewPager enableInfinite() {
		this.infiniteEnabled = true;
		if (this.pagerAdapter != null) {
			LoopPagerAdapter adapter = this.pagerAdapter;
			// Detaching and reattaching the adapter makes the pager rebuild its pages under the
			// new loop setting.
			setAdapter(null);
			adapter.setLoopEnabled(true);
			setAdapter(adapter);
		}
		return this;
	}

	public final void stopLoop() {
		this.autoPlaying = false;
		resetAutoScroll();
	}

	/**
	 * 开始自动轮播：先停掉正在运行的线程，多于一页时每 switchInterval 毫秒翻一页。
	 */
	public final void startAutoScroll() {
		this.autoPlaying = true;
		resetAutoScroll();
		if (this.pagerAdapter != null && this.pagerAdapter.getCount() > 1) {
			this.loopHelper = new AutoScrollThread(this, switchInterval);
			this.loopHelper.start();
		}
	}

	/**
	 * 只停止滚动线程，保留自动轮播标记（触摸松开后据此恢复）。
	 */
	final void resetAutoScroll() {
		if (this.loopHelper != null) {
			// The thread is only flagged to stop; dropping the reference lets startAutoScroll
			// create a fresh one.
			this.loopHelper.stopped = true;
			this.loopHelper = null;
		}
	}

	/**
	 * goToRealPage, getCurPosition and getTotal dereference pagerAdapter without a null check, so
	 * an adapter must be set first.
	 */
	public final void goToRealPage() {
		if (this.pagerAdapter.getDataCount() > 0)
			setCurrentItem(this.pagerAdapter.getLoopOffset());
	}

	public int getCurPosition() {
		if (this.pagerAdapter.getDataCount() == 0)
			return 0;
		return this.pagerAdapter.getRealPosition(getCurrentItem());
	}

	public int getTotal() {
		return this.pagerAdapter.getDataCount();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (touchListener != null) {
			touchListener.onTouch(ev);
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (touchListener != null) {
			touchListener.onTouch(ev);
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * A plain PagerAdapter passed here bypasses the pagerAdapter field, so the paging helpers keep
	 * using the previous loop adapter.
	 */
	@Override
	@Deprecated
	public final void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
	}

	public void setAdapter(LoopPagerAdapter adapter) {
		this.pagerAdapter = adapter;
		if (this.pagerAdapter != null)
			this.pagerAdapter.setLoopEnabled(infiniteEnabled);
		super.setAdapter(this.pagerAdapter);
	}

	public void setMyOnTouch(TouchListener listener){
		this.touchListener = listener;
	}

}
