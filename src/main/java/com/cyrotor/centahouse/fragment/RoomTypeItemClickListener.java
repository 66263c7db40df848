/*
 * Opens the estate info screen in "RoomType" mode when a room type card is tapped, passing the
 * fragment's estate record, the tapped room type record and the estate id.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyrotor.centahouse.EstateInfoAct;
import com.ui.widget.JsonNode;

final class RoomTypeItemClickListener implements AdapterView.OnItemClickListener {
	final EstateDetailFragment fragment;
	private final RoomTypeAdapter adapter;

	RoomTypeItemClickListener(EstateDetailFragment fragment, RoomTypeAdapter adapter) {
		this.fragment = fragment;
		this.adapter = adapter;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = new Intent();
		EstateInfoAct.putData(data, fragment.estateInfo);
		// The clicked position indexes the adapter's list directly.
		EstateInfoAct.putSecondData(data, (JsonNode) adapter.roomTypes.get(position));
		EstateInfoAct.putEstateId(data, fragment.estateId);
		EstateInfoAct.startWithIntent(fragment.getMyBaseAct(), "RoomType", data);
	}
}
