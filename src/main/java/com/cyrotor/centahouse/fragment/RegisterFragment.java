/*
 * Runs the registration screen. It checks the form fields in a fixed order and starts
 * RegisterTask, asks the SMS view to send a verification code for the typed number, or opens the
 * terms page. The SMS send reports back through AuthCodeCallback2, and a send still running is
 * cancelled in onDestroy.
 */
package com.cyrotor.centahouse.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.cyrotor.base.BaseFragment;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.OtherAct;
import com.cyrotor.centahouse.R;
import com.cyrotor.centahouse.wxapi.WeChatHelper;
import com.cyrotor.view.MySendSMSView;
import com.base.task.HttpTask;
import com.ui.widget.JsonNode;
import com.util.DialogUtils;
import com.util.DisplayUtils;

public final class RegisterFragment extends BaseFragment {
	private View titleBar;
	private View registerLayout;
	private MySendSMSView smsView;
	private CheckBox clauseCheckBox;
	private View clauseView;
	private EditText accountEdit;
	private EditText authCodeEdit;
	private EditText nameEdit;
	private EditText passwordEdit;
	private EditText confirmPasswordEdit;
	private EditText inviteCodeEdit;
	private View okButton;
	private HttpTask registerTask;

	public RegisterFragment() {
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created only when null, so a repeated call keeps one title bar and one layout; the field
		// lookups below run every time.
		if (this.titleBar == null) {
			this.titleBar = this.addTitlebar(0, "注册", true);
		}

		if (this.registerLayout == null) {
			this.registerLayout = this.getLayoutInflater().inflate(R.layout.user_reg, null);
			this.layoutRoot.addView(this.registerLayout, DisplayUtils.createMatchParentParams());
		}

		this.accountEdit = (EditText) this.registerLayout.findViewById(R.id.edt_account);
		this.authCodeEdit = (EditText) this.registerLayout.findViewById(R.id.edt_auth_code);
		this.nameEdit = (EditText) this.registerLayout.findViewById(R.id.edt_uname);
		this.passwordEdit = (EditText) this.registerLayout.findViewById(R.id.edt_pwd);
		this.confirmPasswordEdit = (EditText) this.registerLayout.findViewById(R.id.edt_confirm);
		this.inviteCodeEdit = (EditText) this.registerLayout.findViewById(R.id.edt_invite);
		this.okButton = this.registerLayout.findViewById(R.id.btn_ok);
		this.smsView = (MySendSMSView) this.registerLayout.findViewById(R.id.btn_auth_code);
		this.clauseCheckBox = (CheckBox) this.registerLayout.findViewById(R.id.chk_clause);
		this.clauseView = this.registerLayout.findViewById(R.id.view_clause);
		// The terms box is ticked by default, so the first check in onClick passes unless the user
		// unticks it.
		this.clauseCheckBox.setChecked(true);
		this.okButton.setOnClickListener(this);
		this.smsView.setOnClickListener(this);
		this.clauseView.setOnClickListener(this);
	}

	@Override
	public final void onClick(View view) {
		JsonNode params;
		switch (view.getId()) {
			// Opens the terms and privacy page in a ShowUrl screen; the same title and address are
			// also passed as share parameters.
			case R.id.view_clause:
				String clauseUrl = "http://api.company.example/terms/privacy.html";
				OtherAct.startWithRecord(this.getMyBaseAct(), "ShowUrl",
						OtherAct.buildUrlParams("使用条款和隐私政策", clauseUrl,
								WeChatHelper
										.buildShareParams("使用条款和隐私政策", clauseUrl, null, "")));
				return;
			case R.id.titlebar_back:
				this.exit();
				return;
			case R.id.btn_ok:
				String account = this.accountEdit.getText().toString().trim();
				String authCode = this.authCodeEdit.getText().toString().trim();
				String trueName = this.nameEdit.getText().toString().trim();
				String password = this.passwordEdit.getText().toString().trim();
				String confirmPassword = this.confirmPasswordEdit.getText().toString().trim();
				String inviteCode = this.inviteCodeEdit.getText().toString().trim();
				// Checks run in this order and stop at the first failure: terms, account, code,
				// name, password, then confirmation. Each failure shows a message near that field
				// and focuses it.
				if (!this.clauseCheckBox.isChecked()) {
					DialogUtils
							.showToastNearView(this.context, this.clauseCheckBox, "请确认是否同意服务条款");
					this.clauseCheckBox.requestFocus();
					return;
				}

				// An empty account, code or name shows the field's hint as the message; all inputs
				// were trimmed, so spaces alone count as empty.
				if (account.length() == 0) {
					DialogUtils.showToastNearView(this.context, this.accountEdit, this.accountEdit
							.getHint().toString());
					this.accountEdit.requestFocus();
					return;
				}

				if (authCode.length() == 0) {
					DialogUtils.showToastNearView(this.context, this.authCodeEdit,
							this.authCodeEdit.getHint().toString());
					this.authCodeEdit.requestFocus();
					return;
				}

				if (trueName.length() == 0) {
					DialogUtils.showToastNearView(this.context, this.nameEdit, this.nameEdit
							.getHint().toString());
					this.nameEdit.requestFocus();
					return;
				}

				if (password.length() == 0) {
					DialogUtils
							.showToastNearView(this.context, this.passwordEdit, "请输入密码");
					this.passwordEdit.requestFocus();
					return;
				}

				// The values are compared after trimming, so "abc " and "abc" match. An empty
				// confirmation fails here because the password is already known to be non-empty.
				if (!password.equals(confirmPassword)) {
					DialogUtils.showToastNearView(this.context, this.confirmPasswordEdit,
							"两次密码不一致，请确认一下");
					this.confirmPasswordEdit.requestFocus();
					return;
				}

				// The invite code is not checked and may be empty; RegisterTask sends it as given.
				this.registerTask = new RegisterTask(this, this.context, account, trueName, authCode, password,
						inviteCode);
				this.registerTask.setProgressDialog("正在注册中");
				this.registerTask.execute(new Void[0]);
				return;
			case R.id.btn_auth_code:
				// Sending a code needs only the account field, used as the mobile number; the
				// other fields are not checked.
				String mobile = this.accountEdit.getText().toString().trim();
				if (mobile.length() == 0) {
					DialogUtils.showToastNearView(this.context, this.accountEdit, this.accountEdit
							.getHint().toString());
					this.accountEdit.requestFocus();
					return;
				}

				params = new JsonNode();
				params.putValue("Mobile", mobile);
				// CityCode comes from App.cityCode, the same source RegisterTask uses.
				params.putValue("CityCode", App.cityCode);
				params.putValue("VerificationCodeType", "注册");
				// The SMS view does the sending; AuthCodeCallback2 only shows its outcome.
				this.smsView.sendSms(params, new AuthCodeCallback2(this));
				return;
			default:
		}
	}

	@Override
	public final void onDestroy() {
		// A code request still in flight is cancelled before the fragment is torn down.
		this.smsView.cancelSend();
		super.onDestroy();
	}
}
