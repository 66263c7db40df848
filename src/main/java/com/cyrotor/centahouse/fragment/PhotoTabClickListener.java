/*
 * Moves the photo pager to the first photo of the group whose tab was tapped.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;

import com.ui.widget.JsonNode;

final class PhotoTabClickListener implements View.OnClickListener {
	final EstatePhotosFragment owner;

	PhotoTabClickListener(EstatePhotosFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		JsonNode groupInfo = (JsonNode) v.getTag();
		// The tab's tag is its group node, which PhotosLoadTask also used as the key for the
		// group's start index.
		int position = ((Integer) owner.itemPositions.get(groupInfo)).intValue();
		owner.viewPager.setCurrentItem(position);
	}
}
