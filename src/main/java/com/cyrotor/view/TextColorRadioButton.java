/*
 * Radio button with its default indicator hidden. Its text switches between two colours when
 * checked, and it can draw checkDrawable centred over its content.
 */
package com.cyrotor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.RadioButton;

public final class TextColorRadioButton extends RadioButton {

	public TextColorRadioButton(final Context context) {
		super(context);
		this.setButtonDrawable(android.R.color.transparent);
		this.setTextColor(TEXT_COLORS[0]);
	}

	Drawable checkDrawable;

	@Override
	protected final void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		if (this.checkDrawable != null) {
			// 画出自定义的Drawable
			checkDrawable.setState(this.getDrawableState());
			final int intrHeight = checkDrawable.getIntrinsicHeight();
			final int intrWidth = checkDrawable.getIntrinsicWidth();
			final int w = this.getWidth();
			final int h = this.getHeight();
			float scale = 1.0f;
			// The drawable is only ever scaled down, keeping its aspect ratio. For example, a
			// 100x40 drawable in a 50x50 button gets scale 0.5, which is 50x20.
			if (intrWidth > w || intrHeight > h) {
				final float scaleX = (float) w / intrWidth;
				final float scaleY = (float) h / intrHeight;
				scale = Math.min(scaleX, scaleY);
			}
			// The drawable is centred with rounding. The example above gives left 0 and top 15,
			// and width and height become the right and bottom edges, 50 and 35.
			final int left = (int) (((w - intrWidth * scale) * 0.5f) + 0.5f);
			final int top = (int) (((h - intrHeight * scale) * 0.5f) + 0.5f);
			final int width = (int) (left + intrWidth * scale);
			final int height = (int) (top + intrHeight * scale);
			this.checkDrawable.setBounds(left, top, width, height);
			checkDrawable.draw(canvas);
		}
	}

	@Override
	public final void setChecked(final boolean checked) {
		super.setChecked(checked);
		this.setTextColor(TEXT_COLORS[checked ? 1 : 0]);
	}

	/**
	 * Index 0 is the unchecked text colour and index 1 the checked one.
	 */
	public static final int[] TEXT_COLORS = { Color.parseColor("#929292"), Color.parseColor("#ffffff") };

}
