/*
 * Splash screen that shows the logo layout, posts LogoJumpTask to run after 1000 ms and meanwhile
 * uploads the registration id.
 */
package com.cyrotor.centahouse;

import android.os.Bundle;
import android.os.Handler;

import com.cyrotor.base.BaseActivity;

public class LogoAct extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logo);
		initStatusBar();
		new Handler().postDelayed(new LogoJumpTask(this), 1000);
		App.uploadRegistrationId(this);
	}
}
