package com.cyrotor.centahouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrotor.base.BaseActivity;
import com.cyrotor.base.ConditionListFragment;
import com.cyrotor.view.MyViewPager;
import com.cyrotor.view.MyWebView;
import com.cyrotor.view.XListView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ui.widget.JsonNode;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.function.Predicate;

/** Jobs B (home tab, news, hot activities, shop leads, web pages, share) and C (estate lists, filters, search). */
public class BrowseJobsTest extends AppTestBase {

	// ---- B. Home tab, news, hot activities, shop leads, web pages, share ----

	/** B1: banners and the three newest news of the city; the banner turns by itself; the title bar fades in on scroll. */
	@Test
	public void homeFeed() {
		MainAct main = openMain();
		for (JSONObject n : newest(rowsOf("news", r -> "1".equals(r.optString("Status"))), "Add_Dates").subList(0, 3)) {
			findText(main, n.optString("News_Title"));
		}
		LinearLayout dots = (LinearLayout) main.findViewById(R.id.layout_dots);
		waitUntil(() -> dots.getChildCount() == Math.min(4, rowsOf("shopLeads", r -> true).size()));
		MyViewPager banner = (MyViewPager) main.findViewById(R.id.viewpager);
		int first = banner.getCurrentItem();
		waitUntil(() -> banner.getCurrentItem() == first + 1);
		main.findViewById(R.id.scrollview).scrollTo(0, 10000);
		idle();
		assertEquals(255, ((ImageView) main.findViewById(R.id.titlebar_bg)).getImageAlpha());
	}

	/** B2: every shortcut, tile, news row and link of the home tab asks for its screen. */
	@Test
	public void homeShortcuts() {
		MainAct main = openMain();
		JSONObject news = newest(rowsOf("news", r -> "1".equals(r.optString("Status"))), "Add_Dates").get(0);
		findText(main, news.optString("News_Title"));
		String[][] routes = {{"即将开盘", "HomeListAct", "looking", "7"}, {"热销中", "HomeListAct", "looking", "6"},
			{"特惠楼盘", "HomeListAct", "discount", "0"}, {"活动", "HomeListAct", "HotActivityList", "0"},
			{"地图找房", "MapAct", null, "0"}, {"能力评估", "BuyAbilityEvaluateAct", null, "0"},
			{"帮你找房", "OtherAct", "AddUserFindRoom", "0"}, {"乐贷", "OtherAct", "ShowUrl", "0"},
			{"地铁房", "HomeListAct", "looking", "3"}, {"学区房", "HomeListAct", "looking", "2"},
			{"精装修", "HomeListAct", "looking", "4"}, {"品牌地产", "HomeListAct", "looking", "5"},
			{"更多", "HomeListAct", "NewsList", "0"}, {news.optString("News_Title"), "OtherAct", "ShowUrl", "0"}};
		for (String[] route : routes) {
			tap(findText(main, route[0]));
			assertRoute(route[0], route[1], route[2], Integer.parseInt(route[3]));
		}
		tap(main.findViewById(R.id.btn_search));
		assertRoute("search", "SearchAct", null, 0);
		tap(main.findViewById(R.id.tv_city));
		assertRoute("city", "OtherAct", "city", 0);
	}

	/** B3: the server's news types become tabs; a tab lists its type's news; a row opens its page. */
	@Test
	public void newsTabsAndList() {
		chooseCity("0755");
		HomeListAct act = start(HomeListAct.class, "NewsList");
		List<JSONObject> types = server.table("newsTypes");
		for (JSONObject t : types) {
			findText(act, t.optString("ItemName"));
		}
		JSONObject second = types.get(1);
		tap(findText(act, second.optString("ItemName")));
		List<JSONObject> expected = newest(rowsOf("news", r -> "1".equals(r.optString("Status"))
				&& second.optString("ItemCode").equals(r.optString("News_Type"))), "Add_Dates");
		waitUntil(() -> titles(listed(act), "News_Title").equals(titles(expected, "News_Title")));
		tap(findText(act, expected.get(0).optString("News_Title")));
		JsonNode page = (JsonNode) assertRoute("row", "OtherAct", "ShowUrl", 0).getSerializableExtra("record");
		assertEquals(listed(act).get(0).getValue("ShowNewsUrl"), page.getValue("url"));
	}

