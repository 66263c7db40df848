/*
 * Hosts one of several list screens in a single activity. onCreate reads the "curContent" extra,
 * set by start or startWithIntent, and builds the matching fragment, which it keeps as
 * currentFragment. That fragment then receives every activity result, and its isOK decides whether
 * the back key may close the screen. An unknown or missing content type shows an error toast and
 * finishes at once, leaving currentFragment null.
 */
package com.cyrotor.centahouse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.cyrotor.base.BaseActivity;
import com.cyrotor.base.BaseFragment;
import com.cyrotor.centahouse.fragment.CondoTourFragment3;
import com.cyrotor.centahouse.fragment.EstateListFragment;
import com.cyrotor.centahouse.fragment.EstateListFragment2;
import com.cyrotor.centahouse.fragment.EstateSearchFragment;
import com.cyrotor.centahouse.fragment.HotActivityFragment;
import com.cyrotor.centahouse.fragment.NewsTabFragment;
import com.cyrotor.centahouse.fragment.RecommendEstateFragment;
import com.cyrotor.centahouse.fragment.RecommendRoomFragment;
import com.cyrotor.centahouse.fragment.ShopLeadFragment;
import com.util.ActivityStarter;
import com.util.DialogUtils;
import com.ui.widget.JsonNode;

/**
 * 首页List界面
 */
public class HomeListAct extends BaseActivity{
	/**
	 * The one fragment chosen in onCreate; null when the content type was not recognised or the
	 * "RecommendForAllEstate" payload was absent.
	 */
	private BaseFragment currentFragment;

	/**
	 * Key read from the "curContent" extra, e.g. "looking" or "NewsList". It is compared as the
	 * argument of equals on each literal, so a null value reaches the error branch instead of
	 * throwing.
	 */
	private String contentType;

	public static final void start(Activity activity, String contentType){
		Intent intent = new Intent(activity, HomeListAct.class);
		intent.putExtra("curContent", contentType);
		ActivityStarter.startActivity(activity, intent);
	}

	/**
	 * Reuses the caller's intent, so extras already placed on it ("_Data" via putData, or "Type"
	 * and "Search") travel with it; setClass redirects it to this activity.
	 */
	public static final void startWithIntent(final Activity activity, final String contentType,  final Intent intent){
		intent.putExtra("curContent", contentType);
		intent.setClass(activity, HomeListAct.class);
		ActivityStarter.startActivity(activity, intent);
	}

	/**
	 * Stores the node under "_Data", the key onCreate reads back with getSerializableExtra for
	 * "RecommendForAllEstate", so the node must survive serialization.
	 */
	public static final void putData(Intent target, JsonNode node){
		target.putExtra("_Data",node);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go to the hosted fragment instead of the default handling; the default is used
		// only when no fragment was created.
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
		if ("kanfangtuan".equals(contentType)) {
			currentFragment = new CondoTourFragment3();
			addFragment(getSupportFragmentManager(), currentFragment, null, null);
		} else if ("looking".equals(contentType)) {
			// "Type" defaults to 0 when the extra is absent, and "Search" may be null.
			currentFragment = new EstateListFragment(getIntent().getIntExtra("Type", 0),getIntent().getStringExtra("Search"));
			addFragment(getSupportFragmentManager(), currentFragment, null, null);
		} else if ("discount".equals(contentType)) {
			currentFragment = new EstateSearchFragment();
			addFragment(getSupportFragmentManager(), currentFragment, null, null);
		} else if ("shopLead".equals(contentType)) {
			currentFragment = new ShopLeadFragment();
			addFragment(getSupportFragmentManager(), currentFragment, null, null);
		} else if ("UserFindRoom".equals(contentType)) {
			currentFragment = new RecommendRoomFragment();
			addFragment(getSupportFragmentManager(), currentFragment, null, null);

		} else if ("NewsList".equals(contentType)) {
			currentFragment = new NewsTabFragment();
			addFragment(getSupportFragmentManager(), currentFragment, null, null);
		} else if ("RecommendEstate".equals(contentType)) {
			String strJson = getIntent().getStringExtra("strJson");
			currentFragment = new RecommendEstateFragment(strJson);
			addFragment(getSupportFragmentManager(), currentFragment, null, null);
		} else if ("RecommendForAllEstate".equals(contentType)) {
			// Without a "_Data" payload this branch cannot build its fragment, so it fails the
			// same way as an unknown type.
			JsonNode root = getIntent() != null? (JsonNode) getIntent().getSerializableExtra("_Data") : null;
			if (root != null) {
				currentFragment = new EstateListFragment2(root);
				addFragment(getSupportFragmentManager(), currentFragment, null, null);
			} else {
				DialogUtils.showToast(this, "请求有误！");
				finish();
			}
		} else if ("HotActivityList".equals(contentType)) {
			currentFragment = new HotActivityFragment();
			addFragment(getSupportFragmentManager(), currentFragment, null, null);
		} else {
			DialogUtils.showToast(this, "请求有误！");
			finish();
		}
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed. The screen closes only when no fragment is hosted or the
		// fragment's isOK returns true, so otherwise back does nothing here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (currentFragment == null || currentFragment.isOK())
				exitWithAnimation();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

}
