/*
 * Handles taps on a collected room-type row: the cancel button asks to remove it, and any other
 * tagged view opens its room-type page.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Intent;
import android.view.View;

import com.ui.widget.JsonNode;
import com.util.DialogUtils;
import com.cyrotor.centahouse.EstateInfoAct;

final class CollectionClickListener implements View.OnClickListener {
	final MyCollectionFragment fragment;

	CollectionClickListener(MyCollectionFragment myCollectionFragment) {
		fragment = myCollectionFragment;
	}
	
	@Override
	public final void onClick(View v) {
		CollectionViewHolder holder = (CollectionViewHolder) v.getTag();
		// The holder's position, set in bindView, selects the item the row currently shows.
		JsonNode node = (JsonNode) fragment.adapter.getItemAt(holder.position);
		if (holder.cancelButton == v) {
			DialogUtils.showConfirmDialog(fragment.context, "是否取消收藏？", new CancelCollectionListener(this, holder, node));
		} else {
			// The intent carries the whole item, passed to both putData and putSecondData, plus
			// its EstateID, and opens under the "RoomTypeInfo" key.
			Intent intent = new Intent();
			EstateInfoAct.putData(intent, node);
			EstateInfoAct.putSecondData(intent, node);
			EstateInfoAct.putEstateId(intent, node.getValue("EstateID"));
			EstateInfoAct.startWithIntent(fragment.getMyBaseAct(), "RoomTypeInfo", intent);
		}
	}
}
