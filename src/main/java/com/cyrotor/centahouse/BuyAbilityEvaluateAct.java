/*
 * Hosts a house-buying-ability assessment that swaps a form fragment and a result fragment in one
 * container. On start it checks Preferences.System for a stored BuyAbilityEvaluateID and opens the
 * result directly when one exists; otherwise it opens the form. showDetailFragment and
 * showHomeFragment each replace the container, set currentFragment and drop the other fragment's
 * reference. handleBack, reached from the back key, returns to the form only when currentFragment
 * equals previousFragment and otherwise closes the activity. Fragments share data through the
 * public fields, such as evaluateData filled by putData.
 */
package com.cyrotor.centahouse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ui.widget.JsonNode;
import com.util.ActivityStarter;
import com.util.DataUtils;
import com.cyrotor.base.BaseActivity;
import com.cyrotor.base.BaseFragment;
import com.cyrotor.base.FilterParams;
import com.cyrotor.centahouse.fragment.BuyAbilityFragment;
import com.cyrotor.centahouse.fragment.BuyAbilityResultFragment;
import com.cyrotor.data.Preferences;

import java.util.List;

public class BuyAbilityEvaluateAct extends BaseActivity {

	public JsonNode savedData;
	public List abilityItems;
	
	public BaseFragment currentFragment;
	public BaseFragment previousFragment;
	
	private BaseFragment homeFragment;
	private BaseFragment detailFragment;

	public JsonNode evaluateData = new JsonNode();
	
	public final static void start(Activity activity) {
		Intent intent = new Intent(activity, BuyAbilityEvaluateAct.class);
		intent.putExtra("curContent", (String) null);
		ActivityStarter.start(activity, intent);
	}
	
	final void handleBack() {
		// previousFragment is public and both show methods reset it to null. When it equals
		// currentFragment, back slides the form in from the left instead of closing the activity.
		if (currentFragment == previousFragment) {
			getSupportFragmentManager().beginTransaction()
			.setCustomAnimations(R.anim.jump_left_in, R.anim.jump_left_out, R.anim.jump_right_in, R.anim.jump_right_out)
            .replace(R.id._content, homeFragment)
            .commit();
			
			currentFragment = homeFragment;
		} else {
			exitWithAnimation();
		}
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_purchasing_ability);
		initStatusBar();
        
        TextView txTitle = (TextView) findViewById(R.id.titlebar_title);
		txTitle.setText("购房能力评估");
		
		View titleBack = findViewById(R.id.titlebar_back);
		titleBack.setOnClickListener(new BuyAbilityClickListener(this));
		titleBack.setVisibility(View.VISIBLE);
		
		// 看看本地是否存了上一次评估，有的话就跳转结果画面
		String id = Preferences.System.getString2(this, "BuyAbilityEvaluateID");
		if(DataUtils.isEmptyString(id)){
			homeFragment = new BuyAbilityFragment(this);
			getSupportFragmentManager().beginTransaction()
			.replace(R.id._content, homeFragment)
			.commit();
		
			currentFragment = homeFragment;
		}else{
			// The result screen opens without animation and receives a null result.
			showDetailFragment(true, null);
		}
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	public final void showDetailFragment(boolean isFirstIn, JsonNode evaluateResult) {
		detailFragment = new BuyAbilityResultFragment(this, evaluateResult);
		// isFirstIn skips the slide animation for the initial screen. Later calls slide in from
		// the right, with the left-side animations used when popped.
		if(isFirstIn){
			getSupportFragmentManager().beginTransaction()
			.replace(R.id._content, detailFragment)
			.commit();
		}else{
			getSupportFragmentManager().beginTransaction()
			.setCustomAnimations(R.anim.jump_right_in, R.anim.jump_right_out, R.anim.jump_left_in, R.anim.jump_left_out)
			.replace(R.id._content, detailFragment)
			.commit();
		}

		currentFragment = detailFragment;
		// Clearing homeFragment and previousFragment leaves handleBack nothing to return to, so
		// back then exits.
		homeFragment = null;
		previousFragment = null;
	}

	public final void showHomeFragment() {
		// abilityItems go to FilterParams before a fresh form fragment is built. detailFragment is
		// then dropped so the old result is not kept.
		FilterParams.setItems(abilityItems);
		homeFragment = new BuyAbilityFragment(this);
		
		getSupportFragmentManager().beginTransaction()
		.setCustomAnimations(R.anim.jump_right_in, R.anim.jump_right_out, R.anim.jump_left_in, R.anim.jump_left_out)
        .replace(R.id._content, homeFragment)
        .commit();
		
		currentFragment = homeFragment;
		previousFragment = null;
		detailFragment = null;
	}

	public final void putData(String key, String value) {
		evaluateData.putValue(key, value);
	}
	
}
