/*
 * Thin host that shows InviteFriendFragment. start launches it with no extras, so there is no
 * content switch and no fragment is kept for results or back handling.
 */
package com.cyrotor.centahouse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyrotor.base.BaseActivity;
import com.cyrotor.centahouse.fragment.InviteFriendFragment;
import com.util.ActivityStarter;

public class InviteFriendActivity extends BaseActivity {
	public static final void start(Activity activity) {
		ActivityStarter.startActivity(activity, new Intent(activity, InviteFriendActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initStatusBar();
		addFragment(getSupportFragmentManager(), new InviteFriendFragment(), null, null);
	}
}
