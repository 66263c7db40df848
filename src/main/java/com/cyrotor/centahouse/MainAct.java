package com.cyrotor.centahouse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrotor.base.BaseActivity;
import com.cyrotor.centahouse.fragment.DefaultHomeFragment;
import com.cyrotor.centahouse.fragment.EstateListFragment;
import com.cyrotor.centahouse.fragment.MessageFragment;
import com.cyrotor.centahouse.fragment.MineFragment;
import com.base.task.HttpTask;
import com.util.AppColors;
import com.util.DialogUtils;
import com.util.DisplayUtils;
import com.cyrotor.base.BaseFragment;

/**
 * 主界面
 */
public class MainAct extends BaseActivity implements View.OnClickListener {
	/**
	 * Set in onCreate so other code can reach the live main screen; it is never cleared here.
	 */
	private static MainAct instance;
	/** tab标题 */
	private static final String[] tabTitles = new String[] {"首页", "找房", "消息", "我的"};
	private static final int[] tabNormalIcons = new int[] {R.drawable.ic_tab_normal_1, R.drawable.ic_tab_normal_2, R.drawable.ic_tab_normal_3, R.drawable.ic_tab_normal_4};
	private static final int[] tabFocusIcons = new int[] {R.drawable.ic_tab_focus_1, R.drawable.ic_tab_focus_2, R.drawable.ic_tab_focus_3, R.drawable.ic_tab_focus_4};
	
	private LinearLayout tabLayout;
	private FrameLayout pullUpContainer;
	/** tab索引,-1表示无 */
	private int currentTab = -1;
	/**
	 * Tab to select after a request-code-3 result; -1 means none, and selectTab resets it.
	 */
	int pendingTab = 0;
	/** tab单击事件 */
	private View.OnClickListener tabClickListener = new TabClickListener(this);
	
	private final int[] tabColors = new int[] {AppColors.colorSilver, AppColors.colorTomato};
	/**
	 * 当前tabFragments
	 */
	BaseFragment[] tabFragments;
	/** 上次按back时间 */
	private long lastBackPressTime;
	public static MainAct getInstance(){
		return instance;
	}

	static void markPendingMessageTab(MainAct act) {
		// Index 2 is the message tab.
		act.pendingTab = 2;
	}

	private HttpTask loginTask;
	
	/** 初始化任务 */
	private HttpTask initTask;
	/**
	 * 选中某个Tab
	 */
	public final void selectTab(final int index){
		int previousTab = currentTab;
		View innerView;
		
		if (currentTab >= 0) {
			innerView = tabLayout.getChildAt(currentTab);
			((TextView) innerView.findViewById(R.id.inner_text)).setTextColor(tabColors[0]);
			((ImageView) innerView.findViewById(R.id.inner_img)).setImageResource(tabNormalIcons[currentTab]);
		}
		
		currentTab = index;
		
		innerView = tabLayout.getChildAt(currentTab);
		((TextView) innerView.findViewById(R.id.inner_text)).setTextColor(tabColors[1]);
		((ImageView) innerView.findViewById(R.id.inner_img)).setImageResource(tabFocusIcons[currentTab]);
		
		if (tabFragments[currentTab] != null) {
			FragmentManager fm = getSupportFragmentManager();
			BaseFragment currentFragment = tabFragments[currentTab];
			// With previousTab -1 this would index out of range, but that only occurs on the first
			// call, when the slot is still null and the else branch runs.
			BaseFragment previousFragment = tabFragments[previousTab];
			if (currentFragment == previousFragment) {
				// Same tab reselected: only show it, there is nothing to hide.
				fm.beginTransaction().show(currentFragment).commitAllowingStateLoss();
			} else {
				fm.beginTransaction().hide(previousFragment).show(currentFragment).commitAllowingStateLoss();
			}
			
			
		} else {
			switch (currentTab){
			case 1:
				tabFragments[currentTab] = new EstateListFragment();
				break;
			case 2:
				tabFragments[currentTab] = new MessageFragment();
				break;
			case 3:
				tabFragments[currentTab] = new MineFragment();
				break;
			default:
				tabFragments[currentTab] = new DefaultHomeFragment();
				break;
			}

			// The tab index is the fragment tag, and the previous fragment is passed so it can be
			// hidden.
			addFragment(getSupportFragmentManager(), tabFragments[currentTab], "" + currentTab, previousTab >= 0 ? tabFragments[previousTab] : null);
			
		}
		
		pendingTab = -1;
	}
	
