/*
 * Writes the time chosen in the picker into the appointment time field as "yyyy-MM-dd HH:mm".
 */
package com.cyrotor.centahouse.fragment;

import com.bigkoo.pickerview.TimePickerView;

import java.util.Date;

final class AppointmentTimeSelectListener implements TimePickerView.OnTimeSelectListener {
	final AppointmentFragment owner;

	AppointmentTimeSelectListener(AppointmentFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onTimeSelect(Date date) {
		owner.timeView.setText(owner.dateFormat.format(date));
	}
}
