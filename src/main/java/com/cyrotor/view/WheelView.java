/*
 * Vertical picker built on ScrollView. setItems fills an inner LinearLayout with one fixed-height
 * row per item plus offset blank rows at each end, and sizes the view to 2 × offset + 1 rows. The
 * selected index is scrollY / itemHeight rounded, and refreshColors highlights that row as it
 * scrolls. After the finger lifts, scrollStopCheck waits for the fling to end, snaps to the
 * nearest row and reports the choice.
 */
package com.cyrotor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.util.AppColors;
import com.util.DisplayUtils;

import java.util.List;

/**
 * 竖直滚轮选择器：中间一行为选中项，上下各显示 offset 行；滚动停下后对齐到最近一行并回调选中项。
 */
public class WheelView extends ScrollView {

	/**
	 * 选中回调，子类按需覆盖。
	 */
	public static class OnWheelViewListener {
		public void onSelected(int selectedIndex, String item) {
		}
	}

	private final LinearLayout container;
	private final int itemHeight = DisplayUtils.dpToPx(36);
	private List<String> items;
	/**
	 * Blank rows above and below the items; must be set before setItems to take effect.
	 */
	private int offset = 1;
	private int lastScrollY;
	private OnWheelViewListener listener;

	/**
	 * 手指抬起后每 50 毫秒检查一次，滚动停止时对齐并回调。
	 */
	private final Runnable scrollStopCheck = new Runnable() {
		@Override
		public void run() {
			// Still moving: remember the position and check again in 50 ms.
			if (getScrollY() != lastScrollY) {
				lastScrollY = getScrollY();
				postDelayed(this, 50);
				return;
			}
			// Nearest row, capped at the last item. For example, with itemHeight 108 px, scrollY
			// 170 gives round(1.57) = 2, and the view snaps to 216.
			int index = Math.min(Math.round(getScrollY() / (float) itemHeight), items.size() - 1);
			smoothScrollTo(0, index * itemHeight);
			if (listener != null)
				listener.onSelected(index, items.get(index));
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		addView(container);
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setOnWheelViewListener(OnWheelViewListener listener) {
		this.listener = listener;
	}

	/**
	 * 重建各行并回到第一项；上下各加 offset 个空行，使首末项也能停在中间。
	 */
	public void setItems(List<String> items) {
		this.items = items;
		container.removeAllViews();
		// Rows run from -offset to size + offset - 1, and only 0 to size - 1 get text. For
		// example, 3 items with offset 1 make 5 rows.
		for (int i = -offset; i < items.size() + offset; i++) {
			TextView tv = new TextView(getContext());
			tv.setGravity(Gravity.CENTER);
			tv.setSingleLine(true);
			tv.setTextSize(15);
			if (i >= 0 && i < items.size())
				tv.setText(items.get(i));
			container.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
		}
		// Needs layout params to be set already, for example from XML.
		getLayoutParams().height = itemHeight * (offset * 2 + 1);
		setLayoutParams(getLayoutParams());
		// Returns to the first item without notifying the listener.
		scrollTo(0, 0);
		refreshColors();
	}

	private void refreshColors() {
		// Child i shows item i - offset, so it is highlighted when that equals the centred index.
		int center = Math.round(getScrollY() / (float) itemHeight);
		for (int i = 0; i < container.getChildCount(); i++) {
			((TextView) container.getChildAt(i)).setTextColor(i - offset == center ? AppColors.colorCoral : AppColors.colorSilver);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		refreshColors();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP && items != null && !items.isEmpty()) {
			// -1 makes the first check see a change and wait one more interval.
			lastScrollY = -1;
			// Drops any pending check, so repeated lifts leave only one scheduled.
			removeCallbacks(scrollStopCheck);
			postDelayed(scrollStopCheck, 50);
		}
		return super.onTouchEvent(ev);
	}
}