	/**
	 * 设置是否有新消息
	 */
	public final void setNewMessageVisible(final boolean visible){
		// Child 2 is the message tab, which carries the new-message badge.
		View tabView = tabLayout.getChildAt(2);
		tabView.findViewById(R.id.inner_img_new).setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	
	public boolean needRestart;
	
	@Override
	public final FrameLayout getPullUpView() {
		return pullUpContainer;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// needRestart drops every tab fragment and rebuilds from the home tab, for example after a
		// login state change.
		if(needRestart){
			int length = tabFragments.length;
			for(int i = 0;i<length ;i++){
				if(tabFragments[i] != null)
					getSupportFragmentManager().beginTransaction().remove(tabFragments[i]).commitAllowingStateLoss();
				tabFragments[i] = null;
			}
			
			needRestart = false;
			// Set before selectTab so the emptied array is not indexed with a stale previous tab.
			currentTab = 0;
			selectTab(currentTab);
		}else{
		// Request code 3 switches to the pending tab, if any, and then forwards the result to that
		// tab's fragment.
		if(requestCode == 3 && resultCode == Activity.RESULT_OK){
			if(pendingTab >=0){
				selectTab(pendingTab);
				if(tabFragments[currentTab] != null)
					tabFragments[currentTab].onActivityResult(requestCode, resultCode, data);
			}
			else
				selectTab(currentTab);
		} else {
			// All other results go to the current tab's fragment, which always exists after
			// onCreate selected tab 0.
			tabFragments[currentTab].onActivityResult(requestCode, resultCode, data);
		}
		}
	}
	
	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.main);
		initStatusBar();
		tabLayout = (LinearLayout) findViewById(R.id.layout_tabs);
		pullUpContainer = (FrameLayout) findViewById(R.id.pullUpView);
		
		int tabCount = tabTitles.length;
		View tabView;
		for (int i = 0; i < tabCount; i++) {
			tabView = getLayoutInflater().inflate(R.layout.main__item_tab, null);
			tabView.setTag(i);
			tabView.setOnClickListener(tabClickListener);
			((TextView) tabView.findViewById(R.id.inner_text)).setText(tabTitles[i]);
			((TextView) tabView.findViewById(R.id.inner_text)).setTextColor(tabColors[0]);
			((ImageView) tabView.findViewById(R.id.inner_img)).setImageResource(tabNormalIcons[i]);

			// Weight with zero width splits the bar evenly among the four tabs.
			tabLayout.addView(tabView, DisplayUtils.createWeightedLayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT));
		}
		
		// Sized from tabTitles so indices stay aligned with the icon and title arrays.
		tabFragments = new BaseFragment[tabTitles.length];
		
		selectTab(0);
		initTask = new VersionCheckTask(this, this);
		initTask.execute();
	}

	@Override
	protected void onDestroy() {
		// Both tasks are stopped so callbacks do not reach a destroyed activity.
		HttpTask.stopTask(loginTask);
		HttpTask.stopTask(initTask);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only when the fragment does not handle back itself; a second press within 1500 ms
			// exits, for example presses at 0 and 1200 ms.
			if (tabFragments[currentTab].isOK()) {
				long now = System.currentTimeMillis();
				if (now - lastBackPressTime < 1500)
					finish();
				else
					DialogUtils.showToast(this, "再按一次退出！");
				// Reset after every press, so the window counts from the most recent press.
				lastBackPressTime = System.currentTimeMillis();
			}
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (App.isLoggedIn()) {
			// Unread count is refreshed on every resume while logged in.
			loginTask = new UnreadCountTask(this, this);
			loginTask.execute();
		} else {
			MainAct.getInstance().setNewMessageVisible(false);
		}
	}
}
