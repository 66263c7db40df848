package com.cyrotor.centahouse.fragment;

import java.util.Date;

/**
 * Writes the chosen time back in the shared format.
 */
final class AppointmentTimeSelectListener implements com.bigkoo.pickerview.b {
	final AppointmentFragment owner;

	AppointmentTimeSelectListener(AppointmentFragment owner) {
		this.owner = owner;
	}

	@Override
	public void a(Date date) {
		owner.timeView.setText(owner.dateFormat.format(date));
	}
}
