/*
 * Runs the login screen: it builds the title bar and form once, checks the typed account and
 * password and starts AccountLoginTask. It can also start a WeChat sign-in, whose auth code is
 * picked up in onResume and sent with WeiXinLoginTask. Forgot-password and register screens are
 * opened for results with request codes 11 and 12, which onActivityResult handles. The login tasks
 * close the fragment themselves on success.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrotor.base.BaseFragment;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.MineAct;
import com.cyrotor.centahouse.R;
import com.cyrotor.centahouse.wxapi.WXEntryActivity;
import com.cyrotor.centahouse.wxapi.WeChatHelper;
import com.base.task.HttpTask;
import com.util.DataUtils;
import com.util.DialogUtils;
import com.util.DisplayUtils;

public final class LoginFragment extends BaseFragment {
    private View titleBar;
    private View loginLayout;
    private EditText accountEdit;
    private EditText passwordEdit;
    private View forgotButton;
    private View loginButton;
    private View weixinButton;
    private HttpTask loginTask;
    /**
     * Package-private so WeiXinLoginTask can clear it when it finishes; a non-null value means a
     * WeChat login is running.
     */
    HttpTask weixinTask;

    public LoginFragment() {
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title bar and layout are created only when null, so a repeated call adds no second
        // copy; the views below are looked up on every call.
        if(this.titleBar == null) {
            this.titleBar = this.addTitlebar(0, "登录", true);
            TextView rightText = (TextView)this.titleBar.findViewById(R.id.titlebar_righttext);
            rightText.setText("注册");
            rightText.setOnClickListener(this);
            rightText.setVisibility(View.VISIBLE);
        }

        if(this.loginLayout == null) {
            this.loginLayout = this.getLayoutInflater().inflate(R.layout.user_login, null);
            this.layoutRoot.addView(this.loginLayout, DisplayUtils.createMatchParentParams());
        }

        this.accountEdit = (EditText)this.loginLayout.findViewById(R.id.edt_account);
        this.passwordEdit = (EditText)this.loginLayout.findViewById(R.id.edt_pwd);
        this.forgotButton = this.loginLayout.findViewById(R.id.btn_forgot);
        this.loginButton = this.loginLayout.findViewById(R.id.btn_ok);
        this.weixinButton = this.loginLayout.findViewById(R.id.btn_weixin);
        this.forgotButton.setOnClickListener(this);
        this.loginButton.setOnClickListener(this);
        this.weixinButton.setOnClickListener(this);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is RESULT_OK; other result codes fall straight through to the superclass.
        if(resultCode == -1) {
            // Request 12 is the register screen; its success is passed on as this activity's
            // result, and the login screen closes without animation.
            if(requestCode == 12) {
                this.getMyBaseAct().setResult(-1);
                this.exitNoAnimation();
                return;
            }

            // After a password change (request 11) the account field is refilled with the account
            // that was reset.
            if(requestCode == 11) {
                this.accountEdit.setText(data.getStringExtra("Account"));
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onClick(View view) {
        switch(view.getId()) {
            case R.id.btn_forgot:
                MineAct.startForResult(this.getMyBaseAct(), "ChangePwd", 11);
                return;
            case R.id.btn_ok:
                String account = this.accountEdit.getText().toString().trim();
                String password = this.passwordEdit.getText().toString().trim();
                // Both fields were trimmed, so whitespace alone counts as empty; the field's own
                // hint text is shown as the message.
                if(account.length() == 0) {
                    DialogUtils.showToastNearView(this.context, this.accountEdit, this.accountEdit.getHint().toString());
                    this.accountEdit.requestFocus();
                    return;
                }

                if(password.length() == 0) {
                    DialogUtils.showToastNearView(this.context, this.passwordEdit, this.passwordEdit.getHint().toString());
                    this.passwordEdit.requestFocus();
                    return;
                }

                // On success AccountLoginTask sets RESULT_OK and exits; on failure it shows the
                // failure and this screen stays open.
                this.loginTask = new AccountLoginTask(this, this.context, account, password);
                this.loginTask.setProgressDialog("正在登录中");
                this.loginTask.execute(new Void[0]);
                return;
            case R.id.btn_weixin:
                // Nothing comes back to onClick; onResume later reads any code found in
                // WXEntryActivity.authCode.
                WeChatHelper.loginWithWeChat(this.context);
                return;
            case R.id.titlebar_back:
                this.exit();
                return;
            case R.id.titlebar_righttext:
                MineAct.startForResult(this.getMyBaseAct(), "UserReg", 12);
                return;
            default:
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // This is skipped while a WeChat login task runs, so two auth-code requests never run at
        // once.
        if(this.weixinTask == null) {
            String authCode = WXEntryActivity.authCode;
            // The static code is cleared before use so each code is consumed by a single resume.
            WXEntryActivity.authCode = null;
            if(!DataUtils.isEmptyString(authCode)) {
                this.weixinTask = new WeiXinLoginTask(this, this.context, authCode);
                this.weixinTask.setProgressDialog("正在授权中...");
                this.weixinTask.execute(new Void[0]);
            }

        }
    }
}
