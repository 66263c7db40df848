/*
 * Drives the app's personal list screens and message tab end to end against the replacement
 * server. Each test chooses a city, registers a new user, seeds server records with serve, then
 * opens a screen and asserts what it shows and which activity it asks to start. The helpers reach
 * a screen by tapping labels: openMineTab and openFromMine for the mine tab, openMessages for the
 * message tab, row to climb from a text to its list row, and next to read the requested intent.
 * The server object is shared by every test in the process, so each test signs in with its own
 * number and filters tables by App.userId. Calls must run in the order chooseCity, signIn, serve,
 * because serve sends the user ID that signIn stores.
 */
package com.cyrotor.centahouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cyrotor.base.PullListFragment;
import com.ui.widget.JsonNode;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Jobs H: the personal lists behind the mine tab, the message tab and its message lists, the unread badge. */
public class AccountListsJobsTest extends AppTestBase {

	/** Runs a server operation for the signed-in user, as another screen of the app would have. */
	private JSONObject serve(String op, Object... keyValues) {
		// The user ID goes in first, so a pair that names User_ID replaces it.
		Map<String, Object> q = new HashMap<String, Object>();
		q.put("User_ID", App.userId);
		// keyValues alternate key then value and each value goes in unchanged. An odd count throws
		// ArrayIndexOutOfBoundsException on the last key, and a key that is not a String throws
		// ClassCastException.
		for (int i = 0; i < keyValues.length; i += 2) q.put((String) keyValues[i], keyValues[i + 1]);
		JSONObject reply = server.call(op, new JSONObject(q));
		// Fails unless the reply's Code is "1", with the whole reply as the message, so each
		// seeding step is checked before any screen opens.
		assertEquals(reply.toString(), "1", reply.optString("Code"));
		return reply;
	}

	/**
	 * Starts a new main screen each time, then taps the mine tab label; tap idles the looper, so
	 * the tab's content is built when this returns.
	 */
	private MainAct openMineTab() {
		MainAct main = start(MainAct.class, new Intent(context, MainAct.class));
		tap(findText(main, "我的"));
		return main;
	}

	/** From the mine tab, the screen behind the row or counter with this label. */
	private Activity openFromMine(String label) {
		MainAct main = openMineTab();
		tap(findText(main, label));
		// The tap only asks for the screen; startNext builds it, or gives null when the label
		// opened nothing.
		return startNext();
	}

	/** The list row holding this view. */
	private static View row(View v) {
		while (!(v.getParent() instanceof ListView)) v = (View) v.getParent();
		// The loop stops at the ListView's direct child. A view outside any list climbs until a
		// parent that is not a View breaks the cast.
		return v;
	}

	/** A finger swiping the row to the left, then tapping its right end, where the swipe uncovered the row's button. */
	private static void swipeAndTapRightEnd(View row) {
		// Touches sit at mid-height. right is 10 pixels in from the edge: for a 720-pixel-wide
		// row, x = 710.
		float y = row.getHeight() / 2f, right = row.getWidth() - 10;
		// Each pair is an action code and an x. The row is pressed near its right end, moved a
		// little left, dragged to x = 10 and released, then pressed and released again at the
		// right end, where the button now lies.
		float[][] touches = {{MotionEvent.ACTION_DOWN, right}, {MotionEvent.ACTION_MOVE, right - 40}, {MotionEvent.ACTION_MOVE, 10},
				{MotionEvent.ACTION_UP, 10}, {MotionEvent.ACTION_DOWN, right}, {MotionEvent.ACTION_UP, right}};
		// Every event carries time 0 and no meta state; the action code is held in the float table
		// and cast back to int.
		for (float[] t : touches) row.dispatchTouchEvent(MotionEvent.obtain(0, 0, (int) t[0], t[1], y, 0));
		// Lets the click and any dialog it opens run before the caller looks for that dialog.
		idle();
	}

	private static String countLine(Activity a) {
		// The header line holds the current and total counts in one string, which the tests
		// compare whole.
		return ((TextView) a.findViewById(R.id.xlistview_header_total_text)).getText().toString();
	}

	/** The main screen once its unread count is in: the message tab's dot shows. */
	private MainAct mainWithUnread() {
		MainAct main = start(MainAct.class, new Intent(context, MainAct.class));
		// The dot depends on a count that arrives later, so this polls for up to 15 seconds.
		waitUntil(() -> dot(main).getVisibility() == View.VISIBLE);
		return main;
	}

