/*
 * Unbinds the user's phone number after SMS verification. The account field is filled from
 * settings and locked. The code button sends an SMS request through MySendSMSView, and OK opens a
 * confirm dialog whose listener calls submitUnbind. submitUnbind checks both fields and starts an
 * UnbindPhoneTask, and onDestroy stops any pending send and task.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cyrotor.base.BaseFragment;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.R;
import com.cyrotor.view.MySendSMSView;
import com.base.task.HttpTask;
import com.ui.widget.JsonNode;
import com.util.DialogUtils;
import com.util.DisplayUtils;

/**
 * 解除绑定手机号
 */
public final class UnbindPhoneFragment extends BaseFragment {
	private View titlebarView;
	private View contentView;

	EditText accountEdit;
	EditText authCodeEdit;
	private MySendSMSView smsView;

	HttpTask unbindTask;

	/**
	 * Removes any earlier task, then requires a non-empty account and code in that order. The
	 * first empty field gets its hint as a toast and the focus; otherwise the task runs under a
	 * progress dialog.
	 */
	void submitUnbind() {
		removeTask(unbindTask);
		String account = accountEdit.getText().toString().trim();
		String authCode = authCodeEdit.getText().toString().trim();
		if (account.length() == 0) {
			DialogUtils.showToastNearView(context, accountEdit, accountEdit.getHint().toString());
			accountEdit.requestFocus();
		} else if (authCode.length() == 0) {
			DialogUtils.showToastNearView(context, authCodeEdit, authCodeEdit.getHint().toString());
			authCodeEdit.requestFocus();
		} else {
			unbindTask = new UnbindPhoneTask(this, context, account, authCode);
			unbindTask.setProgressDialog("正在解绑中");
			unbindTask.execute();
		}
	}

	@Override
	public final void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (titlebarView == null) {
			titlebarView = addTitlebar(0, "解除绑定手机号", true);
		}
		if (contentView == null) {
			contentView = getLayoutInflater().inflate(R.layout.mine_info_relieve_binding, null);
			layoutRoot.addView(contentView, DisplayUtils.createMatchParentParams());
		}
		accountEdit = (EditText) contentView.findViewById(R.id.edt_account);
		authCodeEdit = (EditText) contentView.findViewById(R.id.edt_auth_code);
	
		smsView = (MySendSMSView) contentView.findViewById(R.id.btn_auth_code);
		smsView.setOnClickListener(this);
		// 填充
		accountEdit.setEnabled(false);
		String account = App.getSetting("Account");
		accountEdit.setText(account);
		contentView.findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	@Override
	public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final void onClick(final View v) {
		switch (v.getId()) {
		case R.id.btn_auth_code: {
			String account = accountEdit.getText().toString().trim();
			// An empty stored account blocks the SMS request and shows the field's hint.
			if (account.length() == 0) {
				DialogUtils.showToastNearView(context, accountEdit, accountEdit.getHint().toString());
				accountEdit.requestFocus();
			} else {
				JsonNode node = new JsonNode();
				node.putValue("Mobile", account);
				node.putValue("CityCode", App.cityCode);
				// The request is marked with the unbind code type, and SmsSendCallback reports the
				// reply.
				node.putValue("VerificationCodeType", "解绑");
				smsView.sendSms(node, new SmsSendCallback(this));
			}
			break;
		}
		case R.id.btn_ok: {
			// Unbinding needs a confirmation; the dialog's listener calls submitUnbind.
			DialogUtils.showConfirmDialog(context, "是否解除绑定手机号？", new UnbindConfirmListener(this));
			break;
		}
		case R.id.titlebar_back:
			exit();
			break;
		case R.id.btn_cancel:
			exit();
			break;
		}
	}

	@Override
	public final void onDestroy() {
		// A code request still in flight is cancelled before the task is removed.
		smsView.cancelSend();
		removeTask(unbindTask);
		super.onDestroy();
	}
}
