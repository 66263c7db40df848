/*
 * Hosts the user-account screens (login, registration, phone binding and unbinding, personal lists
 * and settings) in one activity. onCreate chooses one fragment from the "curContent" extra. start
 * opens the screen normally, while startForResult lets the caller receive a result under its own
 * request code. Activity results are forwarded to the hosted fragment, and the back key closes the
 * screen only when that fragment's isOK agrees. Unknown or missing content types show an error
 * toast and finish immediately.
 */
package com.cyrotor.centahouse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.cyrotor.base.BaseActivity;
import com.cyrotor.base.BaseFragment;
import com.cyrotor.centahouse.fragment.BindPhoneFragment;
import com.cyrotor.centahouse.fragment.ChangePwdFragment;
import com.cyrotor.centahouse.fragment.InviteBindFragment;
import com.cyrotor.centahouse.fragment.LoginFragment;
import com.cyrotor.centahouse.fragment.MineInfoFragment;
import com.cyrotor.centahouse.fragment.MyAttentionFragment;
import com.cyrotor.centahouse.fragment.MyCollectionFragment;
import com.cyrotor.centahouse.fragment.MyCommentFragment;
import com.cyrotor.centahouse.fragment.MyDiscountFragment;
import com.cyrotor.centahouse.fragment.MyFindRoomFragment;
import com.cyrotor.centahouse.fragment.MyHouseGroupFragment;
import com.cyrotor.centahouse.fragment.MyOnlineAskFragment;
import com.cyrotor.centahouse.fragment.MyReservationFragment;
import com.cyrotor.centahouse.fragment.RegisterFragment;
import com.cyrotor.centahouse.fragment.UnbindPhoneFragment;
import com.util.ActivityStarter;
import com.util.DialogUtils;

public class MineAct extends BaseActivity{
	/**
	 * Fragment chosen by onCreate. It stays null after the error branch, in which case results go
	 * to the default handler and back exits directly.
	 */
	private BaseFragment currentFragment;

	/**
	 * Content key such as "UserLogin" or "MyCollection". It is matched by exact, case-sensitive
	 * equality, so "userlogin" reaches the error branch.
	 */
	private String contentType;

	public static final void start(Activity activity, String contentType){
		Intent intent = new Intent(activity, MineAct.class);
		intent.putExtra("curContent", contentType);
		ActivityStarter.startActivity(activity, intent);
	}

	/**
	 * The request code is passed on so the caller's onActivityResult can tell this screen's result
	 * apart. This activity itself never calls setResult.
	 */
	public static final void startForResult(final Activity activity, final String contentType,  final int requestCode){
		Intent intent = new Intent();
		intent.putExtra("curContent", contentType);
		intent.setClass(activity, MineAct.class);
		ActivityStarter.startActivityForResult(activity, intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results of screens started from here reach the hosted fragment rather than the activity.
		if (currentFragment != null) {
			currentFragment.onActivityResult(requestCode, resultCode, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);

		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		initStatusBar();
		contentType = getIntent().getStringExtra("curContent");
		// Each branch creates a new fragment and adds it with no tag. The literal comes first, so
		// a null contentType gives false rather than throwing.
		if("MyAttention".equals(contentType)){
			currentFragment = new MyAttentionFragment();
			addFragment(getSupportFragmentManager(), currentFragment, null, null);
		 }else if("MyCollection".equals(contentType)){
			currentFragment = new MyCollectionFragment();
			addFragment(getSupportFragmentManager(), currentFragment, null, null);
		}else if("MyComment".equals(contentType)){
			currentFragment = new MyCommentFragment();
			addFragment(getSupportFragmentManager(), currentFragment, null, null);
		}else if("MyOnlineAsk".equals(contentType)){
			currentFragment = new MyOnlineAskFragment();
			addFragment(getSupportFragmentManager(), currentFragment, null, null);
		}else if("MyFindRoom".equals(contentType)){
			currentFragment = new MyFindRoomFragment();
			addFragment(getSupportFragmentManager(), currentFragment, null, null);
		}else if("MyHouseGroup".equals(contentType)){
			currentFragment = new MyHouseGroupFragment();
			addFragment(getSupportFragmentManager(), currentFragment, null, null);
		}else if("MyDiscount".equals(contentType)){
			currentFragment = new MyDiscountFragment();
			addFragment(getSupportFragmentManager(), currentFragment, null, null);
		}else if("MineInfo".equals(contentType)){
			currentFragment = new MineInfoFragment();
			addFragment(getSupportFragmentManager(), currentFragment, null, null);
		}else if("ChangePwd".equals(contentType)){
			currentFragment = new ChangePwdFragment();
			addFragment(getSupportFragmentManager(), currentFragment, null, null);
		}else if("MyReservation".equals(contentType)){
			currentFragment = new MyReservationFragment();
			addFragment(getSupportFragmentManager(), currentFragment, null, null);
		}else if("UserLogin".equals(contentType)){
			currentFragment = new LoginFragment();
			addFragment(getSupportFragmentManager(), currentFragment, null, null);
		}else if("UserReg".equals(contentType)){
			currentFragment = new RegisterFragment();
			addFragment(getSupportFragmentManager(), currentFragment, null, null);
		} else if ("Binding".equals(contentType)) {
			currentFragment = new BindPhoneFragment();
			addFragment(getSupportFragmentManager(), currentFragment, null, null);
		} else if ("Invite".equals(contentType)) {
			currentFragment = new InviteBindFragment();
			addFragment(getSupportFragmentManager(), currentFragment, null, null);
		} else if ("RelieveBinding".equals(contentType)) {
			currentFragment = new UnbindPhoneFragment();
			addFragment(getSupportFragmentManager(), currentFragment, null, null);
		}else{
			// Also reached when the extra is null, e.g. after start is called with a misspelt key.
			DialogUtils.showToast(this, "请求有误！");
			finish();
		}
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed; when isOK returns false the key press is swallowed and the
		// screen stays.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (currentFragment == null || currentFragment.isOK())
				exitWithAnimation();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

}
