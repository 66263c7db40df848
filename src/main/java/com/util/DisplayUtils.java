/*
 * Converts between dp and pixels and builds LinearLayout params. It reads the static
 * displayMetrics and resources fields, which must be assigned before these methods run, or they
 * throw NullPointerException.
 */
package com.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

/** 便于处理显示属性的工具类 */
public abstract class DisplayUtils {
	
	public static int dpToPx(final int dp) {
		// Adding 0.5 before the int cast rounds positive values to nearest: 7dp at density 1.5
		// gives 10.5 + 0.5 = 11.
		return (int) (dp * displayMetrics.density + 0.5f);
	}
	
	public static final LinearLayout.LayoutParams createMatchParentParams() {
		return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	}
	
	public static final LinearLayout.LayoutParams createLayoutParams(int width, int height) {
		return new LinearLayout.LayoutParams(width, height);
	}
	
	public static int pxToDp(int px) {
		return (int) (px / displayMetrics.density + 0.5f);
	}
	
	public static DisplayMetrics displayMetrics;
	public static Resources resources;

	public static final LinearLayout.LayoutParams createWeightedLayoutParams(int width, int height) {
		final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
		// Weight 1 lets the view share leftover space with other weighted children in proportion.
		lp.weight = 1.0f;
		return lp;
	}
	
	public static int getDimensionPixels(int resourceId) {
		// getDimension returns already-scaled float pixels, and the cast truncates rather than
		// rounds.
		return (int) resources.getDimension(resourceId);
	}
}
