/*
 * Screen for binding a phone number. It builds a title bar and the binding form and wires the
 * code, confirm and cancel buttons to onClick. The code button checks the number and has
 * MySendSMSView send a code of type 绑定, with BindPhoneSmsListener reporting the outcome. The
 * confirm button checks both fields and starts a BindPhoneTask. That task is kept in runningTask
 * so that a repeat press or onDestroy removes it first.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.base.task.HttpTask;
import com.cyrotor.base.BaseFragment;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.R;
import com.cyrotor.view.MySendSMSView;
import com.ui.widget.JsonNode;
import com.util.DialogUtils;
import com.util.DisplayUtils;

/**
 * 绑定手机号码 
 */
public final class BindPhoneFragment extends BaseFragment{
	private View titleBarView;
	private View contentView;

	private EditText accountEdit;
	private EditText authCodeEdit;
	private MySendSMSView smsView;

	/**
	 * The latest BindPhoneTask, replaced on each valid confirm and removed in onDestroy.
	 */
	private HttpTask runningTask;

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		//标题栏
		if(titleBarView == null){
			titleBarView = addTitlebar(0, "绑定手机号", true);
		}

		//使用Fragment的内容区域作为界面的最外层
		if(contentView == null) {
			// The content view is built and attached only once, so a repeated onActivityCreated
			// reuses it; the lookups and listener setup below still run on every call against that
			// same view.
			contentView = getLayoutInflater().inflate(R.layout.mine_info_binding, null);
			layoutRoot.addView(contentView, DisplayUtils.createMatchParentParams());
		}

		//查找视图
		accountEdit = (EditText) contentView.findViewById(R.id.edt_account);
		authCodeEdit = (EditText) contentView.findViewById(R.id.edt_auth_code);
		smsView = (MySendSMSView) contentView.findViewById(R.id.btn_auth_code);

		//注册点击事件
		smsView.setOnClickListener(this);
		contentView.findViewById(R.id.btn_ok).setOnClickListener(this);
		contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()){
		case R.id.titlebar_back:
			exit();
			break;

		case R.id.btn_ok: {
			// Any earlier bind task is removed before the fields are checked, even if the checks
			// then fail.
			removeTask(runningTask);
			String account = accountEdit.getText().toString().trim();
			String authCode = authCodeEdit.getText().toString().trim();

			//检查参数
			if (account.length() == 0){
				// Values are trimmed, so input of only spaces counts as empty; the field's own
				// hint becomes the message shown beside it, and the break leaves without starting
				// a task.
				DialogUtils.showToastNearView(context, accountEdit, accountEdit.getHint().toString());
				accountEdit.requestFocus();
				break;
			}
			if (authCode.length() == 0){
				DialogUtils.showToastNearView(context, authCodeEdit, authCodeEdit.getHint().toString());
				authCodeEdit.requestFocus();
				break;
			}

			//开始处理
			runningTask = new BindPhoneTask(this, context, account, authCode);
			// The progress dialog text is shown while the task runs.
			runningTask.setProgressDialog("正在绑定中");
			runningTask.execute();
			break;
		}

		case R.id.btn_auth_code: {
			//检查手机号码是否填写
			String account = accountEdit.getText().toString().trim();
			// A code can't be requested without a number; this is the same empty check as for the
			// confirm button.
			if(account.length() == 0){
				DialogUtils.showToastNearView(context, accountEdit, accountEdit.getHint().toString());
				accountEdit.requestFocus();
				break;
			}

			//准备工作参数
			JsonNode parameters = new JsonNode();
			parameters.putValue("Mobile", account);
			parameters.putValue("CityCode", App.cityCode);
			parameters.putValue("VerificationCodeType", "绑定");

			// The listener only reports the outcome and leaves the entered fields untouched.
			BindPhoneSmsListener resultListener = new BindPhoneSmsListener(this);
			smsView.sendSms(parameters, resultListener);
			break;
		}

		case R.id.btn_cancel:
			exit();
			break;

		default:
			break;
		}
	}

	@Override
	public final void onDestroy() {
		// Cancels a code request still in flight before removing the task.
		smsView.cancelSend();

		removeTask(runningTask);
		super.onDestroy();
	}
}
