/*
 * Opens a date and time picker when the appointment time field is tapped. Each tap builds a new
 * picker starting at the current time, attaches a listener that writes the chosen time back, and
 * shows it.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;

import com.bigkoo.pickerview.TimePickerView;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

final class AppointmentTimeClickListener implements View.OnClickListener {
	final AppointmentFragment owner;

	AppointmentTimeClickListener(AppointmentFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// The picker is stored on the fragment, so each tap replaces the previous one.
		owner.timePicker = new TimePickerView(owner.context, TimePickerView.Type.ALL);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// start the wheels at the current date and time
		owner.timePicker.wheelTime.setPicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
				calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
		owner.timePicker.timeSelectListener = new AppointmentTimeSelectListener(owner);
		Date initDate;
		try {
			// The field is parsed with the same format the select listener writes; if it is empty
			// or cannot be parsed, the current time is used instead.
			initDate = owner.dateFormat.parse(owner.timeView.getText().toString().trim());
		} catch (ParseException e) {
			e.printStackTrace();
			initDate = new Date();
		}
		owner.timePicker.show(owner.timeView, initDate);
	}
}
