/*
 * Implements a pull-up door: an outside caller feeds touch events to handleTouch, which scrolls
 * the content upward with the finger. On release, settle either slides the content fully
 * off-screen with the accelerate scroller or springs it back to zero with the bounce scroller.
 * computeScroll drives whichever scroller is active and hides the view once an open animation has
 * ended. scheduleClose starts a background thread that waits, then (unless cancelled) opens the
 * door on the main thread and notifies the listener. A new touch-down cancels that wait unless the
 * door is locked.
 */
package com.cyrotor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

public class PullDoorViewNew extends RelativeLayout implements GestureDetector.OnGestureListener {
	private Scroller bounceScroller;
	private Scroller accelerateScroller;
	/**
	 * Points at whichever scroller open or close started last, so computeScroll and touch-down act
	 * on the running animation.
	 */
	private Scroller activeScroller;

	private Context context;

	/**
	 * Read once in init; screenHeight is both the opening distance and, divided by four, the
	 * threshold that decides open versus spring back.
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;
	private int startScrollY;
	private int downY = 0;
	private int currentY;
	private int deltaY;
	private boolean opened = false;
	private boolean enabled = true;
	// 闭合的过程中为true，在下一次触摸产生时为false
	private boolean settling = true;
	/**
	 * Delay, lock and listener are kept from the last scheduleClose so that settle can re-arm the
	 * same timer after a drag that did not open.
	 */
	private int pendingDelay;
	private boolean locked;
	private OnFinishListener finishListener;
	private CancelableTask pendingTask;
	/**
	 * Raw Y at touch-down; the release position is compared with it to set moved.
	 */
	int downRawY = 0;

	private Handler handler = new Handler();

