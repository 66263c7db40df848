/*
 * Base screen that sets a no-title layout, hides the keyboard when its content frame is tapped,
 * reports resume and pause to JPush, and tints a translucent status bar. initStatusBar must run
 * before the tint can work: until it has run on API 19 or later, statusBarTint is null and the
 * color and alpha setters do nothing. BaseFragment reads statusBarHeight and calls these setters,
 * and the static helpers swap fragments into layout containers.
 */
package com.cyrotor.base;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.cyrotor.centahouse.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.ui.widget.BaseFragment;
import com.ui.widget.KeyboardHideActivity;
import com.util.DisplayUtils;

public class BaseActivity extends KeyboardHideActivity {

	/**
	 * Stays null below API 19 or before initStatusBar; isStatusBarEnabled reports exactly this.
	 */
	private SystemBarTintManager statusBarTint;
	private int statusBarAlpha;
	/**
	 * Pixel height of the system status bar, or 0 when the platform dimen is not found.
	 */
	public int statusBarHeight;

	public static final void replaceFragment(FragmentManager ft,
			BaseFragment baseFragment) {

		// Needs a layout_dynamic container in the current layout.
		ft.beginTransaction().replace(R.id.layout_dynamic, baseFragment)
				.commit();

	}

	/*
	 * 切換Fragment容器
	 */
	public static final void addFragment(FragmentManager ft,
			BaseFragment baseFragment, String tag,
			BaseFragment baseFragmentVisible) {

		// Hiding the visible fragment in the same transaction keeps only the new one shown; a null
		// or identical visible fragment is not hidden. commitAllowingStateLoss still commits after
		// state is saved, so the change may be lost on restore.
		if (baseFragmentVisible != null && baseFragmentVisible != baseFragment) {
			ft.beginTransaction().hide(baseFragmentVisible)
					.add(R.id._content, baseFragment, tag)
					.commitAllowingStateLoss();
		} else {
			ft.beginTransaction().add(R.id._content, baseFragment, tag)
					.commitAllowingStateLoss();
		}
	}

	public FrameLayout getPullUpView() {
		return (FrameLayout) findViewById(R.id.pullUpView);
	}

	/**
	 * 设置状态栏背景色
	 */
	public final void setStatusBarColor(int color) {
		if (statusBarTint != null) {
			statusBarTint.setStatusBarTintColor(color);
			statusBarTint.setNavigationBarTintColor(color);
			// 256 is setStatusBarAlpha's code for opaque, so each new color starts fully opaque.
			setStatusBarAlpha(256);
		}
	}

	/**
	 * 初始化状态栏
	 */
	public final void initStatusBar() {
		int resourceId = DisplayUtils.resources
				.getIdentifier("status_bar_height", "dimen", "android");
		statusBarHeight = (resourceId > 0) ? DisplayUtils.resources
				.getDimensionPixelSize(resourceId) : 0;
		// The translucent status flag needs API 19; below it no tint manager is made.
		if (Build.VERSION.SDK_INT >= 19) {
			// 透明状态栏
			Window window = getWindow();
			WindowManager.LayoutParams attributes = window.getAttributes();
			attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			window.setAttributes(attributes);
			statusBarTint = new SystemBarTintManager(this);
			statusBarTint.setNavigationBarTintEnabled(true);
			statusBarTint.setStatusBarTintEnabled(true);
			resetStatusBarColor();
		}
	}

	/**
	 * 设置状态栏背景色透明度
	 */
	public final void setStatusBarAlpha(int alpha) {
		if (statusBarTint != null) {
			// 256 is stored as 255 with tint 1.0; other values are divided by 255, e.g. 128 gives
			// about 0.50.
			if (alpha == 256) {
				statusBarAlpha = 255;
				statusBarTint.setTintAlpha(1.0F);
			} else {
				statusBarAlpha = alpha;
				statusBarTint.setTintAlpha(alpha / 255F);
			}
		}
	}

	/**
	 * 判断是否启用沉浸式状态栏
	 */
	public final boolean isStatusBarEnabled() {
		return statusBarTint != null;
	}

	/**
	 * 重置状态栏颜色
	 */
	public final void resetStatusBarColor() {
		if (statusBarTint != null) {
			setStatusBarColor(DisplayUtils.resources
					.getColor(R.color.bg_titlebar));
		}
	}

	/**
	 * 从左侧入场完成关闭动画
	 */
	public final void exitWithAnimation() {
		finish();
        overridePendingTransition(R.anim.jump_left_in, R.anim.jump_left_out);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		// No fragment is restored: each screen adds its own from its intent in onCreate, and most
		// fragments take their data in the constructor, so the system could not make them again.
		super.onCreate(null);
		setContentView(R.layout._base_no_title);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
        JPushInterface.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
        JPushInterface.onResume(this);
	}

	@Override
	public void setContentView(int layoutId) {
		super.setContentView(layoutId);
		// Only layouts with a _content frame get the tap-to-hide-keyboard listener.
		FrameLayout contentLayout = (FrameLayout) findViewById(R.id._content);
		if (contentLayout != null) {
			contentLayout.setOnClickListener(new ContentClickListener(this));
		}
	}

	@Override
	public void setTitle(CharSequence text) {
		// Requires a titlebar_title view in the current layout.
		TextView titleTextView = (TextView) findViewById(R.id.titlebar_title);
		titleTextView.setText(text);
	}
}
