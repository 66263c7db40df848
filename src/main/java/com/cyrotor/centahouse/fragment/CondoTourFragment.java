/*
 * Shows the sign-up form for a group house tour. On creation it builds the form once, pre-fills
 * the name and phone from stored settings, and starts GroupDetailTask, which fills the title and
 * details and stores groupInfo. The code button sends an SMS request for the entered phone.
 * SignUpClickListener checks the fields and starts SignUpSubmitTask, which reads groupInfo, so
 * sign-up depends on the detail load having succeeded.
 */
package com.cyrotor.centahouse.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.base.task.HttpTask;
import com.cyrotor.base.BaseFragment;
import com.cyrotor.base.FilterParams;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.R;
import com.cyrotor.view.MyScrollView;
import com.cyrotor.view.MySendSMSView;
import com.ui.widget.JsonNode;
import com.util.AppColors;
import com.util.DisplayUtils;
import com.util.DialogUtils;

public final class CondoTourFragment extends BaseFragment
{
	/**
	 * Set by GroupDetailTask on success. SignUpSubmitTask reads the title and estimate date from
	 * it.
	 */
	JsonNode groupInfo;
	EditText userNameInput;
	EditText countInput;
	EditText phoneInput;
	EditText authCodeInput;
	private MySendSMSView authCodeButton;
	
	String estateId;
	View titleBar;
	View contentView;
	/**
	 * Holds whichever task is current: first the detail load, then the SignUpSubmitTask after a
	 * sign-up click. This lets onDestroy remove the latest one.
	 */
	HttpTask groupDetailTask;
	
	public CondoTourFragment(String estateId) {
		this.estateId = estateId;
	}
	
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onActivityCreated can run again on the same instance. The null checks stop the title bar
		// and content from being added twice, while the view lookups below run every time.
		if (titleBar==null)
			titleBar = addTitlebar(0, "看房团报名", true);
		
		if (contentView==null) {
			contentView = getLayoutInflater().inflate(R.layout.estate_info_condo_tour, null);
			MyScrollView scrollView = new MyScrollView(context);
			scrollView.addView(contentView);
			FilterParams.addButton((LinearLayout)contentView, "报  名", new SignUpClickListener(this));
			
			layoutRoot.setBackgroundColor(AppColors.colorOffWhite);
			layoutRoot.addView(scrollView, DisplayUtils.createMatchParentParams());
		}
		
		// The code input and its send button live inside the layout_auth_code row, so both are
		// looked up relative to it.
		View layoutReg = contentView.findViewById(R.id.layout_auth_code);
		authCodeInput = (EditText)layoutReg.findViewById(R.id.inner_content);
		authCodeButton = (MySendSMSView)layoutReg.findViewById(R.id.btn_auth_code);
		authCodeButton.setOnClickListener(this);
		
		userNameInput = (EditText)contentView.findViewById(R.id.layout_uname).findViewById(R.id.inner_content);
		userNameInput.setText(App.getSetting("TrueName"));
		countInput = (EditText)contentView.findViewById(R.id.layout_count).findViewById(R.id.inner_content);
		phoneInput = (EditText)contentView.findViewById(R.id.layout_phone).findViewById(R.id.inner_content);
		phoneInput.setText(App.getSetting("Account"));
		
		groupDetailTask = new GroupDetailTask(this, context);
		groupDetailTask.setProgressDialog("正在加载中");
		groupDetailTask.execute();
	}
	
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			exit();
			break;
			
		case R.id.btn_auth_code:
			String phone = phoneInput.getText().toString().trim();
			// An empty phone shows the field's hint as a toast beside it and moves focus there,
			// instead of sending.
			if (phone.length()==0) {
				DialogUtils.showToastNearView(context, phoneInput, phoneInput.getHint().toString());
				phoneInput.requestFocus();
			} else {
				JsonNode node = new JsonNode();
				node.putValue("Mobile", phone);
				node.putValue("CityCode", App.cityCode);
				// The request is typed as a tour sign-up code, so the server can tell it apart
				// from other code requests for the same phone.
				node.putValue("VerificationCodeType", "参团");
				authCodeButton.sendSms(node, new AuthCodeCallback(this));
			}
			break;
		}
	}

	@Override
	public final void onDestroy() {
		// A code request still in flight is cancelled before the fragment goes away.
		authCodeButton.cancelSend();
		removeTask(groupDetailTask);
		super.onDestroy();
	}
}
