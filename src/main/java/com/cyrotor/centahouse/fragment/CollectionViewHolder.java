/*
 * Per-row view cache for the collection list, filled once by createView; bindView refreshes
 * position, and the click listener reads the holder through each view's tag.
 */
package com.cyrotor.centahouse.fragment;

import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;

final class CollectionViewHolder {
	int position;
	ImageView headerImage;
	TextView titleView;
	TextView cancelButton;
	TextView priceView;
	TextView priceLeftView;
	TextView priceRightView;
	TextView descView;
	final MyCollectionFragment fragment;
	SwipeLayout swipeLayout;
	private CollectionViewHolder(MyCollectionFragment myCollectionFragment) {
		fragment = myCollectionFragment;
	}

	CollectionViewHolder(MyCollectionFragment myCollectionFragment, byte ignored) {
		this(myCollectionFragment);
	}
}
