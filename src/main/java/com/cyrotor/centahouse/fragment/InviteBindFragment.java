/*
 * Binds the signed-in user to an inviter code that is either typed in or read from a QR scan. Both
 * paths end in submitInviteCode, which validates the code and starts a SetInviteCodeTask. The
 * field scannedCode is shared with that task: it holds a fresh scan, takes priority over the text
 * field, and is cleared by the task once the request is built. isOK collapses an open pull-up menu
 * before allowing the base behaviour.
 */
package com.cyrotor.centahouse.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cyrotor.base.BaseFragment;
import com.cyrotor.centahouse.QRCodeAct;
import com.cyrotor.centahouse.R;
import com.cyrotor.pullmenu.PullMenuBase;
import com.base.task.HttpTask;
import com.util.DialogUtils;
import com.util.DisplayUtils;

/**
 * 绑定邀请人
 */
public final class InviteBindFragment extends BaseFragment {
	private View titlebarView;
	private HttpTask submitTask;
	private View contentView;
	private EditText inviteEdit;
	private EditText nameEdit;
	private EditText estateEdit;
	private View contentLayout;

	/**
	 * Code from the last scan; null means the typed code is used.
	 */
	String scannedCode;

	@Override
	public final boolean isOK() {
		if (getMyBaseAct().getPullUpView().isShown()) {
			PullMenuBase.resetLayout(getMyBaseAct().getPullUpView());
			return false;
		} else {
			return super.isOK();
		}
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (titlebarView == null) {
			titlebarView = addTitlebar(0, "绑定邀请人", true);
		}
		if (contentView == null) {
			contentView = getLayoutInflater().inflate(R.layout.mine_info_invite, null);
			layoutRoot.addView(contentView, DisplayUtils.createMatchParentParams());
		}
		inviteEdit = (EditText) contentView.findViewById(R.id.edt_invite);
		nameEdit = (EditText) contentView.findViewById(R.id.edt_name);
		estateEdit = (EditText) contentView.findViewById(R.id.edt_estate);

		contentLayout = contentView.findViewById(R.id.layout_content);
		// The extra details block is hidden each time the activity is created.
		contentLayout.setVisibility(View.GONE);

		contentView.findViewById(R.id.btn_ok).setOnClickListener(this);
		contentView.findViewById(R.id.btn_qr).setOnClickListener(this);
	}

	@Override
	public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// A successful result for request 20 carries a scan; it is stored and submitted at
			// once, with no tap on OK.
			case 20:
				scannedCode = QRCodeAct.getResult(data);
				submitInviteCode();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final void onClick(final View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			submitInviteCode();
			break;
		case R.id.btn_cancel:
			exit();
			break;
		case R.id.btn_qr:
			QRCodeAct.start(getMyBaseAct(), "NONE");
			break;
		case R.id.titlebar_back:
			exit();
			break;
		}
	}

	@Override
	public final void onDestroy() {
		removeTask(submitTask);
		super.onDestroy();
	}

	private void submitInviteCode() {
		// Any earlier submit task is removed before a new one starts.
		removeTask(submitTask);

		String inviteCode = scannedCode;
		if (inviteCode == null) {
			inviteCode = inviteEdit.getText().toString().trim();
		}
		String name = nameEdit.getText().toString().trim();
		String estate = estateEdit.getText().toString().trim();
		// The source is "1" for a scanned code and empty for a typed one.
		String source = "";
		if (scannedCode != null) {
			source = "1";
		}
		// An empty code shows the field's hint as a toast near it and focuses it, and no request
		// is sent.
		if (inviteCode.length() == 0) {
			DialogUtils.showToastNearView(context, inviteEdit, inviteEdit.getHint().toString());
			inviteEdit.requestFocus();
		} else {
			submitTask = new SetInviteCodeTask(this, context, source, inviteCode);
			submitTask.setProgressDialog("正在修改中");
			submitTask.execute();
		}
	}
}
