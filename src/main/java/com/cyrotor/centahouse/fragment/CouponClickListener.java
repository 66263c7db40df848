/*
 * Opens the estate info screen in "Coupon" mode for a result, with request code 7, passing the
 * estate's discount id as an extra and the whole estate record as data.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Intent;
import android.view.View;

import com.cyrotor.centahouse.EstateInfoAct;
import com.ui.widget.JsonNode;

final class CouponClickListener implements View.OnClickListener {
	final EstateDetailFragment fragment;
	private final JsonNode estateInfo;

	CouponClickListener(EstateDetailFragment fragment, JsonNode estateInfo) {
		this.fragment = fragment;
		this.estateInfo = estateInfo;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("Discount_ID", estateInfo.getValue("Discount_ID"));
		EstateInfoAct.putData(intent, estateInfo);
		EstateInfoAct.startForResult(fragment.getMyBaseAct(), "Coupon", 7, intent);
	}
}