	public PullDoorViewNew(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public PullDoorViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	@SuppressLint("NewApi")
	private void init() {
		bounceScroller = new Scroller(context, new BounceInterpolator());
		accelerateScroller = new Scroller(context,
				new AccelerateInterpolator());
		activeScroller = bounceScroller;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
	}

	private void cancelPending() {
		if (pendingTask != null) {
			pendingTask.cancelled = true;
			pendingTask = null;
		}
	}

	// 当手指放开屏幕、事件传递到本View上时候的检测弹性效果。
	public void settle() {
		int currentScrollY = getScrollY();
		boolean handledToOpen = false;
		if (currentScrollY > 0) {
			// For example, screenHeight 1920 gives a threshold of 480, so releasing at scrollY 500
			// opens and releasing at 400 springs back.
			if (Math.abs(currentScrollY) > screenHeight / 4) {
				open();
				handledToOpen = true;
			} else {
				close();
			}
		} else {
			close();
		}
		// After a release that did not open, re-arms the delayed auto-open with the stored
		// settings. This is skipped when locked or when a timer is still waiting; the touch-down
		// cleared pendingTask if it was not locked.
		if (!handledToOpen && !locked && pendingTask == null) {
			scheduleClose(pendingDelay, locked, finishListener);
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A negative velocityY is an upward fling; faster than 300 px/s opens a door that is not
		// yet open.
		if (!isOpened() && velocityY < -300) {
			open();
		}

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public void computeScroll() {
		final Scroller scroller = this.activeScroller;
		if (scroller.computeScrollOffset()) {
			if (!scroller.isFinished()) {
				scrollTo(scroller.getCurrX(), scroller.getCurrY());
			}

			// postInvalidate to trigger another round of computeScrollOffset()
			if (settling) {
				postInvalidate();
			}
		} else {
			// computeScrollOffset returned false, so the animation has ended; if it was an open,
			// the view is taken out of layout.
			if (opened) {
				setVisibility(View.GONE);
			}
		}
	}

	private boolean moved = false;// 是否移动了

	// 高度从0~屏幕最大高度
	public boolean handleTouch(final MotionEvent event) {
		// Once opened under a lock, every event is consumed and ignored, so the door cannot be
		// dragged back.
		if (isOpened() && locked) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			moved = false;
			this.downRawY = (int) event.getRawY();
			settling = false;
			// Stops any running animation so the finger takes over from the current offset; a
			// locked door keeps its pending auto-open timer running.
			if (!activeScroller.isFinished())
				activeScroller.abortAnimation();
			if (!locked) {
				cancelPending();
			}
			downY = (int) event.getRawY();
			startScrollY = getScrollY();// 起始Y值；
			break;
		case MotionEvent.ACTION_MOVE:
			if (this.downRawY == 0) {
				this.downRawY = (int) event.getRawY();
				Log.i("GZB", "开始移动了哦。。。");
			}
			currentY = (int) event.getRawY();
			deltaY = currentY - downY;// 相对距离
			// Dragging up makes deltaY negative, so the target grows: start 0, down at 900, finger
			// at 700 gives scrollY 200; dragging below the start position clamps to 0.
			int destDelta = startScrollY - deltaY;// 目标位置
			if (destDelta > 0) {
				scrollTo(0, destDelta);
			} else {
				scrollTo(0, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			final ViewConfiguration vc = ViewConfiguration.get(getContext());
			int mTouchSlop = vc.getScaledTouchSlop();// 识别滑动最小距离
			Log.i("GZB", "移动的值、、、"
					+ Math.abs((event.getRawY() - this.downRawY)) + ":"
					+ this.downRawY);
			if (Math.abs((event.getRawY() - this.downRawY)) > 20) {// 防抖动，上下移动距离大于20像素时视为移动
				Log.i("GZB", "UP事件在执行，，，，，");
				moved = true;
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			// ACTION_UP falls through to here, so every gesture end re-enables animation frames
			// and runs settle.
			settling = true;
			currentY = (int) event.getRawY();
			settle();
			break;
		default:
			break;
		}
		return true;
	}

	/** 判断是否已经打开完成了 */
	public boolean isOpened() {
		return opened;
	}

	public void open() {
		opened = true;
		if (activeScroller != accelerateScroller
				&& !activeScroller.isFinished()) {
			activeScroller.abortAnimation();
		}
		activeScroller = accelerateScroller;
		// Scrolls a full screen height beyond the current offset over 500 ms, so the content ends
		// at least one screen above its rest position.
		accelerateScroller.startScroll(0, getScrollY(), 0, screenHeight, 500);
		invalidate();
	}

	public void close() {
		if (activeScroller != bounceScroller && !activeScroller.isFinished()) {
			activeScroller.abortAnimation();
		}
		activeScroller = bounceScroller;
		// The delta is minus the current offset, so the bounce always ends at scrollY 0 over 900
		// ms; opened is left as it was.
		bounceScroller.startScroll(0, getScrollY(), 0, -getScrollY(), 900);
		invalidate();
	}

	public void scheduleClose(final int delay, final boolean locked,
			final OnFinishListener listener) {
		settling = true;
		// Replaces any earlier timer: the old task's flag is set, so when its thread wakes it
		// posts nothing.
		cancelPending();
		this.locked = locked;
		this.pendingDelay = delay;
		this.finishListener = listener;
		this.pendingTask = new CancelableTask(false) {
			@Override
			public void run() {
				try {
					// The wait runs on the worker thread; the UI work is posted to the handler,
					// which was bound to the thread that constructed this view.
					Thread.sleep(delay);
				} catch (Exception e) {
				}
				if (!cancelled) {
					handler.post(new Runnable() {
						public void run() {
							// A spring-back still in progress is stopped before the open starts.
							if (!bounceScroller.isFinished()) { // 滚动没有完成时先中止滚动
								bounceScroller.abortAnimation();
							}
							if (!isOpened())
								open();
							if (listener != null)
								listener.onFinish();
						}
					});
				}
			}
		};
		new Thread(pendingTask).start();
	}

	/**
	 * 任务是可取消的
	 * 
	 */
	private static abstract class CancelableTask implements Runnable {
		/**
		 * Set by cancelPending on the UI thread and read by the worker thread after its sleep.
		 */
		protected boolean cancelled;

		public CancelableTask(final boolean cancelled) {
			this.cancelled = cancelled;
		}
	}

	/** 延时任务执行完成后调用对应的接口 */
	public interface OnFinishListener {
		void onFinish();
	}

	/**
	 * 是否移动超过了阈值
	 */
	public boolean hasMoved() {
		// True only if the last release was more than 20 px vertically from the touch-down; reset
		// on every ACTION_DOWN.
		return moved;
	}

}
