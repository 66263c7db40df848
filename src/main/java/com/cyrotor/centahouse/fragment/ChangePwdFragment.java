/*
 * Screen that resets a password by phone verification. It builds the title bar and form once and
 * adds a modify button whose clicks go to ChangePwdClickListener; the code button routes through
 * this fragment's onClick. A code request sends the trimmed number with type 重置 through
 * MySendSMSView and reports via ChangePwdSmsListener. The edit fields and runningTask are
 * package-visible because the listener reads the fields and stores its ChangePwdTask in
 * runningTask, which onDestroy removes.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.base.task.HttpTask;
import com.cyrotor.base.BaseFragment;
import com.cyrotor.base.FilterParams;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.R;
import com.cyrotor.view.MySendSMSView;
import com.ui.widget.JsonNode;
import com.util.DialogUtils;
import com.util.DisplayUtils;

/**
 * 忘记密码 
 */
public final class ChangePwdFragment extends BaseFragment{
	private View titleBarView;
	private View contentView;
	
	/**
	 * Container inside the form that receives the generated modify button.
	 */
	private LinearLayout contentLayout;

	
	EditText accountEdit;
	EditText authCodeEdit;
	EditText pwdEdit;
	EditText pwdConfirmEdit;
	
	private MySendSMSView smsView;
	
	HttpTask runningTask;

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		//标题栏
		if(titleBarView == null){
			titleBarView = addTitlebar(0, "修改密码", true);
		}

		//使用Fragment的内容区域作为界面的最外层
		if(contentView == null) {
			contentView = getLayoutInflater().inflate(R.layout.mine_info_change_pwd, null);
			
			//添加修改按钮
			contentLayout = (LinearLayout) contentView.findViewById(R.id.layout_content);
			// Added only when the form is first built, so repeated onActivityCreated calls never
			// add a second button.
			FilterParams.addButton(contentLayout, "修  改", new ChangePwdClickListener(this));
			
			layoutRoot.addView(contentView, DisplayUtils.createMatchParentParams());
		}

		//查找视图
		accountEdit = (EditText) contentView.findViewById(R.id.edt_account);
		authCodeEdit = (EditText) contentView.findViewById(R.id.edt_auth_code);
		pwdEdit = (EditText) contentView.findViewById(R.id.edt_pwd);
		pwdConfirmEdit = (EditText) contentView.findViewById(R.id.edt_pwd_confirm);
		smsView = (MySendSMSView) contentView.findViewById(R.id.btn_auth_code);

		//注册点击事件
		smsView.setOnClickListener(this);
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

		case R.id.btn_auth_code: {
			//检查手机号码是否填写
			String account = accountEdit.getText().toString().trim();
			// A code can't be requested without a number; the field's hint is shown beside it as
			// the message.
			if(account.length() == 0){
				DialogUtils.showToastNearView(context, accountEdit, accountEdit.getHint().toString());
				accountEdit.requestFocus();
				break;
			}

			//准备工作参数
			JsonNode parameters = new JsonNode();
			parameters.putValue("Mobile", account);
			parameters.putValue("CityCode", App.cityCode);
			parameters.putValue("VerificationCodeType", "重置");

			// The listener only reports the outcome; the fields are left as typed.
			ChangePwdSmsListener resultListener = new ChangePwdSmsListener(this);
			smsView.sendSms(parameters, resultListener);
			break;
		}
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
