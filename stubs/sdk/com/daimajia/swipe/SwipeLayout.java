// Stand-in for AndroidSwipeLayout's SwipeLayout (the library is not served): a FrameLayout whose
// child 0 is the bottom (action) view and child 1 the surface. A horizontal drag to the left
// slides the surface open by the bottom view's width; open()/close() snap it. LayDown keeps the
// bottom still under the surface; PullOut slides it in beside the surface.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {
    public enum ShowMode { LayDown, PullOut }

    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private ShowMode showMode = ShowMode.PullOut;
    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private float downX, downY, startOffset, offset;
    private boolean dragging, open;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        requestLayout();
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    /**
     * Snaps the surface fully open at once and calls onOpen only when the layout was closed; the
     * library's open() slides the surface there with an animation by default.
     */
    public void open() {
        setOffset(-dragRange());
        if (!open) {
            open = true;
            for (SwipeListener l : new ArrayList<>(listeners)) l.onOpen(this);
        }
    }

    public void close() {
        setOffset(0);
        if (open) {
            open = false;
            for (SwipeListener l : new ArrayList<>(listeners)) l.onClose(this);
        }
    }

    private int dragRange() {
        return getChildCount() < 2 ? 0 : getChildAt(0).getWidth();
    }

    private void setOffset(float value) {
        offset = Math.max(-dragRange(), Math.min(0, value));
        if (getChildCount() < 2) return;
        getChildAt(1).setTranslationX(offset);
        getChildAt(0).setTranslationX(showMode == ShowMode.PullOut ? dragRange() + offset : 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getChildCount() < 2) return;
        View bottom = getChildAt(0);
        int right = r - l - getPaddingRight();
        bottom.layout(right - bottom.getMeasuredWidth(), bottom.getTop(), right, bottom.getBottom());
        setOffset(open ? -dragRange() : offset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startOffset = offset;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX, dy = ev.getY() - downY;
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && dragRange() > 0) {
                    dragging = true;
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onInterceptTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                onInterceptTouchEvent(ev);
                if (dragging) setOffset(startOffset + ev.getX() - downX);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Only the release position counts: with a bottom view 200 px wide, letting go
                    // at offset -120 (past -100) opens and at -80 closes. The library also weighs
                    // the swipe's speed, so a fast short swipe can open it.
                    if (offset < -dragRange() / 2f) open(); else close();
                    return true;
                }
                return false;
        }
        return super.onTouchEvent(ev);
    }
}
