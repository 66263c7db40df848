/*
 * A button for requesting a verification code: sendSms disables it, cancels any earlier send task
 * and starts a new SendSmsTask built from this view, the listener and the request data.
 * resetButton restores the label and enables the button again.
 */
package com.cyrotor.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Button;

import com.base.task.HttpTask;
import com.ui.widget.JsonNode;

public class MySendSMSView extends Button {

	private HttpTask sendTask;

	int countdown;
	int state;// 1: 倒计时中
	Handler handler;
	Runnable countdownTask;
	long startTime;

	public MySendSMSView(Context context) {
		super(context);
		resetButton();
	}

	public MySendSMSView(Context context, AttributeSet attrs) {
		super(context, attrs);
		resetButton();
	}

	public MySendSMSView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		resetButton();
	}

	public final void resetButton() {
		setText("获取验证码");
		setEnabled(true);
	}
	

	public final void sendSms(JsonNode jsonNode,
			SendSmsResultListener listener) {
		setEnabled(false);
		cancelSend();
		this.sendTask = new SendSmsTask(this, getContext(), listener,
				jsonNode);
		this.sendTask.setProgressDialog("正在发送中...", false);
		this.sendTask.execute(new Void[0]);
	}

	public final void cancelSend() {
		// A task whose canExecute() returns false is cancelled; a null task or one that can still
		// execute is left alone.
		if ((this.sendTask != null) && (!this.sendTask.canExecute()))
			this.sendTask.cancel();
	}
	
}
