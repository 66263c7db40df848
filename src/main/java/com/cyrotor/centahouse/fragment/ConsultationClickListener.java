/*
 * Handles the three contact buttons of an estate, telling them apart by the Integer stored as each
 * view's tag.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Intent;
import android.view.View;

import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.EstateInfoAct;
import com.ui.widget.JsonNode;

final class ConsultationClickListener implements View.OnClickListener {
	final EstateDetailFragment fragment;
	private final JsonNode estateInfo;

	ConsultationClickListener(EstateDetailFragment fragment, JsonNode estateInfo) {
		this.fragment = fragment;
		this.estateInfo = estateInfo;
	}

	@Override
	public final void onClick(View v) {
		Intent intent;
		// Tag 0 opens an online consultation (request 10) and tag 1 an appointment (request 9);
		// both run only after the login check passes and both carry the estate id and record. Tag
		// 2 offers a call to the estate's enquiry number, and any other tag does nothing.
		switch ((Integer) v.getTag()) {
			case 0:
				if (App.requireLogin(fragment.getMyBaseAct())) {
					intent = new Intent();
					EstateInfoAct.putEstateId(intent, fragment.estateId);
					EstateInfoAct.putData(intent, estateInfo);
					EstateInfoAct.startForResult(fragment.getMyBaseAct(), "Consultation", 10, intent);
				}
				break;
			case 1:
				if (App.requireLogin(fragment.getMyBaseAct())) {
					intent = new Intent();
					EstateInfoAct.putEstateId(intent, fragment.estateId);
					EstateInfoAct.putData(intent, estateInfo);
					EstateInfoAct.startForResult(fragment.getMyBaseAct(), "Appointment", 9, intent);
				}
				break;
			case 2:
				fragment.call("是否电话咨询？", estateInfo.getValue("Ask_Tel"));
				break;
			default:
				break;
		}
	}
}
