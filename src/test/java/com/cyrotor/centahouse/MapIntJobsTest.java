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
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.cyrotor.centahouse.fragment.MapHouseFragment;
import com.cyrotor.centahouse.rongim.CentahouseConsultRichContentMessage;
import com.cyrotor.centahouse.rongim.CentahouseRichContentMessage;
import com.cyrotor.centahouse.wxapi.WXEntryActivity;
import com.cyrotor.centahouse.wxapi.WeChatHelper;
import com.cyrotor.data.Preferences;
import com.ui.widget.JsonNode;

import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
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

	/** D1: districts with counts when zoomed out, a district tap zooms to its estates, an estate tap opens E1. */
	@Test
	public void mapHouseSearch() {
		chooseCity("0755");
		MapAct act = start(MapAct.class, (String) null);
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

	/** D2: a subway station from the condition bar moves the camera there and filters the estates by it. */
	@Test
	public void mapFilterSubwayStation() {
		chooseCity("0755");
		MapAct act = start(MapAct.class, (String) null);
		markerRows(act);
		choose(act, "地铁", "1号线", "香蜜湖");
		AMap aMap = ((MapView) act.findViewById(R.id.map)).getMap();
		waitUntil(() -> aMap.getCameraPosition().zoom == 13f && !estateNames(act).isEmpty());
		JSONObject station = server.table("subways").stream().filter(s -> "香蜜湖".equals(s.optString("Station"))).findFirst().get();
		assertEquals(station.optDouble("Y"), aMap.getCameraPosition().target.latitude, 1e-4);
		assertEquals(station.optDouble("X"), aMap.getCameraPosition().target.longitude, 1e-4);
		assertEquals(liveEstates("SubwayInfo", "香蜜湖"), estateNames(act));
	}

	/** D4: the picker's locate row shows the located city, and a tap chooses the server city with that area code. */
	@Test
	public void locateCity() {
		System.setProperty("amap.location.city", "广州市");
		System.setProperty("amap.location.citycode", "020");
		try {
			OtherAct act = start(OtherAct.class, new Intent(context, OtherAct.class).putExtra("curContent", "city").putExtra("isFirst", true));
			ListView cities = (ListView) act.findViewById(R.id.list);
			waitUntil(() -> cities.getChildCount() > 0);
			tap(findText(act, "广州市"));
			assertEquals("020", App.getSetting("CityCode"));
			assertEquals("广州", App.getSetting("CityName"));
			assertEquals(MainAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		} finally {
			System.clearProperty("amap.location.city");
			System.clearProperty("amap.location.citycode");
		}
	}

	/** D3: the estate's address opens its location map; a place tile searches around it; 导航 routes from the user's fix to it. */
	@Test
	public void locationMapFromEstateAddress() {
		chooseCity("0755");
		JSONObject estate = server.table("estates").get(0);
		EstateInfoAct info = start(EstateInfoAct.class, new Intent(context, EstateInfoAct.class).putExtra("curContent", "info").putExtra("estateId", estate.optString("EstateID")));
		tap(findText(info, estate.optString("Address")));
		MapAct act = (MapAct) startNext();
		Marker house = ((MapView) act.findViewById(R.id.map)).getMap().getMapScreenMarkers().get(0);
		assertEquals(estate.optString("EstateName"), ((JsonNode) ((View) house.getObject()).getTag()).getValue("Describe"));
		assertEquals(estate.optDouble("YPoint"), house.getPosition().latitude, 1e-6);
		tap(findText(act, "银行"));
		assertEquals("对不起，没有搜索到相关数据！", ShadowToast.getTextOfLatestToast());
		tap(findText(act, "导航"));
		Intent route = shadowOf(act).getNextStartedActivity();
		assertEquals("http://m.amap.com/?from=22.5431,114.0579(from)&to=" + estate.optString("YPoint") + "," + estate.optString("XPoint") + "(to)", route.getDataString());
	}

	/** J1: every push broadcast is logged, extras included, and one without extras does no harm. */
	@Test
	public void pushBroadcastsLogged() {
		context.sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-42"));
		context.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "开盘啦").putExtra(JPushInterface.EXTRA_EXTRA, "{\"EstateID\":\"3001\"}"));
		context.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7));
		context.sendBroadcast(new Intent(JPushInterface.ACTION_CONNECTION_CHANGE).putExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, true));
		context.sendBroadcast(new Intent(JPushInterface.ACTION_RICHPUSH_CALLBACK));
		idle();
		StringBuilder log = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JPush")) log.append(item.msg).append('\n');
		assertTrue(log.toString().contains("接收Registration Id : reg-42"));
		assertTrue(log.toString().contains("自定义消息: 开盘啦"));
		assertTrue(log.toString().contains("value: [EstateID - 3001]"));
		assertTrue(log.toString().contains("通知的ID: 7"));
		assertTrue(log.toString().contains("connected state change to true"));
		assertTrue(log.toString().contains("RICH PUSH CALLBACK: null"));
	}

	/** J2: an opened notification brings the main screen forward when the app is behind, and opens the push page when in front. */
	@Test
	public void pushNotificationOpened() {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(manager).setTasks(Arrays.asList(task("com.android.launcher"), task(context.getPackageName())));
		context.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED));
		idle();
		Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainAct.class.getName(), main.getComponent().getClassName());
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		shadowOf(manager).setTasks(Arrays.asList(task(context.getPackageName())));
		context.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED));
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

	/** J5: a pushed chat link without an IM token leads home; with one it connects; a consultant chat shows his title and questions and stores a rating. */
	@Test
	public void imChatWithConsultant() {
		chooseCity("0755");
		String user = signIn("13800020005").getValue("User_ID");
		JSONObject consultant = server.table("consultants").get(0);
		Intent link = chatLink("private", consultant.optString("EmpID"));
		Intent pushed = new Intent(Intent.ACTION_VIEW, link.getData().buildUpon().appendQueryParameter("isFromPush", "true").build());
		ConversationActivity act = start(ConversationActivity.class, pushed);
		assertTrue(act.isFinishing());
		assertEquals(MainAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		Preferences.System.put(context, "Rongyun_Token", "token-" + user);
		start(ConversationActivity.class, pushed);
		assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED, RongIM.getInstance().getCurrentConnectionStatus());
		act = start(ConversationActivity.class, link);
		findText(act, consultant.optString("Title"));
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

	/** J6: a consultant card, encoded and decoded as the kit does, opens a group chat with him about the estate. */
	@Test
	public void consultCardOpensGroupChat() {
		chooseCity("0755");
		String user = signIn("13800020006").getValue("User_ID");
		Preferences.System.put(context, "Rongyun_Token", "token-" + user);
		JSONObject consultant = server.table("consultants").get(1);
		JSONObject estate = server.table("estates").stream().filter(e -> e.optString("EstateID").equals(consultant.optString("EstateID"))).findFirst().get();
		CentahouseConsultRichContentMessage card = new CentahouseConsultRichContentMessage(consultant.optString("EmpName"), "[/u1F600]欢迎咨询",
				consultant.optString("Mobile"), "", consultant.optString("EmpID"), "");
		card.setEstateID(estate.optString("EstateID"));
		card.setEstateName(estate.optString("EstateName"));
		CentahouseConsultRichContentMessage received = new CentahouseConsultRichContentMessage(card.encode());
		assertEquals("\uD83D\uDE00欢迎咨询", received.getConsultDesc());
		ConversationActivity chat = start(ConversationActivity.class, chatLink("private", consultant.optString("EmpID")));
		assertTrue(chat.onMessageClick(chat, null, new Message(Conversation.ConversationType.PRIVATE, consultant.optString("EmpID"),
				consultant.optString("EmpID"), received, Message.SentStatus.SENT, System.currentTimeMillis())));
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
			MapAct act = start(MapAct.class, (String) null);
			waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("网络异常！", ShadowToast.getTextOfLatestToast());
			assertEquals(0, ((ViewGroup) act.findViewById(R.id.layout_condition)).getChildCount());
			assertTrue(((MapView) act.findViewById(R.id.map)).getMap().getMapScreenMarkers().isEmpty());
			assertFalse(act.isFinishing());
			App.storeSettings(java.util.Collections.singletonMap("CityWebservieUrl", "http://127.0.0.1:" + silent.getLocalPort() + "/ExternalApp.asmx"));
			android.app.Dialog failed = ShadowDialog.getLatestDialog();
			MapAct slow = start(MapAct.class, (String) null);
			waitUntil(() -> ShadowDialog.getLatestDialog() != failed && ShadowDialog.getLatestDialog().isShowing());
			ShadowDialog.getLatestDialog().cancel();
			idle();
			assertTrue(slow.isFinishing());
		} finally {
			chooseCity("0755");
		}
	}

	/** D2: area choices move the camera by level (district, all areas, a whole subway line) and filter the estates. */
	@Test
	public void mapAreaChoicesPlaceCamera() {
		chooseCity("0755");
		MapAct act = start(MapAct.class, (String) null);
		markerRows(act);
		AMap aMap = ((MapView) act.findViewById(R.id.map)).getMap();
		choose(act, "区域", "福田");
		waitUntil(() -> aMap.getCameraPosition().zoom == 12f && !estateNames(act).isEmpty());
		assertEquals(names(liveEstates("DistrictName", "福田")), names(estateNames(act)));
		assertEquals(districtCentre("福田", "YPoint"), aMap.getCameraPosition().target.latitude, 1e-3);
		choose(act, null, "不限");
		double cityLatitude = Double.parseDouble(App.getSetting("YPoint"));
		waitUntil(() -> estateNames(act).size() > liveEstates("DistrictName", "福田").size()
				&& Math.abs(cityLatitude - aMap.getCameraPosition().target.latitude) < 1e-4);
		choose(act, "地铁", "2号线", "不限");
		JSONObject station = server.table("subways").stream().filter(x -> "2号线".equals(x.optString("Line"))).findFirst().get();
		waitUntil(() -> Math.abs(aMap.getCameraPosition().target.longitude - station.optDouble("X")) < 1e-4 && !estateNames(act).isEmpty());
		assertEquals(12f, aMap.getCameraPosition().zoom, 0f);
		assertTrue(liveEstates("SubwayInfo", "2号线").containsAll(estateNames(act)));
	}

	/** D4: a located city the server doesn't serve selects nothing; a later change of city flags the main screen to restart. */
	@Test
	public void locateRowRules() {
		System.setProperty("amap.location.city", "杭州市");
		System.setProperty("amap.location.citycode", "0571");
		try {
			OtherAct first = start(OtherAct.class, new Intent(context, OtherAct.class).putExtra("curContent", "city").putExtra("isFirst", true));
			waitUntil(() -> ((ListView) first.findViewById(R.id.list)).getChildCount() > 0);
			String before = App.getSetting("CityCode");
			tap(findText(first, "杭州市"));
			assertEquals(before, App.getSetting("CityCode"));
			assertNull(shadowOf(first).getNextStartedActivity());
			assertFalse(first.isFinishing());
			chooseCity("0755");
			MainAct main = start(MainAct.class, (String) null);
			System.setProperty("amap.location.city", "广州市");
			System.setProperty("amap.location.citycode", "020");
			OtherAct later = start(OtherAct.class, "city");
			waitUntil(() -> ((ListView) later.findViewById(R.id.list)).getChildCount() > 0);
			tap(findText(later, "广州市"));
			assertEquals("020", App.getSetting("CityCode"));
			assertEquals(android.app.Activity.RESULT_OK, shadowOf(later).getResultCode());
			assertTrue(main.needRestart);
			assertTrue(later.isFinishing());
		} finally {
			System.clearProperty("amap.location.city");
			System.clearProperty("amap.location.citycode");
		}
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

	/** J1/J2: an opened notification does nothing while the app isn't running; empty extras and no extras are harmless. */
	@Test
	public void pushEdgeCases() {
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task("com.android.launcher")));
		context.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED));
		context.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_EXTRA, ""));
		context.sendBroadcast(new Intent(JPushInterface.ACTION_CONNECTION_CHANGE));
		idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		StringBuilder log = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JPush")) log.append(item.msg).append('\n');
		assertTrue(log.toString().contains("This message has no Extra data"));
		assertTrue(log.toString().contains("connected state change to false"));
	}

	/** J5: the phone button copies the consultant's number; an untouched rating goes as 4 stars; an unknown consultant shows no phone. */
	@Test
	public void imChatRules() {
		chooseCity("0755");
		String user = signIn("13800020007").getValue("User_ID");
		Preferences.System.put(context, "Rongyun_Token", "token-" + user);
		RongIM.connect("token-" + user, null);
		idle();
		JSONObject consultant = server.table("consultants").get(2);
		ConversationActivity act = start(ConversationActivity.class, chatLink("private", consultant.optString("EmpID")));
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

	/** Opens the area tab and picks the rows in turn (a null first row keeps the open first list). */
	private static void choose(MapAct act, String... rows) {
		tap(((ViewGroup) act.findViewById(R.id.layout_condition)).getChildAt(0));
		for (String row : rows) if (row != null) pick(act, row);
	}

	/** The rows of the markers on the map, once the map shows some. */
	private static List<JsonNode> markerRows(MapAct act) {
		AMap aMap = ((MapView) act.findViewById(R.id.map)).getMap();
		waitUntil(() -> !aMap.getMapScreenMarkers().isEmpty());
		List<JsonNode> rows = new ArrayList<>();
		for (Marker m : aMap.getMapScreenMarkers()) rows.add((JsonNode) ((View) m.getObject()).getTag());
		return rows;
	}

	private static Marker marker(MapAct act, String key, String value) {
		for (Marker m : ((MapView) act.findViewById(R.id.map)).getMap().getMapScreenMarkers())
			if (value.equals(((JsonNode) ((View) m.getObject()).getTag()).getValue(key))) return m;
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
		idle();
	}
}
