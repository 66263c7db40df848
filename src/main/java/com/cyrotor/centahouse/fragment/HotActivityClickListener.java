/*
 * Routes taps on a two-cell hot-activity row to the detail screen. The row's holder, taken from
 * the view's tag, gives the row position. The left cell maps to item 2*position of the full list
 * and the right cell to item 2*position+1, so row 2 opens item 4 or 5. A tapped view that matches
 * neither cell does nothing.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;

import com.ui.widget.JsonNode;

final class HotActivityClickListener implements View.OnClickListener {
	final HotActivityFragment hotActivityFragment;

	HotActivityClickListener(HotActivityFragment hotActivityFragment) {
		this.hotActivityFragment = hotActivityFragment;
	}

	@Override
	public void onClick(View v) {
		HotActivityViewHolder holder = (HotActivityViewHolder) v.getTag();
		if (v == holder.leftItem) {
			// The adapter's rows are the even-indexed activities only, so its item at the row
			// position is the left cell's record.
			JsonNode node = (JsonNode) hotActivityFragment.adapter.getItemAt(holder.position);
			hotActivityFragment.showActivityDetail(node);
		} else if (v == holder.rightItem) {
			JsonNode node = (JsonNode) hotActivityFragment.hotActivityList.get(holder.position + holder.position + 1);
			hotActivityFragment.showActivityDetail(node);
		}
	}
}
