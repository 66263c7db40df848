/*
 * Hosts the mortgage calculator: on creation it publishes itself through a static instance
 * reference and shows a MortgageCalculatorFragment in the content container. The back key is
 * consumed while that fragment's isOK() returns false, so the fragment decides whether back leaves
 * the screen.
 */
package com.cyrotor.centahouse.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.cyrotor.base.BaseActivity;
import com.cyrotor.base.BaseFragment;
import com.cyrotor.centahouse.R;
import com.util.ActivityStarter;

public class MortgageCalculatorAct extends BaseActivity implements View.OnClickListener {
	/**
	 * This is set in onCreate and cleared in onDestroy, so getInstance returns null outside that
	 * span.
	 */
	private static MortgageCalculatorAct instance;
	MortgageDetailFragment detailFragment;

	public static MortgageCalculatorAct getInstance() {
		return instance;
	}

	public static final void start(Activity con) {
		ActivityStarter.startActivity(con, new Intent(con, MortgageCalculatorAct.class));
	}

	private BaseFragment inputFragment;

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initStatusBar();
		instance = this;
		inputFragment = new MortgageCalculatorFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id._content, inputFragment).commit();
	}

	@Override
	protected void onDestroy() {
		instance = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!inputFragment.isOK()) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
