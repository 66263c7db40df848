/*
 * Runs when the house type bar changes. It shows the new value beside that bar, then recomputes
 * the three-bar average and shows it in the statistics bar and text.
 */
package com.cyrotor.centahouse.fragment;

import android.widget.RatingBar;

final class HouseTypeRatingListener implements RatingBar.OnRatingBarChangeListener {
	final EstateCommentFragment owner;
	
	HouseTypeRatingListener(EstateCommentFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		owner.houseTypeText.setText(rating+"分");
		float average = owner.averageRating();
		owner.statisticsRating.setRating(average);
		owner.statisticsText.setText(owner.decimalFormat.format(average)+"分");
	}
}
