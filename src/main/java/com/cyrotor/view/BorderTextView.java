/*
 * Shows text inside a rounded outline with a transparent fill, keeping stroke width, colour and
 * corner radius in fields. Each border setter updates its field and swaps in a newly built
 * GradientDrawable background, while setRadius only stores the radius for the next rebuild.
 */
package com.cyrotor.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.util.DisplayUtils;
import com.cyrotor.centahouse.R;

public final class BorderTextView extends TextView {
	private int borderWidth = DisplayUtils.getDimensionPixels(R.dimen.dp_1);

	private int borderColor = 0xff000000;
	
	private int cornerRadius = DisplayUtils.getDimensionPixels(R.dimen.dp_4);

	public BorderTextView(Context context) {
		super(context);
	}

	private final Drawable createBorderDrawable(int width, int color) {
		GradientDrawable drawable = new GradientDrawable();
		// Fill colour 0 is fully transparent, so only the stroke shows around the text.
		drawable.setColor(0);
		drawable.setCornerRadius(this.cornerRadius);
		drawable.setStroke(width, color);

		return drawable;
	}

	public final void setBorder(int color, int width) {
		this.borderColor = color;
		// A width of zero or less keeps the old width, so setBorder(c, 0) only recolours the
		// border and the text.
		if (width > 0)
			this.borderWidth = width;
		setTextColor(color);
		setBackgroundDrawable(createBorderDrawable(this.borderWidth, this.borderColor));
	}

	public final void setBorderAndTextColor(int color) {
		this.borderColor = color;
		setTextColor(color);
		setBackgroundDrawable(createBorderDrawable(this.borderWidth, this.borderColor));
	}

	public final void setBorderColor(int color) {
		this.borderColor = color;
		setBackgroundDrawable(createBorderDrawable(this.borderWidth, this.borderColor));
	}

	public final void setBorderWidth(int width) {
		this.borderWidth = width;
		setBackgroundDrawable(createBorderDrawable(this.borderWidth, this.borderColor));
	}
	
	public final void setRadius(int radius){
		if(radius>0){
			this.cornerRadius = radius;
		}
	}
}
