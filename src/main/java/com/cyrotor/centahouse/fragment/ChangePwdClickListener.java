/*
 * Handles the password screen's modify button. It reads the four fields of ChangePwdFragment,
 * checks them in order, and starts a ChangePwdTask only when every check passes. The first failing
 * check shows a message beside its field and focuses that field, so each press reports at most one
 * problem.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;

import com.util.DialogUtils;

final class ChangePwdClickListener implements View.OnClickListener {
	final ChangePwdFragment fragment;

	ChangePwdClickListener(ChangePwdFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		// Any earlier task held in runningTask is removed before a new one may be stored there.
		fragment.removeTask(fragment.runningTask);
		String account = fragment.accountEdit.getText().toString().trim();
		String authCode = fragment.authCodeEdit.getText().toString().trim();
		String pwd = fragment.pwdEdit.getText().toString().trim();
		String pwdConfirm = fragment.pwdConfirmEdit.getText().toString().trim();

		//检查参数
		if (account.length() == 0){
			DialogUtils.showToastNearView(fragment.context, fragment.accountEdit, fragment.accountEdit.getHint().toString());
			fragment.accountEdit.requestFocus();
		}else if(authCode.length() == 0){
			DialogUtils.showToastNearView(fragment.context, fragment.authCodeEdit, fragment.authCodeEdit.getHint().toString());
			fragment.authCodeEdit.requestFocus();
		}else if(pwd.length() == 0){
			DialogUtils.showToastNearView(fragment.context, fragment.pwdEdit, "请输入密码");
			fragment.pwdEdit.requestFocus();
		}else if(!pwd.equals(pwdConfirm)){
			DialogUtils.showToastNearView(fragment.context, fragment.pwdConfirmEdit, "新密码与确认密码不一致，请重新输入");
			fragment.pwdConfirmEdit.requestFocus();
		}else{
			//开始处理
			fragment.runningTask = new ChangePwdTask(fragment, fragment.context, account, pwd, authCode);
			fragment.runningTask.setProgressDialog("正在修改中");
			// Stored in the fragment's field first, so the fragment's onDestroy and the next press
			// can remove it.
			fragment.runningTask.execute();
		}
	}
}