	/** B4: the recommended banner, two activities a row, and each half opening its page with share. */
	@Test
	public void hotActivities() {
		chooseCity("0755");
		HomeListAct act = start(HomeListAct.class, "HotActivityList");
		List<JSONObject> all = newest(rowsOf("hotActivities", r -> true), "CreateDates");
		waitUntil(() -> listed(act).size() == (all.size() + 1) / 2);
		assertEquals(rowsOf("hotActivities", r -> "1".equals(r.optString("IsRecommend"))).size(),
				((LinearLayout) act.findViewById(R.id.viewpager_dots)).getChildCount());
		for (int i = 0; i < 2; i++) {
			tap(findText(act, all.get(i).optString("HotActivityTitle")));
			JsonNode page = (JsonNode) assertRoute("half " + i, "OtherAct", "ShowUrl", 0).getSerializableExtra("record");
			assertTrue(page.getValue("url").endsWith("&HotActivity=" + all.get(i).optString("HotActivity")));
			assertEquals(all.get(i).optString("HotActivityTitle"), page.getChild("dataRecord").getValue("title"));
		}
	}

	/** B5: a banner opens its shop lead; like asks for login, then is stored and handed back to home. */
	@Test
	public void shopLeadLike() {
		MainAct main = openMain();
		MyViewPager banner = (MyViewPager) main.findViewById(R.id.viewpager);
		waitUntil(() -> banner.getChildCount() > 0);
		View picture = banner.getChildAt(0);
		tap(picture);
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		String id = ((JsonNode) open.getSerializableExtra("record")).getValue("ShopLead_ID");
		Activity lead = startNext();
		assertTrue(loadedUrl(lead).endsWith("&ShopLead_ID=" + id));
		tap(lead.findViewById(R.id.btn_good));
		assertRoute("login", "MineAct", "UserLogin", 0);
		String user = signIn("13811110001").getValue("User_ID");
		tap(lead.findViewById(R.id.btn_good));
		waitUntil(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(rowsOf("zan", r -> user.equals(r.optString("User_ID")) && id.equals(r.optString("ShopLead_ID"))).size() == 1);
		Intent back = shadowOf(lead).getResultIntent();
		shadowOf(main).receiveResult(open, Activity.RESULT_OK, back);
		tap(picture);
		assertEquals("1", ((JsonNode) assertRoute("again", "OtherAct", "ShopLeadInfo", 0).getSerializableExtra("record")).getValue("IsZan"));
	}

	/** B6: a news page: title in the bar, progress, links kept in the app, JS alert as a dialog. */
	@Test
	public void webPage() {
		MainAct main = openMain();
		JSONObject news = newest(rowsOf("news", r -> "1".equals(r.optString("Status"))), "Add_Dates").get(0);
		tap(findText(main, news.optString("News_Title")));
		Activity page = startNext();
		findText(page, news.optString("News_Title"));
		MyWebView web = find(page, MyWebView.class);
		WebView inner = web.getWebView();
		assertTrue(loadedUrl(page).endsWith("/News.aspx?News_ID=" + news.optString("News_ID")));
		android.webkit.WebChromeClient chrome = shadowOf(inner).getWebChromeClient();
		chrome.onProgressChanged(inner, 40);
		assertEquals(40, web.getProgressBar().getProgress());
		chrome.onProgressChanged(inner, 100);
		assertEquals(View.GONE, web.getProgressBar().getVisibility());
		chrome.onReceivedTitle(inner, "页面标题");
		findText(page, "页面标题");
		assertTrue(shadowOf(inner).getWebViewClient().shouldOverrideUrlLoading(inner, server.baseUrl() + "/next.aspx"));
		assertEquals(server.baseUrl() + "/next.aspx", loadedUrl(page));
		boolean[] confirmed = new boolean[1];
		chrome.onJsAlert(inner, "", "报名成功", new JsResult(r -> confirmed[0] = true) {});
		idle();
		android.app.AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("报名成功", shadowOf(alert).getMessage().toString());
		tap(alert.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
		assertTrue(confirmed[0]);
	}

	/** B7: a text page shows its title and text and no share button. */
	@Test
	public void textPage() {
		JSONObject group = server.table("houseGroups").get(0);
		Intent intent = new Intent(context, OtherAct.class).putExtra("curContent", "ShowText")
				.putExtra("record", OtherAct.buildTextParams("活动流程", group.optString("ProcessInfo")));
		OtherAct act = start(OtherAct.class, intent);
		findText(act, "活动流程");
		findText(act, group.optString("ProcessInfo"));
		assertNull(shareButton(act));
	}

	/** B8: an estate's activity row opens its page, titled by the activity, with the activity card to share. */
	@Test
	public void estateActivityPage() {
		chooseCity("0755");
		JSONObject activity = newest(server.table("activities"), "AddDate").get(0);
		Intent intent = new Intent(context, EstateInfoAct.class).putExtra("curContent", "ActivitiesList")
				.putExtra("estateId", activity.optString("EstateID"));
		EstateInfoAct list = start(EstateInfoAct.class, intent);
		tap(findText(list, activity.optString("ActivitiesTitle")));
		Activity page = startNext();
		findText(page, activity.optString("ActivitiesTitle"));
		assertTrue(loadedUrl(page).contains("?ActivitiesID=" + activity.optString("ActivitiesID") + "&"));
		tap(shareButton(page));
		findText(page, "分享到...");
		findText(page, "朋友圈");
	}

	/** B9: the home loan button opens the city's loan page; a room type's loan button adds its price. */
	@Test
	public void loanPage() {
		MainAct main = openMain();
		tap(findText(main, "乐贷"));
		Activity page = startNext();
		findText(page, "乐贷");
		String loanUrl = rowsOf("cities", r -> true).get(0).optString("ShowActivitiesUrl");
		assertEquals(loanUrl, loadedUrl(page));
		JsonNode estate = new JsonNode();
		estate.putValue("EstateID", "3001");
		JsonNode type = (JsonNode) call("GetRoomTypeByEstateID", estate).data.getChildList("Obj").get(1);
		EstateInfoAct types = start(EstateInfoAct.class, new Intent(context, EstateInfoAct.class).putExtra("curContent", "RoomType")
				.putExtra("estateId", "3001").putExtra("_Data", estate).putExtra("_Data_2", type));
		findText(types, "2/2");
		tap(types.findViewById(R.id.btn_loan));
		JsonNode loan = (JsonNode) assertRoute("room type", "OtherAct", "ShowUrl", 0).getSerializableExtra("record");
		assertEquals(loanUrl + "?price=" + type.getValue("RoomTypePrices"), loan.getValue("url"));
	}

	/** B10: a page's share button slides up the WeChat sheet; choosing a chat shares the page's title and link (with the share flag) and a thumbnail to WeChat, fetched off the main thread. */
	@Test
	public void shareToWeChat() {
		MainAct main = openMain();
		String title = newest(rowsOf("news", r -> "1".equals(r.optString("Status"))), "Add_Dates").get(0).optString("News_Title");
		tap(findText(main, title));
		BaseActivity page = (BaseActivity) startNext();
		tap(shareButton(page));
		assertEquals(View.VISIBLE, page.getPullUpView().getVisibility());
		WXAPIFactory.sentMessages.clear();
		android.os.StrictMode.ThreadPolicy policy = new android.os.StrictMode.ThreadPolicy.Builder().detectNetwork().build();
		android.os.StrictMode.setThreadPolicy(policy);
		tap(findText(page, "微信"));
		assertEquals(View.INVISIBLE, page.getPullUpView().getVisibility());
		waitUntil(() -> !WXAPIFactory.sentMessages.isEmpty());
		assertEquals("the main thread's network check was lifted", policy.toString(), android.os.StrictMode.getThreadPolicy().toString());
		android.os.StrictMode.setThreadPolicy(android.os.StrictMode.ThreadPolicy.LAX);
		SendMessageToWX.Req shared = WXAPIFactory.sentMessages.get(0);
		assertEquals(SendMessageToWX.Req.WXSceneSession, shared.scene);
		assertEquals(title, shared.message.title);
		assertEquals("", shared.message.description);
		assertEquals(loadedUrl(page) + "&mycodeimageid=&isshare=1", ((WXWebpageObject) shared.message.mediaObject).webpageUrl);
		assertTrue(shared.message.thumbData.length > 0);
	}

	// ---- C. Estate lists, condition bar, search ----

	/** C1: the 找房 tab lists the city's live estates with price and feature lines. */
	@Test
	public void estateListTab() {
		MainAct main = openMain();
		tap(findText(main, "找房"));
		List<JSONObject> live = rowsOf("estates", r -> true);
		waitUntil(() -> new HashSet<>(titles(listed(main), "EstateName")).equals(new HashSet<>(titles(live, "EstateName"))));
		JsonNode first = listed(main).get(0);
		findText(main, first.getValue("APrice"));
		findText(main, ((JsonNode) first.getChildList("Additional").get(0)).getValue("value"));
	}

	/** C2: a feature tile lists only estates of that feature, with a back button. */
	@Test
	public void featureList() {
		MainAct main = openMain();
		tap(findText(main, "学区房"));
		Activity act = startNext();
		List<JSONObject> school = rowsOf("estates", r -> r.optString("EstFeature").contains("学区房"));
		waitUntil(() -> new HashSet<>(titles(listed(act), "EstateName")).equals(new HashSet<>(titles(school, "EstateName"))));
		assertTrue(act.findViewById(R.id.titlebar_back).isShown());
	}

	/** C3: a district choice relabels the tab and reloads; a range with min over max is refused. */
	@Test
	public void conditionBar() {
		HomeListAct act = openLooking();
		ConditionListFragment list = (ConditionListFragment) act.getSupportFragmentManager().findFragmentById(R.id._content);
		tap(list.conditionView.getChildAt(0));
		ListView options = (ListView) act.findViewById(R.id.pulldownmenu).findViewById(R.id.listview);
		int at = titles(items(options), "Name").indexOf("南山");
		options.performItemClick(null, at, at);
		idleFor(500);
		waitUntil(() -> new HashSet<>(titles(listed(act), "EstateName")).equals(
				new HashSet<>(titles(rowsOf("estates", r -> "南山".equals(r.optString("DistrictName"))), "EstateName"))));
		assertEquals("南山", ((TextView) ((ViewGroup) list.conditionView.getChildAt(0)).getChildAt(0)).getText().toString());
		tap(list.conditionView.getChildAt(2));
		((EditText) act.findViewById(R.id.inner_edit_1)).setText("900");
		((EditText) act.findViewById(R.id.inner_edit_2)).setText("500");
		tap(act.findViewById(R.id.btn_ok));
		assertEquals("最大的总价必须大于等于最小的总价", ShadowToast.getTextOfLatestToast());
	}

	/** C4: a search from home lists matching estates; the words top the history; the clear row empties it. */
	@Test
	public void searchAndHistory() {
		MainAct main = openMain();
		search(main, "福田");
		search(main, "南山");
		Activity found = startNext();
		waitUntil(() -> new HashSet<>(titles(listed(found), "EstateName")).equals(new HashSet<>(titles(rowsOf("estates",
				r -> r.optString("EstateName").contains("南山") || r.optString("DistrictName").contains("南山")), "EstateName"))));
		findText(found, "南山");
		tap(main.findViewById(R.id.btn_search));
		Activity again = startNext();
		ListView history = (ListView) again.findViewById(R.id.list);
		assertEquals(titles(items(history).subList(0, 2), "Name"), java.util.Arrays.asList("南山", "福田"));
		tap(findText(again, "清除搜索历史"));
		assertTrue(again.findViewById(R.id.list_null).isShown());
	}

	/** C5: 特惠楼盘 lists only estates with a discount; a row opens its detail. */
	@Test
	public void discountEstates() {
		MainAct main = openMain();
		tap(findText(main, "特惠楼盘"));
		Activity act = startNext();
		List<JSONObject> discounted = rowsOf("estates", r -> !r.optString("Discount_Con").isEmpty());
		waitUntil(() -> new HashSet<>(titles(listed(act), "EstateName")).equals(new HashSet<>(titles(discounted, "EstateName"))));
		JsonNode first = listed(act).get(0);
		tap(findText(act, first.getValue("EstateName")));
		assertEquals(first.getValue("EstateID"), assertRoute("row", "EstateInfoAct", "info", 0).getStringExtra("estateId"));
	}

	/** C6: a row's address opens the location map; the rest of the row opens the detail. */
	@Test
	public void estateRowActions() {
		HomeListAct act = openLooking();
		JsonNode first = listed(act).get(0);
		tap(findText(act, first.getValue("Address")));
		JsonNode where = (JsonNode) assertRoute("address", "MapAct", "Location", 0).getSerializableExtra("record");
		assertTrue(where.toJsonString().contains(first.getValue("XPoint")));
		tap(findText(act, first.getValue("EstateName")));
		assertEquals(first.getValue("EstateID"), assertRoute("row", "EstateInfoAct", "info", 0).getStringExtra("estateId"));
	}

	/** C7: a list pages by 20: the footer loads the rest and then turns off; a pull down reloads page 1. */
	@Test
	public void pullAndLoadMore() {
		chooseCity("0755");
		String user = signIn("13811110002").getValue("User_ID");
		JsonNode ask = new JsonNode();
		ask.putValue("EstateID", "3005");
		ask.putValue("User_ID", user);
		for (int i = 0; i < 21; i++) {
			ask.putValue("Describe", "第" + i + "问");
			call("SetOnlineAsk", ask);
		}
		int total = rowsOf("onlineAsks", r -> user.equals(r.optString("User_ID"))).size();
		MineAct act = start(MineAct.class, "MyOnlineAsk");
		waitUntil(() -> listed(act).size() == 20);
		XListView list = find(act, XListView.class);
		tap(list.footerView);
		waitUntil(() -> listed(act).size() == total);
		assertFalse(list.footerView.hasOnClickListeners());
		int calls = server.calls().size();
		drag(list, 0, 3 * list.pullRefreshHeight);
		waitUntil(() -> server.calls().size() > calls && listed(act).size() == 20);
	}

	// ---- rules, branches and error paths of these jobs ----

	/** Home: the header stretches up to its cap and springs back; a new city from the picker reloads the feed. */
	@Test
	public void homeHeaderAndCityChange() {
		MainAct main = openMain();
		View scroll = main.findViewById(R.id.scrollview), header = main.findViewById(R.id.layout_header);
		int normal = header.getLayoutParams().height;
		int width = main.getResources().getDisplayMetrics().widthPixels;
		touch(scroll, android.view.MotionEvent.ACTION_DOWN, 10);
		touch(scroll, android.view.MotionEvent.ACTION_MOVE, 10 + 10 * width);
		assertEquals(width * 3 / 4, header.getLayoutParams().height);
		touch(scroll, android.view.MotionEvent.ACTION_UP, 10 + 10 * width);
		assertEquals(normal, header.getLayoutParams().height);
		tap(main.findViewById(R.id.tv_city));
		Intent ask = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		Activity picker = startNext();
		tap(findText(picker, "广州"));
		shadowOf(main).receiveResult(ask, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		findText(main, newest(rowsOf("news", r -> "1".equals(r.optString("Status"))), "Add_Dates").get(0).optString("News_Title"));
		assertTrue(screenText(main).contains("广州"));
	}

	/** Shop lead: a second like tap takes the like back; the page's call and estate links; back closes the share sheet first. */
	@Test
	public void shopLeadPageRules() {
		chooseCity("0755");
		String user = signIn("13811110003").getValue("User_ID");
		JsonNode lead = (JsonNode) rows(call("GetShopLeadList", new JsonNode())).get(0);
		OtherAct act = start(OtherAct.class, new Intent(context, OtherAct.class).putExtra("curContent", "ShopLeadInfo").putExtra("record", lead));
		String id = lead.getValue("ShopLead_ID");
		tap(act.findViewById(R.id.btn_good));
		waitUntil(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, rowsOf("zan", r -> user.equals(r.optString("User_ID")) && id.equals(r.optString("ShopLead_ID"))).size());
		tap(act.findViewById(R.id.btn_good));
		waitUntil(() -> "已取消点赞".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(rowsOf("zan", r -> user.equals(r.optString("User_ID"))).isEmpty());
		WebView web = find(act, MyWebView.class).getWebView();
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "callnumber://4008123001"));
		assertEquals("是否呼叫 4008123001 ？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "yhgotoestate://" + lead.getValue("EstateID")));
		assertEquals(lead.getValue("EstateID"), assertRoute("estate", "EstateInfoAct", "info", 0).getStringExtra("estateId"));
		tap(shareButton(act));
		act.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
		assertFalse(act.isFinishing());
		assertFalse(act.getPullUpView().isShown());
	}

	/** Condition tabs: an open range filters, back first closes the menu, a long press clears the tab. */
	@Test
	public void conditionTabRules() {
		HomeListAct act = openLooking();
		ViewGroup bar = conditionBar(act);
		tap(bar.getChildAt(2));
		((EditText) act.findViewById(R.id.inner_edit_1)).setText("1000");
		tap(act.findViewById(R.id.btn_ok));
		waitUntil(() -> new HashSet<>(titles(listed(act), "EstateName")).equals(new HashSet<>(titles(rowsOf("estates",
				r -> Double.parseDouble(r.optString("TotalPriceMax")) >= 1000), "EstateName"))));
		assertEquals("1000万以上", label(bar, 2));
		tap(bar.getChildAt(0));
		assertTrue(act.findViewById(R.id.pulldownmenu).isShown());
		act.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
		assertFalse(act.isFinishing());
		assertFalse(act.findViewById(R.id.pulldownmenu).isShown());
		bar.getChildAt(2).performLongClick();
		assertEquals("条件【总价】已被清空！", ShadowToast.getTextOfLatestToast());
		waitUntil(() -> listed(act).size() == rowsOf("estates", r -> true).size());
		assertEquals("", label(bar, 2));
	}

	/** "更多" sheet: a choice filters on 搜索; an abandoned choice does not come back; a long press clears the sheet. */
	@Test
	public void moreSheetRules() {
		HomeListAct act = openLooking();
		ViewGroup bar = conditionBar(act);
		View more = bar.getChildAt(bar.getChildCount() - 1);
		java.util.Set<String> school = new HashSet<>(titles(rowsOf("estates", r -> r.optString("EstFeature").contains("学区房")), "EstateName"));
		tap(more);
		tap(inMenu(act, "学区房"));
		tap(act.findViewById(R.id.btn_search));
		waitUntil(() -> new HashSet<>(titles(listed(act), "EstateName")).equals(school));
		tap(more);
		tap(inMenu(act, "精装修"));
		tap(more);
		tap(more);
		int calls = server.calls().size();
		tap(act.findViewById(R.id.btn_search));
		// The list already shows the school estates, so the call alone does not mean the app has its
		// reply: it drops a new refresh (the long press below) while one is running.
		waitUntil(() -> server.calls().size() > calls && !find(act, XListView.class).refreshing
				&& new HashSet<>(titles(listed(act), "EstateName")).equals(school));
		more.performLongClick();
		assertEquals("【更多】条件已被清空！", ShadowToast.getTextOfLatestToast());
		waitUntil(() -> listed(act).size() == rowsOf("estates", r -> true).size());
	}

	/** Search from a list's bar: the word comes back and filters the list, the bar's clear button drops it, an empty word is not kept. */
	@Test
	public void listBarSearch() {
		HomeListAct act = openLooking();
		tap(act.findViewById(R.id.titlebar_layout_center));
		Intent ask = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		Activity search = startNext();
		EditText box = (EditText) search.findViewById(R.id.et_search);
		box.setText("福田");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		shadowOf(act).receiveResult(ask, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		waitUntil(() -> new HashSet<>(titles(listed(act), "EstateName")).equals(new HashSet<>(titles(rowsOf("estates",
				r -> r.optString("EstateName").contains("福田") || r.optString("DistrictName").contains("福田")), "EstateName"))));
		assertEquals("福田", ((TextView) act.findViewById(R.id.titlebar_title)).getText().toString());
		tap(act.findViewById(R.id.titlebar_clear));
		waitUntil(() -> listed(act).size() == rowsOf("estates", r -> true).size());
		tap(act.findViewById(R.id.titlebar_layout_center));
		Activity empty = startNext();
		((EditText) empty.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		tap(act.findViewById(R.id.titlebar_layout_center));
		assertEquals(java.util.Arrays.asList("福田", null), titles(items((ListView) startNext().findViewById(R.id.list)), "Name"));
	}

	/** List strips: a failed first page shows the failure strip, which reloads on tap; no match shows the empty text. */
	@Test
	public void listStrips() {
		chooseCity("0755");
		String service = App.getSetting("CityWebservieUrl");
		App.storeSettings(java.util.Collections.singletonMap("CityWebservieUrl", "http://127.0.0.1:1/ExternalApp.asmx"));
		HomeListAct act = start(HomeListAct.class, "looking");
		View failed = findText(act, "加载失败，点我刷新");
		App.storeSettings(java.util.Collections.singletonMap("CityWebservieUrl", service));
		tap(failed);
		waitUntil(() -> listed(act).size() == rowsOf("estates", r -> true).size());
		HomeListAct none = start(HomeListAct.class, new Intent(context, HomeListAct.class).putExtra("curContent", "looking")
				.putExtra("Type", 1).putExtra("Search", "没有这个楼盘"));
		findText(none, "没有找到楼盘信息");
	}

	/** News tabs: cancelling the loading dialog says so and leaves the screen. */
	@Test
	public void newsLoadCancelled() {
		chooseCity("0755");
		HomeListAct act = org.robolectric.Robolectric.buildActivity(HomeListAct.class,
				new Intent(context, HomeListAct.class).putExtra("curContent", "NewsList")).setup().get();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().cancel();
		idle();
		assertEquals("已取消本次请求", ShadowToast.getTextOfLatestToast());
		assertTrue(act.isFinishing());
	}

	// ---- helpers ----

	private MainAct openMain() {
		chooseCity("0755");
		return start(MainAct.class, new Intent(context, MainAct.class));
	}

	/** The plain estate list (HomeListAct "looking", type 0) with its first page shown. */
	private HomeListAct openLooking() {
		chooseCity("0755");
		HomeListAct act = start(HomeListAct.class, "looking");
		waitUntil(() -> listed(act).size() > 0 && ((ConditionListFragment) act.getSupportFragmentManager()
				.findFragmentById(R.id._content)).conditionView.getChildCount() > 0);
		return act;
	}

	/** Opens the search screen from the home box and searches the word. */
	private void search(MainAct main, String word) {
		tap(main.findViewById(R.id.btn_search));
		Activity act = startNext();
		EditText box = (EditText) act.findViewById(R.id.et_search);
		box.setText(word);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idle();
	}

	/** Rows of a server table in the chosen city (estates: only live ones shown to the app). */
	private static List<JSONObject> rowsOf(String table, Predicate<JSONObject> test) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject r : server.table(table)) {
			boolean city = !r.has("CityCode") || App.cityCode.equals(r.optString("CityCode"));
			boolean live = !"estates".equals(table) || ("1".equals(r.optString("ShowToApp")) && !"已撤盘".equals(r.optString("Status")));
			if (city && live && test.test(r)) out.add(r);
		}
		return out;
	}

	private static List<JSONObject> newest(List<JSONObject> rows, String key) {
		List<JSONObject> out = new ArrayList<>(rows);
		out.sort((a, b) -> b.optString(key).compareTo(a.optString(key)));
		return out;
	}

	private static List<String> titles(List<?> rows, String key) {
		List<String> out = new ArrayList<>();
		for (Object r : rows) {
			out.add(r instanceof JSONObject ? ((JSONObject) r).optString(key) : r == null ? null : ((JsonNode) r).getValue(key));
		}
		return out;
	}

	/** The rows of the list shown on the screen (none when no list is shown). */
	private static List<JsonNode> listed(Activity activity) {
		XListView list = find(activity, XListView.class);
		return list == null ? Collections.<JsonNode>emptyList() : items(list);
	}

	@SuppressWarnings("unchecked")
	private static List<JsonNode> items(ListView list) {
		android.widget.ListAdapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		return ((com.ui.widget.ListAdapter) adapter).items;
	}

	/** The first shown view of the type. */
	private static <T extends View> T find(Activity activity, Class<T> type) {
		return find(activity.getWindow().getDecorView(), type);
	}

	private static <T extends View> T find(View view, Class<T> type) {
		if (!view.isShown()) return null;
		if (type.isInstance(view)) return type.cast(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static String loadedUrl(Activity page) {
		return shadowOf(find(page, MyWebView.class).getWebView()).getLastLoadedUrl();
	}

	/** The title bar's share button, or null. */
	private static ImageView shareButton(Activity activity) {
		List<View> all = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), all);
		for (View v : all) {
			if (v instanceof ImageView && ((ImageView) v).getDrawable() != null
					&& shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == R.drawable.btn_share) {
				return (ImageView) v;
			}
		}
		return null;
	}

	private static void collect(View view, List<View> out) {
		out.add(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
		}
	}

	/** Asserts the activity the app asked for last (class, curContent, Type) and returns its intent. */
	private static Intent assertRoute(String what, String activity, String curContent, int type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(what, intent);
		assertEquals(what, "com.cyrotor.centahouse." + activity, intent.getComponent().getClassName());
		assertEquals(what, curContent, intent.getStringExtra("curContent"));
		assertEquals(what, type, intent.getIntExtra("Type", 0));
		assertNull(what, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		return intent;
	}

	/** The condition bar of the list screen. */
	private static ViewGroup conditionBar(HomeListAct act) {
		return ((ConditionListFragment) act.getSupportFragmentManager().findFragmentById(R.id._content)).conditionView;
	}

	/** The text of a condition tab. */
	private static String label(ViewGroup bar, int index) {
		return ((TextView) ((ViewGroup) bar.getChildAt(index)).getChildAt(0)).getText().toString();
	}

	/** The view with this text in the open pull-down menu. */
	private static View inMenu(Activity act, String text) {
		List<View> all = new ArrayList<>();
		collect(act.findViewById(R.id.pulldownmenu), all);
		for (View v : all) {
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		}
		throw new AssertionError("no " + text + " in the menu");
	}

	private static void touch(View view, int action, float y) {
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, 100, y, 0));
		idle();
	}

	/** A finger drag on a view, from its top by dy pixels. */
	private static void drag(View view, float x, float dy) {
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int i = 1; i <= 4; i++) {
			view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, android.view.MotionEvent.ACTION_MOVE, x, 10 + dy * i / 4, 0));
			idleFor(20);
		}
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, x, 10 + dy, 0));
		idle();
	}
}
