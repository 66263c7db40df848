/*
 * Shows the app name and the installed version name as fixed text. If the package cannot be found,
 * the version stays empty.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Context;
import android.content.pm.PackageManager;

import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.R;
import com.cyrotor.centahouse.fragment.notmix.ShowTextFragment;

/**
 * 关于：应用名称与版本
 */
public final class AboutFragment extends ShowTextFragment {

	public AboutFragment() {
		super("关于", describeApp(App.appContext));
	}

	private static String describeApp(Context context) {
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		// This yields the app name, a newline, then 版本： and the version name.
		return context.getString(R.string.app_name) + "\n版本：" + version;
	}
}
