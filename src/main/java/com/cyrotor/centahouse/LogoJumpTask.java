/*
 * Runs when the splash screen ends and picks the next screen. The first run marks the guide as
 * shown and opens it with type 0. Later runs open city selection when one is still needed,
 * otherwise the main screen. The splash activity finishes in every case.
 */
package com.cyrotor.centahouse;

import android.content.Intent;

import com.cyrotor.data.Preferences;
import com.ui.util.SettingUtils;
import com.util.ActivityStarter;
import com.util.DataUtils;

/**
 * 启动页结束：首次运行进入引导页，否则进入城市选择或主界面
 */
final class LogoJumpTask implements Runnable {
	private final LogoAct act;

	LogoJumpTask(LogoAct act) {
		this.act = act;
	}

	@Override
	public void run() {
		if (DataUtils.isEmptyString(Preferences.System.getString(act, "GuideShown"))) {
			// The mark is saved before the guide starts, so the guide appears only once even if
			// the user leaves it early.
			Preferences.System.put(act, "GuideShown", "1");
			Intent intent = new Intent(act, LogoGuideAct.class);
			intent.putExtra("type", 0);
			ActivityStarter.startActivity(act, intent);
		} else if (SettingUtils.needSelectCity(act)) {
			OtherAct.startFirst(act, "city");
		} else {
			ActivityStarter.startActivityByClass(act, MainAct.class);
		}
		act.finish();
	}
}
