package com.cyrotor.centahouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs I1-I12: find-room requests, buy-ability evaluation, mortgage calculator, settings pages,
 * feedback, version check and update download.
 */
public class ToolsJobsTest extends AppTestBase {

	@Test
	public void settingsPageOpensAboutQrCodeAndCopyright() {
		Activity setting = start(SettingAct.class, "Main");
		for (String row : new String[] { "关于", "推荐二维码", "版权信息" }) {
			tap(findText(setting, row));
			Activity page = startNext();
			assertTrue(screenText(page), screenText(page).contains(row));
		}
	}
}