	/** The message tab's row showing this text, with the unread count it shows; the list it opens. */
	private Activity openMessages(String rowText, String unread) {
		MainAct main = mainWithUnread();
		tap(findText(main, "消息"));
		View row = row(findText(main, rowText));
		// The count is read before the tap, while the list is still unread.
		assertEquals(unread, ((TextView) row.findViewById(R.id.inner_count)).getText().toString());
		tap(row);
		return startNext();
	}

	private static View dot(MainAct main) {
		// The tab bar's third child, index 2, is taken as the message tab; if the tab order
		// changes, this finds the wrong dot.
		return ((ViewGroup) main.findViewById(R.id.layout_tabs)).getChildAt(2).findViewById(R.id.inner_img_new);
	}

	private static Intent next(Activity a) {
		// Takes the next intent from the queue of started activities, so each requested start is
		// read once; a second call returns a later intent or null.
		return shadowOf(a).getNextStartedActivity();
	}

	private static void confirm() {
		// Presses the positive button of the newest dialog, then idles so the action it starts,
		// such as a server call or a dial intent, can begin.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** H1: followed estates, newest first; the row opens the estate, the address the map; a swipe uncovers un-following, which removes the row and counts one less. */
	@Test
	public void myAttention() {
		chooseCity("0755");
		signIn("13710000201");
		// Two followed estates give a counter of 2, so un-following can later be checked as one
		// fewer.
		serve("SetUserAttention", "EstateID", "3001", "Attention_Status", "1");
		serve("SetUserAttention", "EstateID", "3002", "Attention_Status", "1");
		MainAct main = openMineTab();
		// The counter and its label are adjacent texts in the base-data block, so screenText joins
		// them with a newline.
		waitUntil(() -> screenText(main.findViewById(R.id.layout_base_data)).contains("2\n我的关注"));
		tap(findText(main, "我的关注"));
		Activity list = startNext();
		// The row is kept before any tap so the swipe later acts on the same view.
		View first = row(findText(list, "中心公园壹号"));
		assertEquals("当前数量：2，总数量：2", countLine(list));
		tap(findText(list, "中心公园壹号"));
		// Only the class of the requested screen is checked; that screen is never started.
		assertEquals(EstateInfoAct.class.getName(), next(list).getComponent().getClassName());
		tap(first.findViewById(R.id.layout_address));
		assertEquals("Location", next(list).getStringExtra("curContent"));
		swipeAndTapRightEnd(first);
		// Confirms the dialog that the swipe-uncovered button opened.
		confirm();
		// The count line changes only after the server replies, so the test waits instead of
		// asserting at once.
		waitUntil(() -> countLine(list).equals("当前数量：1，总数量：1"));
		// One attention record left for this user shows the removal reached the server, not just
		// the list.
		assertEquals(1, server.table("attention").stream().filter(a -> App.userId.equals(a.optString("User_ID"))).count());
		assertTrue(screenText(list).contains("香蜜湖畔花园") && !screenText(list).contains("中心公园壹号"));
	}

	/** H2: collected room types; the row opens the room type; a swipe uncovers cancelling, which removes it on the server. */
	@Test
	public void myCollection() {
		chooseCity("0755");
		signIn("13710000202");
		serve("SetUserCollection", "RoomType_ID", "R300101", "Status", "1");
		Activity list = openFromMine("我的收藏");
		View first = row(findText(list, "2室2厅1卫"));
		tap(findText(list, "2室2厅1卫"));
		assertEquals("RoomTypeInfo", next(list).getStringExtra("curContent"));
		swipeAndTapRightEnd(first);
		confirm();
		// Waits on the server table first, then on the list, because the row goes only after the
		// reply.
		waitUntil(() -> server.table("collections").stream().noneMatch(c -> App.userId.equals(c.optString("User_ID"))));
		waitUntil(() -> !screenText(list).contains("2室2厅1卫"));
	}

	/** H3: own comments with the server's mean score as stars; a tap opens the estate. */
	@Test
	public void myComments() {
		chooseCity("0755");
		signIn("13710000203");
		serve("SetComment", "EstateID", "3003", "Comment_Con", "户型方正，采光好", "HX_Value", "5", "PT_Value", "4", "ZB_Value", "3");
		Activity list = openFromMine("我的点评");
		View first = row(findText(list, "户型方正，采光好"));
		// Scores of 5, 4 and 3 average to 4, which the row's RatingBar shows within 0.01.
		assertEquals(4f, ((RatingBar) first.findViewById(R.id.inner_ratingbar)).getRating(), 0.01f);
		tap(first);
		assertEquals(EstateInfoAct.class.getName(), next(list).getComponent().getClassName());
	}

	/** H4: discount sign-ups with their end date; the content opens the estate. */
	@Test
	public void myDiscounts() {
		chooseCity("0755");
		// The sign-in record's Account is the number that was sent, reused as the sign-up phone.
		JSONObject me = new JSONObject(signIn("13710000204").values);
		serve("SetUserDiscount", "Discount_ID", "D3001", "TrueName", "钱先生", "Tel", me.optString("Account"));
		Activity list = openFromMine("我的优惠");
		// findText fails after 15 seconds if the end-date text never appears, so this line acts as
		// an assertion.
		findText(list, "2030-12-31截止");
		tap(row(findText(list, "香蜜湖畔花园")).findViewById(R.id.inner_layout_content));
		assertEquals(EstateInfoAct.class.getName(), next(list).getComponent().getClassName());
	}

	/** H5: own questions; the reply block stays hidden while unanswered. */
	@Test
	public void myOnlineQuestions() {
		chooseCity("0755");
		signIn("13710000205");
		serve("SetOnlineAsk", "EstateID", "3002", "Describe", "首付最低多少？");
		Activity list = openFromMine("我的咨询");
		View first = row(findText(list, "首付最低多少？"));
		// No reply was seeded, so the reply block must be GONE rather than empty.
		assertEquals(View.GONE, first.findViewById(R.id.inner_layout_content).getVisibility());
	}

	/** H6: bookings under their own title bar; a tap opens the estate. */
	@Test
	public void myReservations() {
		chooseCity("0755");
		signIn("13710000206");
		serve("SetBookingRoom", "EstateID", "3004", "Booking_TrueName", "孙女士", "Boking_Tel", "13710000206", "Visit_Date", "2030-05-01 10:00");
		Activity list = openFromMine("我的预约");
		// Checks that the title appears on the list screen's own title bar.
		findText(list, "我的预约");
		View first = row(findText(list, "预约看房：2030-05-01 10:00"));
		tap(first.findViewById(R.id.inner_layout_content));
		assertEquals(EstateInfoAct.class.getName(), next(list).getComponent().getClassName());
	}

	/** H7: own find-room requests; a tap opens the estates for that request. */
	@Test
	public void myFindRoomRequests() {
		chooseCity("020");
		signIn("13710000207");
		// A find-room request needs a fresh verification code for the number, which
		// lastVerificationCode reads back from the server.
		serve("Get_VerificationCodeInfo", "Mobile", "13710000207", "VerificationCodeType", "找房");
		List<Map<String, String>> where = Arrays.asList(cond("PhoneNumber", "13710000207"),
				cond("VerificationCode", server.lastVerificationCode("13710000207")), cond("DistrictName", "天河"),
				cond("Describe", "想在天河买两房"));
		// Where goes as a list of condition maps, each holding a field, a value and an equality
		// relation.
		serve("SetUserFindRoom", "Where", where);
		Activity list = openFromMine("我的需求");
		tap(findText(list, "想在天河买两房"));
		Intent estates = next(list);
		assertEquals("RecommendForAllEstate", estates.getStringExtra("curContent"));
	}

	/**
	 * Builds one condition of the Where list with the relation fixed to "=".
	 */
	private static Map<String, String> cond(String field, String value) {
		Map<String, String> c = new HashMap<String, String>();
		c.put("OpField", field);
		c.put("Value", value);
		c.put("Rel", "=");
		return c;
	}

	/** H8: joined house tours; the card opens the tour, an estate opens the estate. */
	@Test
	public void myHouseTours() {
		chooseCity("0755");
		signIn("13710000208");
		serve("SetHouseGroupPerson", "HouseGroup_ID", "G1", "TrueName", "李女士", "JoinCnt", "2", "Tel", "13710000208");
		Activity list = openFromMine("我的看房团");
		tap(findText(list, "福田学区房看房团"));
		assertEquals("CondoTourInfo", next(list).getStringExtra("curContent"));
		tap(findText(list, "香蜜湖畔花园"));
		assertEquals(EstateInfoAct.class.getName(), next(list).getComponent().getClassName());
		// The row's button offers a call. After confirming, the intent data must be tel: followed
		// by Help_Tel from the first houseGroups record.
		tap(row(findText(list, "福田学区房看房团")).findViewById(R.id.inner_btn));
		confirm();
		assertEquals("tel:" + server.table("houseGroups").get(0).optString("Help_Tel"), next(list).getDataString());
	}

	/** H9: the message tab shows each category's latest text and unread count; a row opens its list. */
	@Test
	public void messageTab() {
		chooseCity("0755");
		signIn("13710000209");
		MainAct main = mainWithUnread();
		tap(findText(main, "消息"));
		// The system row is found by its latest text, a welcome message built from the user ID.
		View system = row(findText(main, "欢迎加入！您的邀请码是YQ" + App.userId));
		assertEquals("2", ((TextView) system.findViewById(R.id.inner_count)).getText().toString());
		// The tap only asks for the system list; next checks the request without starting it.
		tap(system);
		assertEquals("SystemList", next(main).getStringExtra("curContent"));
	}

	/** H10: a booking and a tour sign-up each leave a viewing reminder, counted on the message tab; an estate row opens the estate, a tour row the tour, the button offers a call. */
	@Test
	public void viewingReminders() {
		chooseCity("0755");
		signIn("13710000210");
		serve("SetBookingRoom", "EstateID", "3004", "Booking_TrueName", "孙女士", "Boking_Tel", "13710000210", "Visit_Date", "2030-05-02 10:00");
		serve("SetHouseGroupPerson", "HouseGroup_ID", "G2", "TrueName", "孙女士", "JoinCnt", "1", "Tel", "13710000210");
		// One booking and one tour sign-up each leave a reminder, so the row must show 2.
		Activity list = openMessages("约看提醒", "2");
		View first = row(findText(list, "您预约了2030-05-02 10:00到科技园雅苑看房"));
		tap(first);
		assertEquals(EstateInfoAct.class.getName(), next(list).getComponent().getClassName());
		tap(first.findViewById(R.id.inner_btn));
		// Only the dialog's message is checked; the dialog stays open and the tour row is tapped
		// behind it.
		assertEquals("是否拨打电话？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		tap(findText(list, "南山地铁盘看房团"));
		assertEquals("CondoTourInfo", next(list).getStringExtra("curContent"));
	}

	/** H11: a message per shop lead of the user's city, newest first; a tap opens the shop lead, and its like comes back into the row. */
	@Test
	public void shopLeadMessages() {
		chooseCity("0755");
		signIn("13710000211");
		// Started directly with the shop-lead content, not through the message tab.
		Activity list = start(NewsAct.class, "ShopLeadList");
		findText(list, "香蜜湖畔花园 湖景学区房");
		// This name is not expected in the list, so the city filter must leave it out.
		assertFalse(screenText(list).contains("珠江新城御景"));
		tap(findText(list, "海岸城豪庭 认筹1万抵5万"));
		// The lead opens for a result, so its intent comes from the for-result queue, which next
		// does not read.
		Intent lead = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals("ShopLeadInfo", lead.getStringExtra("curContent"));
		JsonNode liked = new JsonNode();
		liked.putValue("IsZan", "1");
		// Returns RESULT_OK with a Record whose IsZan is 1, standing for the lead screen after a
		// like.
		shadowOf(list).receiveResult(lead, Activity.RESULT_OK, new Intent().putExtra("Record", liked));
		PullListFragment f = (PullListFragment) ((NewsAct) list).getSupportFragmentManager().findFragmentById(R.id._content);
		// Item 0 is checked, so the tapped lead must be the newest one and its row must take the
		// returned like.
		assertEquals("1", ((JsonNode) f.adapter.getItemAt(0)).getValue("IsZan"));
	}

	/** H12: a tour sign-up leaves a house-tour message, counted and shown on the message tab; the card opens the tour, the sign-up button the sign-up, an estate the estate. */
	@Test
	public void houseTourMessages() {
		chooseCity("0755");
		signIn("13710000212");
		serve("SetHouseGroupPerson", "HouseGroup_ID", "G2", "TrueName", "周先生", "JoinCnt", "1", "Tel", "13710000212");
		// One sign-up is made here, yet the row must show 2.
		Activity list = openMessages("您已报名南山地铁盘看房团", "2");
		View card = row(findText(list, "南山地铁盘看房团"));
		tap(card);
		assertEquals("CondoTourInfo", next(list).getStringExtra("curContent"));
		tap(card.findViewById(R.id.inner_btn_2));
		assertEquals("CondoTour", next(list).getStringExtra("curContent"));
		tap(findText(list, "科技园雅苑"));
		// This estate request is checked by its curContent value, info, not by class.
		assertEquals("info", next(list).getStringExtra("curContent"));
	}

	/** H13: system messages with their dates, newest first; a tap opens nothing. */
	@Test
	public void systemMessages() {
		chooseCity("0755");
		signIn("13710000213");
		Activity list = start(NewsAct.class, "SystemList");
		View first = row(findText(list, "欢迎加入！您的邀请码是YQ" + App.userId));
		String date = ((TextView) first.findViewById(R.id.inner_time)).getText().toString();
		// The date must sort after the fixed threshold; string order matches time order only
		// because the format is zero-padded with the largest unit first.
		assertTrue(date, date.compareTo("2025-06-01 08:00:00") > 0);
		tap(first);
		// Null means the tap asked for no screen at all.
		assertNull(next(list));
	}

	/** H14: the message tab's dot shows while messages are unread; opening each list from the tab and coming back, the dot goes and the rows show no count. */
	@Test
	public void unreadBadge() {
		chooseCity("0755");
		signIn("13710000214");
		// A controller is kept so pause and resume can stand in for returning from each list.
		ActivityController<MainAct> controller = Robolectric.buildActivity(MainAct.class, new Intent(context, MainAct.class)).setup();
		MainAct main = controller.get();
		waitUntil(() -> dot(main).getVisibility() == View.VISIBLE);
		tap(findText(main, "消息"));
		String[] titles = {"约看提醒", "楼盘动态", "楼盘推荐", "楼盘活动", "系统消息"};
		for (String title : titles) {
			// Counts the list-read calls so far, so the wait below sees the one the newly opened
			// list makes.
			long read = server.calls().stream().filter("GetUserMsgList"::equals).count();
			tap(row(findText(main, title)));
			startNext();
			waitUntil(() -> server.calls().stream().filter("GetUserMsgList"::equals).count() > read);
			// The main screen is paused and resumed after each list, as a return to it would be;
			// the counts are checked only after all five.
			controller.pause().resume();
		}
		waitUntil(() -> dot(main).getVisibility() == View.GONE);
		for (String title : titles) assertEquals(title, View.GONE, row(findText(main, title)).findViewById(R.id.inner_count).getVisibility());
	}

	/** Each message row shows its own category's unread count (the server lists them in a fixed order), and reading a list clears only its count. */
	@Test
	public void messageCountsFollowTheirCategory() {
		chooseCity("0755");
		signIn("13710000221");
		serve("SetBookingRoom", "EstateID", "3004", "Booking_TrueName", "孙女士", "Boking_Tel", "13710000221", "Visit_Date", "2030-05-03 10:00");
		// The server's counts are read after the booking but before any list is opened.
		JSONObject counts = serve("GetUserMsgInfo").optJSONObject("Count");
		start(NewsAct.class, "SystemList");
		// Opening the system list records a read on the server; the wait makes sure that read
		// exists before the main screen loads its counts.
		waitUntil(() -> server.table("msgRead").stream().anyMatch(r -> App.userId.equals(r.optString("User_ID"))));
		MainAct main = mainWithUnread();
		tap(findText(main, "消息"));
		String[] titles = {"约看提醒", "楼盘动态", "楼盘推荐", "楼盘活动"};
		String[] keys = {"UserMsgCount", "UserDynamicCount", "UserShopLeadCount", "UserHouseGroupCount"};
		// Titles and count keys pair by index, in the order the server lists the categories.
		for (int i = 0; i < titles.length; i++)
			assertEquals(titles[i], counts.optString(keys[i]), ((TextView) row(findText(main, titles[i])).findViewById(R.id.inner_count)).getText().toString());
		// Only the system row was read, so its count alone must be hidden.
		assertEquals(View.GONE, row(findText(main, "系统消息")).findViewById(R.id.inner_count).getVisibility());
	}

	/** Each personal list with nothing in it says so in its own words. */
	@Test
	public void emptyListsSayWhy() {
		chooseCity("0755");
		signIn("13710000222");
		String[][] lists = {{"MyAttention", "您还没有关注楼盘"}, {"MyCollection", "您还没有收藏"}, {"MyComment", "您还没有点评"},
				{"MyOnlineAsk", "您还没有咨询"}, {"MyFindRoom", "您还没有提交购房需求"}, {"MyDiscount", "您还没有申请"},
				{"MyReservation", "您还没有预约看房"}, {"MyHouseGroup", "您还没有报名"}};
		// Each entry pairs a list's curContent with its empty-list text. MineAct starts directly
		// and findText waits for that text.
		for (String[] l : lists) findText(start(MineAct.class, l[0]), l[1]);
	}
}
