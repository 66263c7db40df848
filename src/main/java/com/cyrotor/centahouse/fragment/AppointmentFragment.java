/*
 * Shows a booking form for a viewing of one estate. Name and phone are prefilled from saved
 * settings, and the visit time is chosen through a picker whose listeners write into timeView
 * using the shared dateFormat. Tapping OK checks the fields in order and, if all pass, runs
 * AppointmentSubmitTask, which reads estateId and estateInfo from this fragment. The running task
 * is kept so that onDestroy can remove it.
 */
package com.cyrotor.centahouse.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrotor.base.BaseFragment;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.R;
import com.cyrotor.view.MyScrollView;
import com.base.task.HttpTask;
import com.bigkoo.pickerview.TimePickerView;
import com.util.DateUtils;
import com.util.DialogUtils;
import com.util.DisplayUtils;
import com.ui.widget.JsonNode;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class AppointmentFragment extends BaseFragment {
	private View titlebar;
	private View contentView;
	private EditText nameInput;
	private EditText phoneInput;
	TextView timeView;
	TimePickerView timePicker;
	/**
	 * Minute precision; the time picker listeners parse and write timeView with it, and the
	 * future-time check compares with it.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	String estateId;
	JsonNode estateInfo;
	private HttpTask bookingTask;
	public AppointmentFragment(String estateId, JsonNode estateInfo) {
		this.estateId = estateId;
		this.estateInfo = estateInfo;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The title bar and the scrolled form are built only on the first call; later calls reuse
		// them but look up the fields and refill them again.
		if (titlebar == null) {
			titlebar = addTitlebar(0, "预约看房", true);
		}
		if (contentView == null) {
			contentView = getLayoutInflater().inflate(R.layout.estate_info_appointment, null);
			MyScrollView scroll = new MyScrollView(context);
			scroll.addView(contentView);
			layoutRoot.addView(scroll, DisplayUtils.createMatchParentParams());
		}
		nameInput = (EditText) contentView.findViewById(R.id.layout_uname).findViewById(R.id.inner_content);
		// Prefills are reapplied on every call, so text typed before the call is replaced.
		nameInput.setText(App.getSetting("TrueName"));
		phoneInput = (EditText) contentView.findViewById(R.id.layout_phone).findViewById(R.id.inner_content);
		phoneInput.setText(App.getSetting("Account"));
		timeView = (TextView) contentView.findViewById(R.id.layout_time).findViewById(R.id.inner_content);
		// This fragment handles both the OK button and the title bar back button in onClick.
		contentView.findViewById(R.id.btn_ok).setOnClickListener(this);
		((TextView) contentView.findViewById(R.id.title)).setText(estateInfo.getValue("EstateName"));
		((TextView) contentView.findViewById(R.id.layout_desc).findViewById(R.id.inner_content)).setText(estateInfo.getValue("Address"));
		timeView.setOnClickListener(new AppointmentTimeClickListener(this));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			exit();
			return;
		case R.id.btn_ok:
			String trueName = nameInput.getText().toString().trim();
			String phone = phoneInput.getText().toString().trim();
			String visitTime = timeView.getText().toString().trim();
			// Checks run in order: name, phone, time, then future time. Only the first failing
			// field gets a toast with its hint text and focus, and nothing is sent.
			if (trueName.length() == 0) {
				DialogUtils.showToastNearView(context, nameInput, nameInput.getHint().toString());
				nameInput.requestFocus();
			} else if (phone.length() == 0) {
				DialogUtils.showToastNearView(context, phoneInput, phoneInput.getHint().toString());
				phoneInput.requestFocus();
			} else if (visitTime.length() == 0) {
				DialogUtils.showToastNearView(context, timeView, timeView.getHint().toString());
				timeView.requestFocus();
			} else if (DateUtils.compareDates(dateFormat, dateFormat.format(new Date()), visitTime) >= 0) {
				DialogUtils.showToastNearView(context, timeView, "计划看房时间，必须大于当前时间！");
				timeView.requestFocus();
			} else {
				// Kept in a field so onDestroy can remove the task if the fragment goes away while
				// it runs.
				bookingTask = new AppointmentSubmitTask(this, context, trueName, phone, visitTime);
				bookingTask.setProgressDialog("正在预约中");
				bookingTask.execute();
			}
		}
	}
	@Override
	public void onDestroy() {
		removeTask(bookingTask);
		super.onDestroy();
	}
}
