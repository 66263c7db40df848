/*
 * Slides a subclass-built view into a FrameLayout from the top or bottom over a darkening scrim,
 * and slides it out again. show builds the view once through createView and sizes it from
 * computeHeight within optional bounds. It then offsets the container by that height and posts an
 * AnimationTask that scrolls back to 0 while the scrim fades in. hide posts a SlideAnimation from
 * the current position, while clear resets the container at once; both first stop the running task
 * through its finished flag. Objects must be created on a thread with a Looper, because the
 * Handler binds to it.
 */
package com.cyrotor.pullmenu;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.util.KeyboardUtils;

public abstract class PullMenuBase {
	/**
	 * Black at alpha 128 of 255.
	 */
	public static final int SCRIM_COLOR = Color.argb(128, 0, 0, 0);

	protected View contentView;
	protected int menuHeight;
	protected int fullHeight;
	int targetHeight;

	private AnimationTask animation;
	private Interpolator interpolator = new AccelerateDecelerateInterpolator();
	Handler handler = new Handler();
	protected Context context;
	protected FrameLayout container;
	/**
	 * A value of 0 leaves that bound off.
	 */
	private int minHeight;
	private int maxHeight;
	Direction direction;

	public PullMenuBase(Context context, FrameLayout container) {
		this.context = context;
		this.container = container;

		this.direction = Direction.Up;
	}

	/**
	 * Black with the given alpha, which is cast to int and belongs in 0 to 255.
	 */
	public static final int alphaToColor(long alpha) {
		return Color.argb((int) alpha, 0, 0, 0);
	}

	/**
	 * Returns the container to idle: hidden, no scrim, no tap handler, no children.
	 */
	public static void resetLayout(FrameLayout layout) {
		layout.setVisibility(View.INVISIBLE);
		layout.setBackgroundDrawable(null);
		layout.setOnClickListener(null);
		layout.removeAllViews();
	}

	/**
	 * Eases elapsed/animationTime; for example, 150 of 300 ms gives 0.5, which this interpolator
	 * maps to 0.5.
	 */
	public final float interpolate(long elapsedTime, long animationTime) {
		return interpolator.getInterpolation((float) elapsedTime
				/ animationTime);
	}

	protected int computeHeight() {
		return container.getHeight();
	}

	protected abstract View createView();

	protected final void hideOnTap() {
		hide();
	}

	public final void show() {
		// Resetting first lets a reopen during an animation start from a clean container.
		clear();

		if (animation != null) {
			animation.finished = true;
		}

		container.removeAllViews();

		// The view is built only on the first show and reused afterwards.
		if (contentView == null) {
			contentView = createView();
		}

		menuHeight = computeHeight();
		if (minHeight != 0 && menuHeight < minHeight) {
			menuHeight = minHeight;
		}
		if (maxHeight != 0 && menuHeight > maxHeight) {
			menuHeight = maxHeight;
		}
		targetHeight = menuHeight;

		fullHeight = container.getHeight();

		container.setVisibility(View.VISIBLE);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);

		// Down scrolls by +menuHeight so the content starts pushed up out of view; Up scrolls by
		// -menuHeight, with bottom gravity, so it starts pushed down.
		switch (direction) {
		case Up:
			params.gravity = Gravity.BOTTOM;
			container.scrollTo(0, -menuHeight);
			break;
		case Down:
			container.scrollTo(0, menuHeight);
			break;
		}
		container.addView(contentView, params);
		// Taps that reach the container itself close the menu with the slide-out.
		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				hideOnTap();
			}
		});

		animation = new AnimationTask() {
			@Override
			public final void run() {
				if (finished) {
					return;
				}

				// If the container was hidden meanwhile, the task resets it and stops.
				if (container.getVisibility() != View.VISIBLE) {
					finished = true;
					clear();
				} else {
					if (startTime == 0L) {
						startTime = System.currentTimeMillis();
					}

					long elapsed = System.currentTimeMillis() - this.startTime;
					// For example, with targetHeight 600 going Down at 150 ms: the eased value is
					// 0.5, value is 300, the scroll is 300 and alpha is 64. From 300 ms on, the
					// scroll snaps to 0 and alpha to 128.
					if (elapsed >= duration) {
						container.setBackgroundColor(alphaToColor(128));
						container.scrollTo(0, 0);
						finished = true;
					} else {
						float interpolatedTime = interpolate(elapsed, duration);
						int value = (int) (targetHeight * interpolatedTime);
						container.setBackgroundColor(alphaToColor((int) (128.0F * interpolatedTime + 0.5F)));
						switch (direction) {
						case Up:
							container.scrollTo(0, -(targetHeight - value));
							break;
						case Down:
							container.scrollTo(0, targetHeight - value);
							break;
						}

						handler.postDelayed(this, 10);
					}
				}
			}
		};
		animation.duration = 300;
		handler.post(animation);
	}

	public final void hide() {
		if (animation != null) {
			animation.finished = true;
		}
		// For Up, targetHeight becomes the part of the content still showing. For example, a
		// container 1000 tall with the content's top 600 below the container's top gives 400.
		int[] containerLocation = new int[2];
		container.getLocationOnScreen(containerLocation);
		int[] viewLocation = new int[2];
		contentView.getLocationOnScreen(viewLocation);
		switch (direction) {
		case Up:
			targetHeight = (container.getHeight() - (viewLocation[1] - containerLocation[1]));
			container.scrollTo(0, -menuHeight + targetHeight);
			break;
		case Down:
			// For Down, the full menuHeight is always travelled, starting from scroll 0.
			targetHeight = menuHeight;
			container.scrollTo(0, 0);
			break;
		}
		animation = new SlideAnimation(this);
		// duration scales with the distance still to travel
		if (menuHeight == 0) {
			animation.duration = 0L;
		} else {
			// For example, menuHeight 400 and targetHeight 200 give 150 ms; the zero check above
			// avoids dividing by zero.
			animation.duration = ((long) (300 * targetHeight / menuHeight));
		}

		handler.post(animation);

		KeyboardUtils.hideKeyboard(context);
	}

	/**
	 * Closes immediately, with no slide-out.
	 */
	public final void clear() {
		if (animation != null) {
			animation.finished = true;
		}
		resetLayout(container);

		KeyboardUtils.hideKeyboard(context);
	}
}
