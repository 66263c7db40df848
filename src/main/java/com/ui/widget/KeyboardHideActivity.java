/*
 * Activity that can hide the soft keyboard when a touch ends at a point that a pluggable
 * TouchFilter accepts. The check runs in dispatchTouchEvent, and the event is then passed on to
 * the superclass. isTouchOutside is a static bounds test that EditTextTouchFilter also uses.
 */
package com.ui.widget;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.util.KeyboardUtils;

public class KeyboardHideActivity extends FragmentActivity {

    /**
     * Stateless instance shared as the default filter.
     */
    public static final TouchFilter DEFAULT_FILTER = new EditTextTouchFilter();
    private TouchFilter touchFilter = DEFAULT_FILTER;
    /**
     * While false, dispatchTouchEvent does no keyboard work.
     */
    private boolean autoHideKeyboard;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (autoHideKeyboard) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (KeyboardUtils.isKeyboardActive(getApplicationContext())) {
                }
            }
            else if (event.getAction() == MotionEvent.ACTION_UP) {
                // The keyboard is hidden only when it is showing and the filter accepts the touch.
                // With the default filter, that means an EditText has focus and the finger lifts
                // outside it.
                if (KeyboardUtils.isKeyboardActive(getApplicationContext())
                        && touchFilter.shouldIgnoreTouch(getCurrentFocus(), event)) {
                    KeyboardUtils.hideKeyboard(this);
                }
            }
        }

        // Every event is passed on, so hiding the keyboard never consumes the touch.
        return super.dispatchTouchEvent(event);
    }

    public static final boolean isTouchOutside(View v, MotionEvent event) {
        boolean outSide = true;

        if (v != null) {
            int[] location = { 0, 0 };
            // The view's position is taken in window coordinates and compared with the event's x
            // and y as given.
            v.getLocationInWindow(location);
            int vx = location[0];
            int vy = location[1];
            int vw = v.getWidth();
            int vh = v.getHeight();
            // The bounds are exclusive, so a touch exactly on an edge counts as outside; a null
            // view always counts as outside.
            if (event.getX() > vx && event.getX() < (vx + vw) && event.getY() > vy
                    && event.getY() < (vy + vh)) {
                outSide = false;
            }
        }

        return outSide;
    }
}
