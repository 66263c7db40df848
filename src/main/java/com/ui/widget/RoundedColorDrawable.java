/*
 * Solid color drawable that can clip its fill to a rounded rectangle, or to everything outside
 * that rectangle when inverted is set. With no radii set, it draws as a plain ColorDrawable.
 */
package com.ui.widget;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.ColorDrawable;

public final class RoundedColorDrawable extends ColorDrawable {

	/**
	 * Eight values, an x and a y radius for each corner, in the order top-left, top-right,
	 * bottom-right, bottom-left that Path.addRoundRect uses.
	 */
	private float[] radii;

	public boolean inverted;

	public RoundedColorDrawable() {
		super();
	}

	public RoundedColorDrawable(int color) {
		super(color);
	}

	public final void setRadius(int radius) {
		this.radii = new float[] {
				radius, radius, radius, radius, radius, radius, radius, radius
		};
	}

	/**
	 * Rounds only the top-left corner, from the first pair, and the bottom-left corner, from the
	 * last pair.
	 */
	public final void setTopBottomRadii(int top, int bottom) {
		this.radii = new float[] {
				top, top, 0, 0, 0, 0, bottom, bottom
		};
	}

	@Override
	public final void draw(Canvas canvas) {
		if (this.radii == null) {
			super.draw(canvas);
		} else {
			// Restoring to the saved count removes the clip so it does not affect later drawing.
			int count = canvas.save();
			Path p = new Path();
			p.addRoundRect(new RectF(getBounds()), this.radii, Path.Direction.CW);
			if (this.inverted) {
				// DIFFERENCE fills only the area outside the rounded shape.
				canvas.clipPath(p, Region.Op.DIFFERENCE);
			} else {
				canvas.clipPath(p, Region.Op.INTERSECT);
			}
			super.draw(canvas);
			canvas.restoreToCount(count);
		}
	}
}
