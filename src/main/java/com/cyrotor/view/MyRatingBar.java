/*
 * RatingBar that reports only the new rating, through a one-method listener.
 */
package com.cyrotor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * 星级评分条，评分改变时通知 OnRatingChangeListener。
 */
public class MyRatingBar extends RatingBar {

	public interface OnRatingChangeListener {
		void onRatingChanged(float rating);
	}

	public MyRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces any OnRatingBarChangeListener set earlier. Changes made in code are reported too,
	 * since fromUser is ignored. listener must not be null.
	 */
	public void setOnRatingChangeListener(final OnRatingChangeListener listener) {
		setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				listener.onRatingChanged(rating);
			}
		});
	}
}
