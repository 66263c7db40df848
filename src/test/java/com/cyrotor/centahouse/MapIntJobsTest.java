package com.cyrotor.centahouse;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.core.StandInData;
import com.cyrotor.centahouse.fragment.MapHouseFragment;
import com.cyrotor.centahouse.fragment.PoiMapFragment;
import com.cyrotor.centahouse.rongim.CentahouseConsultRichContentMessage;
import com.cyrotor.centahouse.rongim.CentahouseRichContentMessage;
import com.cyrotor.centahouse.wxapi.WXEntryActivity;
import com.cyrotor.centahouse.wxapi.WeChatHelper;
import com.ui.widget.JsonNode;

import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs D (map house search, location map) and J (push, WeChat, IM) through the app's own screens. */
public class MapIntJobsTest extends AppTestBase {

	/** The map-search screens this test opened (see closeMaps). */
	private final List<org.robolectric.android.controller.ActivityController<MapAct>> maps = new ArrayList<>();

	/** The showing dialog this screen opened (its loading dialog), or null. */
	private static android.app.Dialog showingDialogOf(android.app.Activity activity) {
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			android.content.Context c = d.getContext();
			while (c != activity && c instanceof android.content.ContextWrapper) c = ((android.content.ContextWrapper) c).getBaseContext();
			if (c == activity && d.isShowing()) return d;
		}
		return null;
	}

	/** Opens the map-search screen as start() does, keeping its controller so the test can close it. */
	private MapAct openMap() {
		org.robolectric.android.controller.ActivityController<MapAct> c = Robolectric.buildActivity(MapAct.class,
				new Intent(context, MapAct.class).putExtra("curContent", (String) null)).setup();
		maps.add(c);
		idle();
		return c.get();
	}

	/**
	 * A map-search screen left open hears every later map's camera (the map SDK tells them all) and
	 * queries the server again, with its loading dialog, during later tests: each test closes its own.
	 */
	@org.junit.After
	public void closeMaps() {
		for (org.robolectric.android.controller.ActivityController<MapAct> c : maps) c.pause().stop().destroy();
		idle();
	}

	/** D1: districts with counts when zoomed out, a district tap zooms to its estates, an estate tap opens E1. */
	@Test
	public void mapHouseSearch() {
		chooseCity("0755");
		MapAct act = openMap();
		MapHouseFragment map = (MapHouseFragment) act.getSupportFragmentManager().findFragmentByTag("MapList");
		List<JsonNode> districts = markerRows(act);
		int total = 0;
		for (JsonNode d : districts) total += Integer.parseInt(d.getValue("EstateCount"));
		assertEquals(liveEstates("DistrictName", null).size(), total);
		Marker futian = marker(act, "DistrictName", "福田");
		map.onMarkerClick(futian);
		waitUntil(() -> !estateNames(act).isEmpty());
		assertTrue(estateNames(act).containsAll(liveEstates("DistrictName", "福田")));
		Marker estate = marker(act, "EstateName", liveEstates("DistrictName", "福田").get(0));
		map.onMarkerClick(estate);
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(EstateInfoAct.class.getName(), next.getComponent().getClassName());
		assertEquals(((JsonNode) ((View) estate.getObject()).getTag()).getValue("EstateID"), next.getStringExtra("estateId"));
	}

	/** D2: a subway station from the condition bar moves the camera there, filters the estates by it and draws its line (path and stations). */
	@Test
	public void mapFilterSubwayStation() {
		chooseCity("0755");
		MapAct act = openMap();
		markerRows(act);
		com.amap.api.maps2d.model.CameraPosition placed = choose(act, "地铁", "1号线", "香蜜湖");
		AMap aMap = ((MapView) act.findViewById(R.id.map)).getMap();
		waitUntil(() -> aMap.getCameraPosition().zoom == 13f && !estateNames(act).isEmpty() && !plainMarkers(aMap).isEmpty());
		JSONObject station = server.table("subways").stream().filter(s -> "香蜜湖".equals(s.optString("Station"))).findFirst().get();
		assertEquals(station.optDouble("Y"), placed.target.latitude, 1e-4);
		assertEquals(station.optDouble("X"), placed.target.longitude, 1e-4);
		assertEquals(liveEstates("SubwayInfo", "香蜜湖"), estateNames(act));
		List<String> line = new ArrayList<>(), shown = new ArrayList<>();
		for (JSONObject s : server.table("subways")) if (station.optString("Remark").equals(s.optString("Remark"))) line.add(s.optString("Station"));
		for (Marker m : plainMarkers(aMap)) shown.add(m.getTitle());
		assertTrue(shown.contains("香蜜湖") && line.containsAll(shown));
		android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888));
		((ViewGroup) ((ViewGroup) act.findViewById(R.id.map)).getChildAt(0)).getChildAt(0).draw(canvas); // the map's own drawing layer
		org.robolectric.shadows.ShadowLegacyCanvas drawn = org.robolectric.shadow.api.Shadow.extract(canvas);
		assertEquals(1, drawn.getPathPaintHistoryCount());
		assertEquals(com.util.AppColors.colorGreen, drawn.getDrawnPathPaint(0).getColor());
		assertEquals(context.getResources().getDimension(R.dimen.dp_6), drawn.getDrawnPathPaint(0).getStrokeWidth(), 0.5f);
	}

	/** D4: with no position the picker gives up after 12 s; once the device has one, the locate row shows its city and a tap chooses the server city with that area code. */
	@Test
	public void locateCity() {
		OtherAct unplaced = start(OtherAct.class, new Intent(context, OtherAct.class).putExtra("curContent", "city").putExtra("isFirst", true));
		idleFor(12000);
		assertEquals("12秒内还没有定位成功，停止定位", ShadowToast.getTextOfLatestToast());
		findText(unplaced, "12秒内还没有定位成功，停止定位");
		JSONObject estate = server.table("estates").stream().filter(e -> "020".equals(e.optString("CityCode"))).findFirst().get();
		locate(estate.optDouble("YPoint"), estate.optDouble("XPoint"));
		OtherAct act = start(OtherAct.class, new Intent(context, OtherAct.class).putExtra("curContent", "city").putExtra("isFirst", true));
		ListView cities = (ListView) act.findViewById(R.id.list);
		waitUntil(() -> cities.getChildCount() > 0);
		tap(findText(act, "广州市"));
		assertEquals("020", App.getSetting("CityCode"));
		assertEquals("广州", App.getSetting("CityName"));
		assertEquals(MainAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	/** Gives the device's location service a position, as a run of the host can. */
	private void locate(double latitude, double longitude) {
		android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		shadowOf((android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		idle();
	}

	/** D3: the estate's address opens its location map; 导航 waits for a fix; a place tile pins that type's places within 10 km, a pin's open window shows its detail; 导航 routes from the device's position. */
	@Test
	public void locationMapFromEstateAddress() {
		chooseCity("0755");
		JSONObject estate = server.table("estates").get(0);
		EstateInfoAct info = start(EstateInfoAct.class, new Intent(context, EstateInfoAct.class).putExtra("curContent", "info").putExtra("estateId", estate.optString("EstateID")));
		tap(findText(info, estate.optString("Address")));
		MapAct act = (MapAct) startNext();
		AMap aMap = ((MapView) act.findViewById(R.id.map)).getMap();
		Marker house = aMap.getMapScreenMarkers().get(0);
		assertEquals(estate.optString("EstateName"), ((JsonNode) ((View) house.getObject()).getTag()).getValue("Describe"));
		assertEquals(estate.optDouble("YPoint"), house.getPosition().latitude, 1e-6);
		tap(findText(act, "导航"));
		assertEquals("正在定位中，请稍等...", ShadowToast.getTextOfLatestToast());
		tap(findText(act, "美食"));
		waitUntil(() -> !plainMarkers(aMap).isEmpty());
		List<String> near = new ArrayList<>(), shown = new ArrayList<>();
		String[] offered = null;
		for (String[] place : StandInData.PLACES)
			if ("美食".equals(place[0]) && AMapUtils.calculateLineDistance(new LatLng(estate.optDouble("YPoint"), estate.optDouble("XPoint")), new LatLng(Double.parseDouble(place[5]), Double.parseDouble(place[6]))) <= 10000) {
				near.add(place[2]);
				if (place.length > 7) offered = place;
			}
		List<Marker> pins = plainMarkers(aMap);
		for (Marker m : pins) shown.add(m.getSnippet());
		assertEquals(names(near), names(shown));
		Marker pin = pins.get(shown.indexOf(offered[2]));
		pin.showInfoWindow(); // as the map does on a tap its listener leaves to it, before the detail comes
		idle();
		((PoiMapFragment) act.getSupportFragmentManager().findFragmentById(R.id._content)).onMarkerClick(pin);
		idle();
		assertEquals(offered[3] + "\n优惠：" + offered[7], pin.getSnippet());
		assertEquals(pin.getSnippet() + "\n", screenText(act.findViewById(R.id.map)));
		Marker shownHouse = aMap.getMapScreenMarkers().stream().filter(m -> m.getObject() instanceof View).findFirst().get();
		assertTrue(((PoiMapFragment) act.getSupportFragmentManager().findFragmentById(R.id._content)).onMarkerClick(shownHouse));
		JSONObject from = server.table("estates").get(1);
		locate(from.optDouble("YPoint"), from.optDouble("XPoint"));
		tap(findText(act, "导航"));
		Intent route = shadowOf(act).getNextStartedActivity();
		assertEquals("http://m.amap.com/?from=" + from.optDouble("YPoint") + "," + from.optDouble("XPoint") + "(from)&to=" + estate.optString("YPoint") + "," + estate.optString("XPoint") + "(to)", route.getDataString());
	}

	/** J1: every push the service delivers is logged, extras included. */
	@Test
	public void pushBroadcastsLogged() {
		JPushInterface.deliverRegistration(context);
		JPushInterface.deliverMessage(context, "开盘啦", "{\"EstateID\":\"3001\"}");
		int notification = JPushInterface.deliverNotification(context, "{}");
		JPushInterface.deliverConnectionChange(context, true);
		idle();
		StringBuilder log = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JPush")) log.append(item.msg).append('\n');
		assertTrue(log.toString().contains("接收Registration Id : " + JPushInterface.getRegistrationID(context)));
		assertTrue(log.toString().contains("自定义消息: 开盘啦"));
		assertTrue(log.toString().contains("value: [EstateID - 3001]"));
		assertTrue(log.toString().contains("通知的ID: " + notification));
		assertTrue(log.toString().contains("connected state change to true"));
	}

	/** J2: an opened notification brings the main screen forward when the app is behind, and opens the push page when in front. */
	@Test
	public void pushNotificationOpened() {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(manager).setTasks(Arrays.asList(task("com.android.launcher"), task(context.getPackageName())));
		JPushInterface.openNotification(context, JPushInterface.deliverNotification(context, "{}"));
		idle();
		Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainAct.class.getName(), main.getComponent().getClassName());
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		shadowOf(manager).setTasks(Arrays.asList(task(context.getPackageName())));
		JPushInterface.openNotification(context, JPushInterface.deliverNotification(context, "{}"));
		idle();
		assertTrue(startNext().isFinishing());
	}

	private static ActivityManager.RunningTaskInfo task(String pkg) {
		ActivityManager.RunningTaskInfo info = new ActivityManager.RunningTaskInfo();
		info.baseActivity = info.topActivity = new ComponentName(pkg, pkg + ".Main");
		return info;
	}

	/** J3: WeChat's log-in answer for this app's request keeps the code and closes; a cancelled one toasts. */
	@Test
	public void weChatCallback() {
		Intent ok = new Intent(context, WXEntryActivity.class).putExtra("wxstub.resp", "auth").putExtra("wxstub.code", "wx-code-1")
				.putExtra("wxstub.state", WeChatHelper.WECHAT_STATE);
		assertTrue(start(WXEntryActivity.class, ok).isFinishing());
		assertEquals("wx-code-1", WXEntryActivity.authCode);
		assertTrue(start(WXEntryActivity.class, new Intent(ok).putExtra("wxstub.errCode", -2)).isFinishing());
		assertEquals("微信授权失败", ShadowToast.getTextOfLatestToast());
		WXEntryActivity.authCode = null; // no code left for later tests' log-in screens
	}

	/** J4: WeChat's refresh broadcast registers the app. */
	@Test
	public void weChatRegister() {
		context.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		idle();
		assertEquals("微信注册成功", ShadowToast.getTextOfLatestToast());
	}

	/** J5: a pushed chat link before login leads home; after login on the login screen it connects; a consultant chat shows his title and questions, sends a typed message (shown, and stored by the server as the user's) and stores a rating. */
	@Test
	public void imChatWithConsultant() {
		chooseCity("0755");
		JSONObject consultant = server.table("consultants").get(0);
		Intent link = chatLink("private", consultant.optString("EmpID"));
		Intent pushed = pushed(link);
		ConversationActivity act = start(ConversationActivity.class, pushed);
		assertTrue(act.isFinishing());
		assertEquals(MainAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		String user = logIn("13800020005");
		start(ConversationActivity.class, pushed);
		assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED, RongIM.getInstance().getCurrentConnectionStatus());
		act = start(ConversationActivity.class, link);
		findText(act, consultant.optString("Title"));
		((EditText) act.findViewById(R.id.rc_edit_text)).setText("还有三房吗？");
		tap(findText(act, "发送"));
		findText(act, "还有三房吗？");
		waitUntil(() -> server.table("imMessages").stream().anyMatch(m -> user.equals(m.optString("SendUserID"))));
		JSONObject sent = server.table("imMessages").stream().filter(m -> user.equals(m.optString("SendUserID"))).findFirst().get();
		assertEquals("还有三房吗？", sent.optString("MsgContent"));
		assertEquals(consultant.optString("EmpID"), sent.optString("ReceiverUserID"));
		View question = act.findViewById(R.id.wl_question);
		waitUntil(() -> question.isShown());
		tap(act.findViewById(R.id.tv_yes));
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((RatingBar) dialog.findViewById(R.id.rt)).setRating(5);
		((EditText) dialog.findViewById(R.id.et)).setText("很专业");
		tap(textIn(dialog, "提交"));
		waitUntil(() -> server.table("ratings").stream().anyMatch(r -> user.equals(r.optString("UserID"))));
		JSONObject rating = server.table("ratings").stream().filter(r -> user.equals(r.optString("UserID"))).findFirst().get();
		assertEquals(consultant.optString("EmpID"), rating.optString("EmpID"));
		assertEquals("5", rating.optString("ServiceStar"));
		assertEquals("很专业", rating.optString("Content"));
	}

	/** J6: an estate card and a consultant card the consultant sends show in the chat (name, price; name, title); a tap on the consultant card opens a group chat with him about the estate. */
	@Test
	public void cardsShowAndConsultCardOpensGroupChat() {
		chooseCity("0755");
		String user = logIn("13800020006");
		JSONObject consultant = server.table("consultants").get(1);
		String emp = consultant.optString("EmpID");
		JSONObject estate = server.table("estates").stream().filter(e -> e.optString("EstateID").equals(consultant.optString("EstateID"))).findFirst().get();
		ConversationActivity chat = start(ConversationActivity.class, pushed(chatLink("private", emp)));
		RongIM.getInstance().receiveMessage(Conversation.ConversationType.PRIVATE, emp, emp, new CentahouseRichContentMessage(estate.optString("EstateName"),
				estate.optString("Address"), estate.optString("APrice") + estate.optString("APriceUnits"), App.getImageUrl(estate.optString("Default_Img"))));
		CentahouseConsultRichContentMessage card = new CentahouseConsultRichContentMessage(consultant.optString("EmpName"), "[/u1F600]" + consultant.optString("Title"),
				consultant.optString("Mobile"), App.getImageUrl(consultant.optString("PicID")), emp, "");
		card.setEstateID(estate.optString("EstateID"));
		card.setEstateName(estate.optString("EstateName"));
		RongIM.getInstance().receiveMessage(Conversation.ConversationType.PRIVATE, emp, emp, card);
		findText(chat, estate.optString("EstateName"));
		findText(chat, estate.optString("APrice") + estate.optString("APriceUnits"));
		findText(chat, "\uD83D\uDE00" + consultant.optString("Title"));
		tap(findText(chat, consultant.optString("EmpName")));
		waitUntil(chat::isFinishing);
		JSONObject group = server.table("imGroups").stream().filter(g -> user.equals(g.optString("UserID"))).findFirst().get();
		assertEquals(estate.optString("EstateID"), group.optString("EstateID"));
		Intent open = shadowOf(chat).getNextStartedActivity();
		assertEquals(group.optString("GroupID"), open.getData().getQueryParameter("targetId"));
		findText(start(ConversationActivity.class, open), group.optString("GroupName2"));
	}

	// ---- rules, branches and error paths the jobs rest on ----

	/** D1: an unreachable service toasts and draws nothing; leaving a slow first load closes the map. */
	@Test
	public void mapLoadFailureAndCancel() throws Exception {
		chooseCity("0755");
		try (java.net.ServerSocket silent = new java.net.ServerSocket(0)) {
			App.storeSettings(java.util.Collections.singletonMap("CityWebservieUrl", "http://127.0.0.1:9/ExternalApp.asmx"));
			MapAct act = openMap();
			waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("网络异常！", ShadowToast.getTextOfLatestToast());
			assertEquals(0, ((ViewGroup) act.findViewById(R.id.layout_condition)).getChildCount());
			assertTrue(((MapView) act.findViewById(R.id.map)).getMap().getMapScreenMarkers().isEmpty());
			assertFalse(act.isFinishing());
			App.storeSettings(java.util.Collections.singletonMap("CityWebservieUrl", "http://127.0.0.1:" + silent.getLocalPort() + "/ExternalApp.asmx"));
			MapAct slow = openMap();
			// The first map hears this one's camera too and queries the silent service as well, with
			// a loading dialog of its own: the one to leave is this map's.
			waitUntil(() -> showingDialogOf(slow) != null);
			showingDialogOf(slow).cancel();
			idle();
			assertTrue(slow.isFinishing());
		} finally {
			chooseCity("0755");
		}
	}

	/** D2: area choices move the camera by level (district, all areas, a whole subway line) and filter the estates; a feature picked in 更多 and left without 搜索 is not kept. */
	@Test
	public void mapAreaChoicesPlaceCamera() {
		chooseCity("0755");
		MapAct act = openMap();
		markerRows(act);
		AMap aMap = ((MapView) act.findViewById(R.id.map)).getMap();
		com.amap.api.maps2d.model.CameraPosition district = choose(act, "区域", "福田");
		waitUntil(() -> aMap.getCameraPosition().zoom == 12f && !estateNames(act).isEmpty());
		assertEquals(names(liveEstates("DistrictName", "福田")), names(estateNames(act)));
		assertEquals(districtCentre("福田", "YPoint"), district.target.latitude, 1e-3);
		com.amap.api.maps2d.model.CameraPosition city = choose(act, null, "不限");
		double cityLatitude = Double.parseDouble(App.getSetting("YPoint"));
		waitUntil(() -> estateNames(act).size() > liveEstates("DistrictName", "福田").size());
		assertEquals(cityLatitude, city.target.latitude, 1e-4);
		com.amap.api.maps2d.model.CameraPosition line = choose(act, "地铁", "2号线", "不限");
		JSONObject station = server.table("subways").stream().filter(x -> "2号线".equals(x.optString("Line"))).findFirst().get();
		waitUntil(() -> !estateNames(act).isEmpty());
		assertEquals(station.optDouble("X"), line.target.longitude, 1e-4);
		assertEquals(12f, aMap.getCameraPosition().zoom, 0f);
		assertTrue(liveEstates("SubwayInfo", "2号线").containsAll(estateNames(act)));
		ViewGroup bar = (ViewGroup) act.findViewById(R.id.layout_condition);
		View more = bar.getChildAt(bar.getChildCount() - 1);
		tap(more);
		tap(findText(act, "地铁房"));
		tap(act.findViewById(R.id.btn_search));
		tap(more);
		tap(findText(act, "精装修"));
		tap(more);
		tap(more);
		assertTrue(findText(act, "地铁房").isSelected());
		assertFalse("an abandoned pick came back", findText(act, "精装修").isSelected());
	}

	/** D4: a located city the server doesn't serve selects nothing; a later change of city flags the main screen to restart. */
	@Test
	public void locateRowRules() {
		locate(30.2741, 120.1551); // 杭州
		OtherAct first = start(OtherAct.class, new Intent(context, OtherAct.class).putExtra("curContent", "city").putExtra("isFirst", true));
		waitUntil(() -> ((ListView) first.findViewById(R.id.list)).getChildCount() > 0);
		String before = App.getSetting("CityCode");
		tap(findText(first, "杭州市"));
		assertEquals(before, App.getSetting("CityCode"));
		assertNull(shadowOf(first).getNextStartedActivity());
		assertFalse(first.isFinishing());
		chooseCity("0755");
		MainAct main = start(MainAct.class, (String) null);
		locate(23.1291, 113.2644); // 广州
		OtherAct later = start(OtherAct.class, "city");
		waitUntil(() -> ((ListView) later.findViewById(R.id.list)).getChildCount() > 0);
		tap(findText(later, "广州市"));
		assertEquals("020", App.getSetting("CityCode"));
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(later).getResultCode());
		assertTrue(main.needRestart);
		assertTrue(later.isFinishing());
	}

	/** J3: answers to another app's request are ignored; a denial and an unknown error each say so; the code is kept only on success. */
	@Test
	public void weChatAnswerRules() {
		WXEntryActivity.authCode = null;
		Intent answer = new Intent(context, WXEntryActivity.class).putExtra("wxstub.resp", "auth").putExtra("wxstub.code", "wx-code-2");
		assertTrue(start(WXEntryActivity.class, new Intent(answer).putExtra("wxstub.state", "other.app")).isFinishing());
		assertNull(WXEntryActivity.authCode);
		assertNull(ShadowToast.getTextOfLatestToast());
		answer.putExtra("wxstub.state", WeChatHelper.WECHAT_STATE);
		start(WXEntryActivity.class, new Intent(answer).putExtra("wxstub.errCode", -4));
		assertEquals("微信授权失败", ShadowToast.getTextOfLatestToast());
		start(WXEntryActivity.class, new Intent(answer).putExtra("wxstub.errCode", -5));
		assertEquals("微信授权遇未知错误", ShadowToast.getTextOfLatestToast());
		assertNull(WXEntryActivity.authCode);
	}

	/** J1/J2: an opened notification does nothing while the app isn't running; empty extras are harmless. */
	@Test
	public void pushEdgeCases() {
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task("com.android.launcher")));
		JPushInterface.openNotification(context, JPushInterface.deliverNotification(context, "{}"));
		JPushInterface.deliverMessage(context, "开盘啦", "");
		idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		StringBuilder log = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JPush")) log.append(item.msg).append('\n');
		assertTrue(log.toString().contains("This message has no Extra data"));
	}

	/** J5: the phone button copies the consultant's number; an untouched rating goes as 4 stars; an unknown consultant shows no phone. */
	@Test
	public void imChatRules() {
		chooseCity("0755");
		String user = logIn("13800020007");
		JSONObject consultant = server.table("consultants").get(2);
		Intent link = chatLink("private", consultant.optString("EmpID"));
		start(ConversationActivity.class, pushed(link)); // connects; the rating bar comes with a chat opened connected
		ConversationActivity act = start(ConversationActivity.class, link);
		View phone = act.findViewById(R.id.titlebar_phone);
		waitUntil(phone::isShown);
		tap(phone);
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
		ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(consultant.optString("Mobile"), clip.getPrimaryClip().getItemAt(0).getText().toString());
		tap(act.findViewById(R.id.tv_yes));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
		waitUntil(() -> server.table("ratings").stream().anyMatch(r -> user.equals(r.optString("UserID"))));
		assertEquals("4", server.table("ratings").stream().filter(r -> user.equals(r.optString("UserID"))).findFirst().get().optString("ServiceStar"));
		long asked = server.calls().stream().filter("GetConsultantInfo"::equals).count();
		ConversationActivity unknown = start(ConversationActivity.class, chatLink("private", "NOBODY"));
		waitUntil(() -> server.calls().stream().filter("GetConsultantInfo"::equals).count() > asked);
		idleFor(500);
		assertFalse(unknown.findViewById(R.id.titlebar_phone).isShown());
	}

	/** J6: estate and consultant cards keep their fields and sender through the kit's byte and Parcel transports; emoji codes become characters. */
	@Test
	public void cardsSurviveTransports() {
		CentahouseRichContentMessage estate = new CentahouseRichContentMessage("香蜜湖畔花园[/u1F3E0]", "福田区香蜜湖路18号", "68000元/㎡", "img1", "http://x/3001");
		estate.setUserInfo(new UserInfo("10001", "王顾问", Uri.parse("http://x/u.png")));
		CentahouseRichContentMessage decoded = new CentahouseRichContentMessage(estate.encode());
		assertEquals("香蜜湖畔花园\uD83C\uDFE0", decoded.getEstateName());
		assertEquals("68000元/㎡", decoded.getEstateAprice());
		assertEquals("http://x/3001", decoded.getUrl());
		assertEquals("10001", decoded.getUserInfo().getUserId());
		CentahouseConsultRichContentMessage consult = new CentahouseConsultRichContentMessage("刘置业", "资深置业顾问", "13700000011", "img", "E1", "K1");
		consult.setEstateName("香蜜湖畔花园");
		android.os.Parcel parcel = android.os.Parcel.obtain();
		consult.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		CentahouseConsultRichContentMessage copy = CentahouseConsultRichContentMessage.CREATOR.createFromParcel(parcel);
		assertEquals("E1", copy.getConsultID());
		assertEquals("K1", copy.getServiceID());
		assertEquals("香蜜湖畔花园", copy.getEstateName());
		assertEquals("13700000011", copy.getNumber());
		assertNull(copy.getUserInfo());
	}

	private Intent chatLink(String type, String targetId) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("rong://" + context.getPackageName() + "/conversation/" + type + "?targetId=" + targetId));
	}

	/** The link as a push opens it: the chat connects with the stored token first. */
	private static Intent pushed(Intent link) {
		return new Intent(Intent.ACTION_VIEW, link.getData().buildUpon().appendQueryParameter("isFromPush", "true").build());
	}

	/** A new user, registered with the server, logs in on the login screen; his id. */
	private String logIn(String mobile) {
		register(mobile, "测试用户", "pw");
		MineAct login = start(MineAct.class, "UserLogin");
		((EditText) login.findViewById(R.id.edt_account)).setText(mobile);
		((EditText) login.findViewById(R.id.edt_pwd)).setText("pw");
		tap(login.findViewById(R.id.btn_ok));
		waitUntil(login::isFinishing);
		return App.userId;
	}

	private static List<String> names(List<String> list) {
		List<String> sorted = new ArrayList<>(list);
		java.util.Collections.sort(sorted);
		return sorted;
	}

	private static List<String> estateNames(MapAct act) {
		List<String> shown = new ArrayList<>();
		for (JsonNode e : markerRows(act)) if (e.hasValue("EstateID")) shown.add(e.getValue("EstateName"));
		return shown;
	}

	private static double districtCentre(String district, String key) {
		double sum = 0;
		int n = 0;
		for (JSONObject e : server.table("estates"))
			if ("0755".equals(e.optString("CityCode")) && district.equals(e.optString("DistrictName")) && "1".equals(e.optString("ShowToApp")) && !"已撤盘".equals(e.optString("Status"))) {
				sum += e.optDouble(key);
				n++;
			}
		return sum / n;
	}

	/** The camera position the app asked the map for with the last pick, read before the map moves. */
	private static com.amap.api.maps2d.model.CameraPosition asked;

	/**
	 * Opens the area tab and picks the rows in turn (a null first row keeps the open first list), a
	 * choice that moves the map; then waits for the map to stop there and for the app's answer.
	 * Returns the camera position the app asked for: where the map stops is that position rounded to
	 * its pixels (some 3e-4 degrees at zoom 12), and getCameraPosition() gives the stop once there.
	 */
	private static com.amap.api.maps2d.model.CameraPosition choose(MapAct act, String... rows) {
		android.app.Dialog before = ShadowDialog.getLatestDialog();
		tap(((ViewGroup) act.findViewById(R.id.layout_condition)).getChildAt(0));
		for (String row : rows) if (row != null) pick(act, row);
		com.amap.api.maps2d.model.CameraPosition target = asked;
		waitForMapStop(act, before);
		View view = act.findViewById(R.id.map);
		android.graphics.Point at = ((MapView) view).getMap().getProjection().toScreenLocation(target.target);
		assertTrue("the map stopped away from " + target, Math.abs(at.x - view.getWidth() / 2) <= 2 && Math.abs(at.y - view.getHeight() / 2) <= 2);
		return target;
	}

	/**
	 * The camera position is the new target at once, but the map pans there for a while (by the
	 * wall clock) and only when it stops does the app query the estates for that place (a new
	 * loading dialog, which shows until the answer is drawn). Waits for both: acting earlier leaves
	 * the pan and that query to overtake the next choice.
	 */
	private static void waitForMapStop(MapAct act, android.app.Dialog loadingBefore) {
		View view = act.findViewById(R.id.map);
		AMap aMap = ((MapView) view).getMap();
		waitUntil(() -> {
			LatLng shown = aMap.getProjection().fromScreenLocation(new android.graphics.Point(view.getWidth() / 2, view.getHeight() / 2));
			LatLng target = aMap.getCameraPosition().target;
			android.app.Dialog loading = ShadowDialog.getLatestDialog();
			return Math.abs(shown.latitude - target.latitude) < 5e-5 && Math.abs(shown.longitude - target.longitude) < 5e-5
					&& loading != loadingBefore && !loading.isShowing();
		});
	}

	/** The rows of the app's markers on the map (not the line's station markers), once the map shows some. */
	private static List<JsonNode> markerRows(MapAct act) {
		AMap aMap = ((MapView) act.findViewById(R.id.map)).getMap();
		waitUntil(() -> !aMap.getMapScreenMarkers().isEmpty());
		List<JsonNode> rows = new ArrayList<>();
		for (Marker m : aMap.getMapScreenMarkers()) if (m.getObject() instanceof View) rows.add((JsonNode) ((View) m.getObject()).getTag());
		return rows;
	}

	/** The on-screen markers the app did not make itself (no view as object): a line's stations, a search's places. */
	private static List<Marker> plainMarkers(AMap aMap) {
		List<Marker> found = new ArrayList<>();
		for (Marker m : aMap.getMapScreenMarkers()) if (!(m.getObject() instanceof View)) found.add(m);
		return found;
	}

	private static Marker marker(MapAct act, String key, String value) {
		for (Marker m : ((MapView) act.findViewById(R.id.map)).getMap().getMapScreenMarkers())
			if (m.getObject() instanceof View && value.equals(((JsonNode) ((View) m.getObject()).getTag()).getValue(key))) return m;
		throw new AssertionError("no marker " + value);
	}

	/** Names of the server's estates of Shenzhen on show whose field holds the value (any value when null). */
	private static List<String> liveEstates(String field, String value) {
		List<String> names = new ArrayList<>();
		for (JSONObject e : server.table("estates"))
			if ("0755".equals(e.optString("CityCode")) && !"已撤盘".equals(e.optString("Status")) && "1".equals(e.optString("ShowToApp"))
					&& (value == null || e.optString(field).contains(value))) names.add(e.optString("EstateName"));
		return names;
	}

	private static View textIn(View view, String text) {
		if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = textIn(((ViewGroup) view).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}

	/** Taps the row with this text in a pull-down list (the last list showing it), as a finger would. */
	private static void pick(MapAct act, String text) {
		View row = null;
		for (int id : new int[] {R.id.listview, R.id.listview2, R.id.listview3}) {
			View list = act.findViewById(R.id.pulldownmenu).findViewById(id);
			View found = list != null && list.isShown() ? textIn(list, text) : null;
			if (found != null) row = found;
		}
		assertNotNull("no row " + text, row);
		while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
		ListView list = (ListView) row.getParent();
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		asked = ((MapView) act.findViewById(R.id.map)).getMap().getCameraPosition();
		idle();
	}
}
