/*
 * Runnable that animates a pull menu sliding while its backdrop fades. It re-posts itself every 10
 * ms on the menu's handler until duration elapses or the container is hidden.
 */
package com.cyrotor.pullmenu;

import android.view.View;

/**
 * 动画任务（滑位）
 */
final class SlideAnimation extends AnimationTask {

	final PullMenuBase menu;

    SlideAnimation(PullMenuBase menu) {
    	this.menu = menu;
    }

    @Override
    public final void run() {
        if (finished) {
            return;
        }

        // A hidden container stops the animation at once and clears the menu.
        if (menu.container.getVisibility() != View.VISIBLE) {
        	finished = true;
        	menu.clear();
            return;
        }

        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }

        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed >= duration) {
        	menu.container.setBackgroundColor(PullMenuBase.alphaToColor(0));
        	menu.container.scrollTo(0, -menu.menuHeight);
        	menu.clear();
            finished = true;
        } else {
            float progress = menu.interpolate(elapsed, duration);
            int pos = (int) (progress * menu.targetHeight + 0.5f);
            // Still have time/distance, keep using animation
            int alpha = (int)((1 - progress) * (menu.targetHeight * 128 / menu.menuHeight)  + 0.5f);
            menu.container.setBackgroundColor(PullMenuBase.alphaToColor(alpha));

            switch (menu.direction) {
                case Down:
                	menu.container.scrollTo(0, pos);
                    break;
                case Up:
                default:
                	// For Up, the scroll runs from -menuHeight+targetHeight toward -menuHeight as
                	// pos grows to targetHeight.
                	menu.container.scrollTo(0, -menu.menuHeight + menu.targetHeight - pos);
            }

            menu.handler.postDelayed(this, 10);
        }
    }
}
