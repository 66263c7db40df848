/*
 * Drives the app's start-up screens under Robolectric: each test stores or clears state (the
 * chosen city, settings, a sign-in), starts an activity, taps views, and then checks the activity
 * that was launched next, a toast, a static field of App, or a row the test server stored. Several
 * tests depend on the order of their steps, since each splash or picker run reads what the one
 * before it left behind. The App static fields, the JPushInterface counters and the server's
 * tables outlive a single test, so some checks compare against values read first.
 */
package com.cyrotor.centahouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import com.cyrotor.data.Preferences;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs A1-A9: process start, splash routing, guide, city choice, the main screen's tabs, the
 * login gate, push registration and the later change of city.
 */
public class StartJobsTest extends AppTestBase {

	/**
	 * Builds the splash through setup and lets 1000 of idle time pass before startNext reads what
	 * it launched; the routing test calls it several times, and each call sees whatever the
	 * earlier steps stored.
	 */
	private Activity splashAndNext() {
		Robolectric.buildActivity(LogoAct.class).setup();
		idleFor(1000);
		return startNext();
	}

	/** Taps the city with this name in an open city picker. */
	private void pickCity(Activity picker, String cityName) {
		// The list is looked up before the tap, and the check after the tap confirms that the
		// picker held more than one city rather than a single row.
		ListView cities = (ListView) picker.findViewById(R.id.list);
		tap(findText(picker, cityName));
		assertTrue(cities.getCount() > 1);
	}

	@Test
	public void processStartReadsTheStoredCity() {
		// The city is stored before onCreate is run again by hand, so the process-start code reads
		// "020" and builds both URLs from the test server's base URL.
		chooseCity("020");
		((App) context).onCreate();
		assertEquals("020", App.cityCode);
		assertEquals(server.baseUrl() + "/ExternalApp.asmx", App.getSetting("CityWebservieUrl"));
		assertEquals(server.baseUrl() + "/HandlerShowImage.ashx", App.imageServerUrl);
	}

	@Test
	public void splashRoutesToGuideThenPickerThenMain() {
		// On a fresh install the splash goes to the guide; the next run goes to the picker, marked
		// isFirst; once a city is stored, the third run opens the main screen.
		assertTrue(splashAndNext() instanceof LogoGuideAct);
		Activity picker = splashAndNext();
		assertTrue(picker instanceof OtherAct);
		assertTrue(picker.getIntent().getBooleanExtra("isFirst", false));
		chooseCity("0755");
		assertTrue(splashAndNext() instanceof MainAct);
	}

	@Test
	public void guideLeadsToTheCityPickerOnAFreshInstall() {
		LogoGuideAct guide = start(LogoGuideAct.class, new Intent(context, LogoGuideAct.class));
		// Tapping the guide pager's first page is what leads on to the city picker.
		tap(((android.support.v4.view.ViewPager) guide.findViewById(R.id.photo_gallery_viewpager)).getChildAt(0));
		Activity next = startNext();
		assertEquals("city", next.getIntent().getStringExtra("curContent"));
		assertTrue(guide.isFinishing());
	}

	@Test
	public void firstCityChoiceOpensTheMainScreenInThatCity() {
		Activity picker = start(OtherAct.class, new Intent(context, OtherAct.class).putExtra("curContent", "city").putExtra("isFirst", true));
		pickCity(picker, "广州");
		assertEquals("020", Preferences.System.getString(context, "CityCode"));
		Activity main = startNext();
		assertTrue(main instanceof MainAct);
		waitUntil(() -> screenText(main).contains("广州"));
	}

	@Test
	public void cityPickerReportsAFailedLoadAndClosesWhenItsLoadIsCancelled() {
		// Nothing listens on port 1 of the loopback address, so the city list load fails and the
		// picker shows the network toast.
		App.storeSettings(java.util.Collections.singletonMap("CityListUrl", "http://127.0.0.1:1/ExternalApp.asmx"));
		Activity failed = start(OtherAct.class, new Intent(context, OtherAct.class).putExtra("curContent", "city").putExtra("isFirst", true));
		waitUntil(() -> "网络异常！".equals(ShadowToast.getTextOfLatestToast()));
		// A failed load leaves the picker open, while a cancelled one (below) closes it.
		assertTrue(!failed.isFinishing());
		// Restores the real server before the second picker starts, so its load dialog is still
		// open when it is cancelled.
		pointAtServer();
		Activity cancelled = start(OtherAct.class, new Intent(context, OtherAct.class).putExtra("curContent", "city").putExtra("isFirst", true));
		org.robolectric.shadows.ShadowDialog.getLatestDialog().cancel();
		idle();
		assertTrue(cancelled.isFinishing());
	}

	@Test
	public void tabsSwitchAndBackTwiceExits() {
		chooseCity("0755");
		MainAct main = start(MainAct.class, new Intent(context, MainAct.class));
		tap(findText(main, "找房"));
		assertTrue(main.tabFragments[1].isVisible());
		assertTrue(main.tabFragments[0].isHidden());
		// The first back press only shows the toast; the second one, with no time passing in
		// between, finishes the activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出！", ShadowToast.getTextOfLatestToast());
		assertTrue(!main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void messageTabAsksForLoginThenOpensAfterIt() {
		chooseCity("0755");
		MainAct main = start(MainAct.class, new Intent(context, MainAct.class));
		tap(findText(main, "消息"));
		// The message tab first starts a login screen for a result, and its fragment slot stays
		// null until that result comes back.
		Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("UserLogin", login.getStringExtra("curContent"));
		assertTrue(main.tabFragments[2] == null);
		signIn("13900000001");
		// The user signs in first, then RESULT_OK is delivered, and the tab opens.
		shadowOf(main).receiveResult(login, Activity.RESULT_OK, new Intent());
		idle();
		assertTrue(main.tabFragments[2].isVisible());
	}

	@Test
	public void splashUploadsThePushRegistrationId() throws Exception {
		chooseCity("0755");
		// Other tests' splashes upload too: this device's row is the one to check (its id is made,
		// when the device has none, before the splash's upload reads it).
		String deviceId = com.cyrotor.data.WebServiceClient.getDeviceId2(context);
		Robolectric.buildActivity(LogoAct.class).setup();
		String id = JPushInterface.getRegistrationID(context);
		waitUntil(() -> server.table("devices").stream().anyMatch(d -> deviceId.equals(d.optString("DeviceID"))));
		// reduce((a, b) -> b) keeps the last matching row, because every upload from this device
		// adds a row to the shared table.
		JSONObject device = server.table("devices").stream().filter(d -> deviceId.equals(d.optString("DeviceID"))).reduce((a, b) -> b).get();
		assertEquals(id, device.getString("MobileToken"));
		assertEquals("0755", device.getString("CityCode"));
		// getRegistrationID gives "" before init, so a non-empty id shows that the push SDK was
		// initialised before the upload.
		assertTrue(!id.isEmpty());
	}

	@Test
	public void pushSdkSeesStartAndEachResumeAndPause() {
		assertTrue(JPushInterface.initialized);
		// The counters are static and grow across all tests, so the test checks the increase over
		// the values read here.
		int resumed = JPushInterface.resumeCount, paused = JPushInterface.pauseCount;
		chooseCity("0755");
		Robolectric.buildActivity(MainAct.class).setup().pause();
		assertEquals(resumed + 1, JPushInterface.resumeCount);
		assertEquals(paused + 1, JPushInterface.pauseCount);
	}

	@Test
	public void changingTheCityRebuildsTheHomeTab() {
		chooseCity("0755");
		MainAct main = start(MainAct.class, new Intent(context, MainAct.class));
		waitUntil(() -> screenText(main).contains("深圳"));
		// The city label starts the picker for a result; the picker's own result code is then sent
		// back to the main screen with no data.
		tap(main.findViewById(R.id.tv_city));
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		Activity picker = start(OtherAct.class, pick);
		pickCity(picker, "广州");
		shadowOf(main).receiveResult(pick, shadowOf(picker).getResultCode(), null);
		waitUntil(() -> screenText(main).contains("广州"));
		assertEquals("020", App.cityCode);
	}
}
