package com.cyrotor.centahouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.cyrotor.centahouse.other.MortgageCalculatorAct;
import com.ui.widget.JsonNode;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

/** Jobs E (estate detail hub) and F (estate actions). */
public class DetailJobsTest extends AppTestBase {

	private EstateInfoAct openEstate(String id, String name) {
		EstateInfoAct act = start(EstateInfoAct.class, new Intent(context, EstateInfoAct.class).putExtra("curContent", "info").putExtra("estateId", id));
		findText(act, name);
		return act;
	}

	/** Taps the view and starts the screen the app asked for. */
	private Activity open(View view) {
		tap(view);
		Activity next = startNext();
		assertNotNull("no screen started", next);
		return next;
	}

	private static View in(Activity act, int block, int inner) {
		return act.findViewById(block).findViewById(inner);
	}

	private static void type(Activity act, int block, String text) {
		((EditText) in(act, block, R.id.inner_content)).setText(text);
	}

	private static String title(Activity act) {
		return ((TextView) act.findViewById(R.id.titlebar_title)).getText().toString();
	}

	private static List<JSONObject> rowsOf(String table, String key, String value) {
		List<JSONObject> rows = server.table(table);
		rows.removeIf(r -> !value.equals(r.optString(key)));
		return rows;
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Asks the server for a code through the form's own button, waits for the app's reply (its toast) and types what was sent. */
	private static void typeSentCode(View button, EditText code, String mobile) {
		int sent = rowsOf("codes", "Mobile", mobile).size();
		tap(button);
		waitUntil(() -> rowsOf("codes", "Mobile", mobile).size() > sent);
		String text = server.lastVerificationCode(mobile);
		waitUntil(() -> ("验证码已发送:" + text).equals(ShadowToast.getTextOfLatestToast()));
		code.setText(text);
	}

	// ---- E. Estate detail hub ----

	/** E1: every block from the server, the browse history it keeps, and a history row opening that estate. */
	@Test
	public void estateDetailShowsBlocksAndHistory() {
		chooseCity("0755");
		String user = signIn("13800010001").getValue("User_ID");
		openEstate("3002", "中心公园壹号").finish();
		EstateInfoAct act = openEstate("3001", "香蜜湖畔花园");
		String text = screenText(act);
		assertTrue(text.contains("首付分期 总价享98折(2030-12-31)"));
		assertTrue(text.contains("楼盘动态(2)"));
		assertTrue(text.contains("点评(" + Math.min(3, rowsOf("comments", "EstateID", "3001").size()) + ")"));
		assertTrue(text.contains("B户型　3室2厅2卫"));
		assertFalse(text.contains("InfoWrap"));
		assertEquals(1, ((MapView) act.findViewById(R.id.inner_map)).getMap().getMapScreenMarkers().size());
		assertEquals(2, rowsOf("browse", "User_ID", user).size());
		assertEquals("3002", open(findText(act, "中心公园壹号")).getIntent().getStringExtra("estateId"));
		Activity turned = Robolectric.buildActivity(EstateInfoAct.class, act.getIntent()).setup().recreate().get();
		idle();
		findText(turned, "B户型　3室2厅2卫");
	}

	/** E2: "more" opens the base-info page with the full label/value list of the estate. */
	@Test
	public void baseInfoListsAllDetails() {
		chooseCity("0755");
		Activity info = open(findText(openEstate("3001", "香蜜湖畔花园"), "查看更多详情"));
		assertEquals("香蜜湖畔花园", title(info));
		findText(info, "所在区域");
		assertTrue(screenText(info).contains("1号线,香蜜湖"));
		assertFalse(screenText(info).contains("InfoWrap"));
	}

	/** E3: the header picture opens the photos, one tab per type; a tab jumps to its first photo. */
	@Test
	public void photosTabsFollowPages() {
		chooseCity("0755");
		Activity pics = open(openEstate("3001", "香蜜湖畔花园").findViewById(R.id.bg_top));
		waitUntil(() -> title(pics).startsWith("效果图"));
		assertEquals("效果图 　1/2", title(pics));
		tap(findText(pics, "样板间"));
		assertEquals("样板间 　1/1", title(pics));
		View page = (View) findText(pics, "B户型客厅").getParent();
		waitUntil(() -> page.findViewById(R.id.inner_progress).getVisibility() == View.GONE);
		assertNotEquals(R.drawable.bg_pic_big, shadowOf(((ImageView) page.findViewById(R.id.inner_img)).getDrawable()).getCreatedFromResId());
	}

	/** E4: a room type in the strip opens the pager on that type. */
	@Test
	public void roomTypesOpenOnTappedType() {
		chooseCity("0755");
		Activity types = open(findText(openEstate("3001", "香蜜湖畔花园"), "B户型　3室2厅2卫"));
		waitUntil(() -> "2/2".equals(title(types)));
		findText(types, "约800万/套");
		((com.cyrotor.view.MyViewPager) types.findViewById(R.id.viewpager)).setCurrentItem(0);
		idle();
		assertEquals("1/2", title(types));
	}

	/** E5: a collected room type opens from Mine's collection list with its name and price; its loan button passes the price. */
	@Test
	public void singleRoomTypeFromCollection() {
		chooseCity("0755");
		JsonNode user = signIn("13800010005");
		JsonNode collect = new JsonNode();
		collect.putValue("User_ID", user.getValue("User_ID"));
		collect.putValue("RoomType_ID", "R300201");
		collect.putValue("Status", "1");
		assertTrue(call("SetUserCollection", collect).isSuccess());
		Activity list = start(MineAct.class, "MyCollection");
		Activity room = open(findText(list, "3室2厅2卫"));
		assertTrue(room instanceof EstateInfoAct);
		findText(room, "C户型");
		String price = "约" + rowsOf("roomTypes", "RoomType_ID", "R300201").get(0).optString("RoomTypePrice") + "万/套";
		assertTrue(screenText(room).contains(price));
		JsonNode loan = (JsonNode) open(room.findViewById(R.id.btn_loan)).getIntent().getSerializableExtra("record");
		assertTrue(loan.getValue("url").endsWith("?price=" + price));
	}

	/** E6: the dynamics "more" link lists this estate's activities; a row opens the activity page. */
	@Test
	public void activitiesListOfEstate() {
		chooseCity("0755");
		EstateInfoAct act = openEstate("3001", "香蜜湖畔花园");
		Activity list = open(in(act, R.id.layout_dynamic, R.id.inner_more));
		View row = findText(list, "B户型样板间开放");
		assertFalse(screenText(list).contains("海岸城豪庭认筹开启"));
		Activity page = open(row);
		assertEquals("ActivitiesInfo", page.getIntent().getStringExtra("curContent"));
		Activity recreated = Robolectric.buildActivity(OtherAct.class, page.getIntent()).setup().recreate().get();
		idle();
		assertFalse(recreated.isFinishing());
		findText(recreated, "B户型样板间开放");
	}

	/** E7: the comment list shows the rows and the averages of this estate's comments; its title button's comment shows after the refresh. */
	@Test
	public void commentListShowsAverages() {
		chooseCity("0755");
		signIn("13800010018");
		Activity list = open(in(openEstate("3003", "海岸城豪庭"), R.id.layout_comment, R.id.inner_more));
		List<JSONObject> comments = rowsOf("comments", "EstateID", "3003");
		findText(list, comments.get(0).optString("Comment_Con"));
		assertEquals(mean(comments, "HX_Value") + "分", ((TextView) in(list, R.id.layout_house_type, R.id.inner_text)).getText().toString());
		assertEquals(mean(comments, "Comment_Value"), ((TextView) in(list, R.id.layout_statistics, R.id.inner_text)).getText().toString());
		ViewGroup titleBar = (ViewGroup) list.findViewById(R.id.titlebar_title).getParent();
		Activity form = open(titleBar.getChildAt(titleBar.getChildCount() - 1));
		for (int block : new int[] {R.id.layout_house_type, R.id.layout_assort, R.id.layout_traffic}) {
			((RatingBar) in(form, block, R.id.inner_ratingbar)).setRating(4);
		}
		((EditText) form.findViewById(R.id.edt_content)).setText("认筹优惠力度大");
		tap(form.findViewById(R.id.btn_ok));
		waitUntil(form::isFinishing);
		returnResult(list, form);
		findText(list, "认筹优惠力度大");
	}

	/** Hands the closed screen's result to the screen that started it, as the system does. */
	private static void returnResult(Activity caller, Activity started) {
		shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
		idle();
	}

	private static String mean(List<JSONObject> rows, String key) {
		double sum = 0;
		for (JSONObject r : rows) {
			sum += Double.parseDouble(r.optString(key));
		}
		return String.format(java.util.Locale.ROOT, "%.1f", sum / rows.size());
	}

	/** E8: three ratings give the overall one; the comment is stored and shows in the detail page after it reloads. */
	@Test
	public void addCommentWithRatings() {
		chooseCity("0755");
		String user = signIn("13800010008").getValue("User_ID");
		EstateInfoAct act = openEstate("3005", "东门新天地");
		int details = ((ViewGroup) act.findViewById(R.id.layout_more_content)).getChildCount();
		Activity form = open(in(act, R.id.layout_comment, R.id.inner_layout3));
		((RatingBar) in(form, R.id.layout_house_type, R.id.inner_ratingbar)).setRating(4);
		((RatingBar) in(form, R.id.layout_assort, R.id.inner_ratingbar)).setRating(3);
		((RatingBar) in(form, R.id.layout_traffic, R.id.inner_ratingbar)).setRating(5);
		assertEquals("4.0分", ((TextView) in(form, R.id.layout_statistics, R.id.inner_text)).getText().toString());
		((EditText) form.findViewById(R.id.edt_content)).setText("商业成熟，出行方便");
		tap(form.findViewById(R.id.btn_ok));
		waitUntil(form::isFinishing);
		JSONObject stored = rowsOf("comments", "User_ID", user).get(0);
		assertEquals("4.0", stored.optString("Comment_Value"));
		assertEquals("3", stored.optString("PT_Value"));
		returnResult(act, form);
		findText(act, "商业成熟，出行方便");
		assertEquals(details, ((ViewGroup) act.findViewById(R.id.layout_more_content)).getChildCount());
	}

	// ---- F. Estate actions ----

	/** F1: a new visitor signs up for the discount with a texted code, and is signed in with the returned record. */
	@Test
	public void discountSignUpWithCode() {
		chooseCity("0755");
		EstateInfoAct act = openEstate("3003", "海岸城豪庭");
		Activity form = open(in(act, R.id.layout_discount, R.id.inner_btn));
		type(form, R.id.layout_uname, "林先生");
		type(form, R.id.layout_phone, "13800010011");
		tap(form.findViewById(R.id.btn_ok));
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		typeSentCode(form.findViewById(R.id.btn_auth_code), (EditText) form.findViewById(R.id.edt_auth_code), "13800010011");
		tap(form.findViewById(R.id.btn_ok));
		waitUntil(form::isFinishing);
		JSONObject signup = rowsOf("discountSignups", "Account", "13800010011").get(0);
		assertEquals("D3003", signup.optString("Discount_ID"));
		assertEquals(signup.optString("User_ID"), App.userId);
	}

	/** F2: the bottom bar's viewing button books a visit; a time not in the future is refused. */
	@Test
	public void bookViewing() {
		chooseCity("0755");
		String user = signIn("13800010002").getValue("User_ID");
		EstateInfoAct act = openEstate("3001", "香蜜湖畔花园");
		Activity form = open(((ViewGroup) act.findViewById(R.id.layout_btns)).getChildAt(2));
		TextView time = (TextView) in(form, R.id.layout_time, R.id.inner_content);
		tap(time);
		tapPickerOk();
		tap(form.findViewById(R.id.btn_ok));
		assertEquals("计划看房时间，必须大于当前时间！", ShadowToast.getTextOfLatestToast());
		tap(time);
		DatePicker date = (DatePicker) find((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView(), DatePicker.class::isInstance);
		date.updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 2, 15);
		tapPickerOk();
		tap(form.findViewById(R.id.btn_ok));
		waitUntil(form::isFinishing);
		JSONObject booking = rowsOf("bookings", "User_ID", user).get(0);
		assertEquals(time.getText().toString(), booking.optString("Visit_Date"));
		assertEquals("13800010002", booking.optString("Boking_Tel"));
	}

	private static void tapPickerOk() {
		tap(find((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof TextView && "确定".equals(((TextView) v).getText().toString())));
	}

	private static View find(ViewGroup group, java.util.function.Predicate<View> test) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			View found = test.test(v) ? v : v instanceof ViewGroup ? find((ViewGroup) v, test) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** F3: the tour row opens the sign-up form under the tour summary; the sign-up is stored and the count grows. */
	@Test
	public void houseTourSignUp() {
		chooseCity("0755");
		String user = signIn("13800010003").getValue("User_ID");
		int before = Integer.parseInt(rowsOf("houseGroups", "HouseGroup_ID", "G1").get(0).optString("Join_Cnt"));
		Activity form = open(in(openEstate("3001", "香蜜湖畔花园"), R.id.layout_condo_tour, R.id.inner_btn));
		findText(form, rowsOf("houseGroups", "HouseGroup_ID", "G1").get(0).optString("Line_Info"));
		tap(findText(form, "报  名"));
		assertEquals("请输入报名人数", ShadowToast.getTextOfLatestToast());
		type(form, R.id.layout_count, "2");
		typeSentCode(in(form, R.id.layout_auth_code, R.id.btn_auth_code), (EditText) in(form, R.id.layout_auth_code, R.id.inner_content), "13800010003");
		tap(findText(form, "报  名"));
		waitUntil(form::isFinishing);
		assertEquals("2", rowsOf("groupSignups", "User_ID", user).get(0).optString("JoinCnt"));
		assertEquals(String.valueOf(before + 2), rowsOf("houseGroups", "HouseGroup_ID", "G1").get(0).optString("Join_Cnt"));
	}

	/** F4: the tour page marks and lists its estates (an estate opens its detail); its sign-up button opens F3. */
	@Test
	public void houseTourDetail() {
		chooseCity("0755");
		JsonNode record = new JsonNode();
		record.putValue("HouseGroup_ID", "G1");
		Activity tour = start(OtherAct.class, new Intent(context, OtherAct.class).putExtra("curContent", "CondoTourInfo").putExtra("record", record));
		findText(tour, "福田学区房看房团");
		findText(tour, "中心公园壹号");
		assertEquals(2, ((MapView) tour.findViewById(R.id.map)).getMap().getMapScreenMarkers().size());
		assertEquals("3001", open(findText(tour, "香蜜湖畔花园")).getIntent().getStringExtra("estateId"));
		assertEquals("G1", open(tour.findViewById(R.id.inner_btn_2)).getIntent().getStringExtra("HouseGroup_ID"));
		Activity recreated = Robolectric.buildActivity(OtherAct.class, tour.getIntent()).setup().recreate().get();
		idle();
		findText(recreated, "福田学区房看房团");
	}

	/** F5 (no entry in the app): the host's kanfangtuan list shows the city's tours; a card opens F4. */
	@Test
	public void cityTourList() {
		chooseCity("0755");
		Activity list = start(HomeListAct.class, "kanfangtuan");
		Activity tour = open(findText(list, "福田学区房看房团"));
		assertEquals("CondoTourInfo", tour.getIntent().getStringExtra("curContent"));
	}

	/** F6: the bottom bar's online button sends a question; an empty one is refused. */
	@Test
	public void askOnline() {
		chooseCity("0755");
		String user = signIn("13800010006").getValue("User_ID");
		Activity form = open(((ViewGroup) openEstate("3001", "香蜜湖畔花园").findViewById(R.id.layout_btns)).getChildAt(0));
		tap(form.findViewById(R.id.btn_ok));
		assertEquals("请输入咨询信息！", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.edt_content)).setText("首付最低多少？");
		tap(form.findViewById(R.id.btn_ok));
		waitUntil(form::isFinishing);
		assertEquals("首付最低多少？", rowsOf("onlineAsks", "User_ID", user).get(0).optString("Describe"));
	}

	/** F7: the title-bar button follows the estate; unfollowing asks first. */
	@Test
	public void followAndUnfollow() {
		chooseCity("0755");
		String user = signIn("13800010007").getValue("User_ID");
		EstateInfoAct act = openEstate("3001", "香蜜湖畔花园");
		ImageView button = (ImageView) act.findViewById(R.id.titlebar_other);
		tap(button);
		waitUntil(() -> rowsOf("attention", "User_ID", user).size() == 1);
		waitUntil(() -> shadowOf(button.getDrawable()).getCreatedFromResId() == R.drawable.btn_attention_focus);
		tap(button);
		assertEquals("是否取消关注？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();
		waitUntil(() -> rowsOf("attention", "User_ID", user).isEmpty());
		waitUntil(() -> shadowOf(button.getDrawable()).getCreatedFromResId() == R.drawable.btn_attention);
	}

	/** F8: a room-type page's button collects the type; removal asks first. */
	@Test
	public void collectRoomType() {
		chooseCity("0755");
		String user = signIn("13800010009").getValue("User_ID");
		Activity types = open(findText(openEstate("3001", "香蜜湖畔花园"), "A户型　2室2厅1卫"));
		waitUntil(() -> "1/2".equals(title(types)));
		View page = (View) findText(types, "A户型").getParent();
		while (page.findViewById(R.id.inner_btn) == null) {
			page = (View) page.getParent();
		}
		ImageView button = (ImageView) page.findViewById(R.id.inner_btn);
		tap(button);
		waitUntil(() -> shadowOf(button.getDrawable()).getCreatedFromResId() == R.drawable.btn_collect_focus);
		assertEquals("R300101", rowsOf("collections", "User_ID", user).get(0).optString("RoomType_ID"));
		tap(button);
		confirm();
		waitUntil(() -> rowsOf("collections", "User_ID", user).isEmpty());
		// The server row goes before the app has its reply: wait for the button the reply sets.
		waitUntil(() -> shadowOf(button.getDrawable()).getCreatedFromResId() == R.drawable.btn_collect);
		assertEquals(R.drawable.btn_collect, shadowOf(button.getDrawable()).getCreatedFromResId());
	}

	/** F9: the dynamics tabs swap the lists by message type; a row opens its estate. */
	@Test
	public void buildingDynamicsTabs() {
		chooseCity("0755");
		signIn("13800010010");
		Activity news = start(NewsAct.class, "DynamicList");
		findText(news, "海岸城豪庭认筹1万抵5万");
		tap(findText(news, "开盘"));
		findText(news, "科技园雅苑即将开盘，欢迎预约");
		waitUntil(() -> !screenText(news).contains("海岸城豪庭认筹1万抵5万"));
		// The old list shows this row too: take it once the tab's own list is in.
		View row = findText(news, "科技园雅苑即将开盘，欢迎预约");
		assertEquals("3004", open(row).getIntent().getStringExtra("estateId"));
	}

	/** F10: the phone button and a consultant's button ask, then dial the estate's or the consultant's number. */
	@Test
	public void callAgent() {
		chooseCity("0755");
		EstateInfoAct act = openEstate("3001", "香蜜湖畔花园");
		tap(((ViewGroup) act.findViewById(R.id.layout_btns)).getChildAt(4));
		assertEquals("是否电话咨询？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + rowsOf("estates", "EstateID", "3001").get(0).optString("Ask_Tel"), dial.getDataString());
		JSONObject consultant = rowsOf("consultants", "EstateID", "3001").get(0);
		tap(findText(act, "呼叫"));
		assertEquals("是否呼叫" + consultant.optString("EmpName") + "？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();
		assertEquals("tel:" + consultant.optString("Mobile"), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}

	/** F11: the price block opens the calculator; a room type's loan button opens the loan page with its price. */
	@Test
	public void mortgageShortcuts() {
		chooseCity("0755");
		EstateInfoAct act = openEstate("3001", "香蜜湖畔花园");
		assertTrue(open(act.findViewById(R.id.price)) instanceof MortgageCalculatorAct);
		Activity types = open(findText(act, "B户型　3室2厅2卫"));
		waitUntil(() -> "2/2".equals(title(types)));
		Activity loan = open(types.findViewById(R.id.btn_loan));
		JsonNode record = (JsonNode) loan.getIntent().getSerializableExtra("record");
		assertTrue(record.getValue("url").endsWith("?price=约800万/套"));
	}

	// ---- rules, branches and error paths these jobs rest on ----

	/** A detail or photo load the server cannot answer shows why and closes the screen. */
	@Test
	public void failedLoadsCloseTheirScreens() {
		chooseCity("0755");
		EstateInfoAct missing = start(EstateInfoAct.class, new Intent(context, EstateInfoAct.class).putExtra("curContent", "info").putExtra("estateId", "9999"));
		waitUntil(missing::isFinishing);
		assertEquals("楼盘不存在", ShadowToast.getTextOfLatestToast());
		EstateInfoAct pics = start(EstateInfoAct.class, new Intent(context, EstateInfoAct.class).putExtra("curContent", "AllPic").putExtra("estateId", "3004"));
		waitUntil(pics::isFinishing);
		assertEquals("还没有楼盘图片", ShadowToast.getTextOfLatestToast());
	}

	/** Logged out, follow, online question and booking open the login screen and send nothing. */
	@Test
	public void detailActionsNeedLogin() {
		chooseCity("0755");
		EstateInfoAct act = openEstate("3001", "香蜜湖畔花园");
		int calls = server.calls().size();
		ViewGroup bar = (ViewGroup) act.findViewById(R.id.layout_btns);
		for (View v : new View[] {act.findViewById(R.id.titlebar_other), bar.getChildAt(0), bar.getChildAt(2)}) {
			tap(v);
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(MineAct.class.getName(), next.getComponent().getClassName());
			assertEquals("UserLogin", next.getStringExtra("curContent"));
		}
		assertEquals(calls, server.calls().size());
	}

	/** Signed in, the discount form is locked to the account, needs no code, and a second sign-up is refused and keeps the form. */
	@Test
	public void discountSignUpSignedIn() {
		chooseCity("0755");
		String user = signIn("13800010012").getValue("User_ID");
		EstateInfoAct act = openEstate("3001", "香蜜湖畔花园");
		for (int round = 1; round <= 2; round++) {
			Activity form = open(in(act, R.id.layout_discount, R.id.inner_btn));
			assertFalse(in(form, R.id.layout_phone, R.id.inner_content).isEnabled());
			assertFalse(form.findViewById(R.id.layout_auth_code).isShown());
			tap(form.findViewById(R.id.btn_ok));
			if (round == 1) {
				waitUntil(form::isFinishing);
			} else {
				waitUntil(() -> "您已报名该优惠".equals(ShadowToast.getTextOfLatestToast()));
				assertFalse(form.isFinishing());
			}
		}
		assertEquals(1, rowsOf("discountSignups", "User_ID", user).size());
	}

	/** A wrong texted code is refused with the server's message; nothing is stored and no one is signed in. */
	@Test
	public void discountWrongCodeRefused() {
		chooseCity("0755");
		Activity form = open(in(openEstate("3001", "香蜜湖畔花园"), R.id.layout_discount, R.id.inner_btn));
		type(form, R.id.layout_uname, "周女士");
		type(form, R.id.layout_phone, "13800010013");
		typeSentCode(form.findViewById(R.id.btn_auth_code), (EditText) form.findViewById(R.id.edt_auth_code), "13800010013");
		EditText code = (EditText) form.findViewById(R.id.edt_auth_code);
		code.setText(code.getText().toString().equals("000000") ? "111111" : "000000");
		tap(form.findViewById(R.id.btn_ok));
		waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(form.isFinishing());
		assertTrue(rowsOf("discountSignups", "Account", "13800010013").isEmpty());
		assertFalse(App.isLoggedIn());
	}

	/** The question is checked for length before sending; an over-long one is not sent. */
	@Test
	public void onlineQuestionLengthLimit() {
		chooseCity("0755");
		String user = signIn("13800010014").getValue("User_ID");
		Activity form = open(((ViewGroup) openEstate("3001", "香蜜湖畔花园").findViewById(R.id.layout_btns)).getChildAt(0));
		String fifty = "请问".repeat(25);
		((EditText) form.findViewById(R.id.edt_content)).setText(fifty + "？");
		tap(form.findViewById(R.id.btn_ok));
		assertEquals("不能超过50个字哦！", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.edt_content)).setText(fifty);
		tap(form.findViewById(R.id.btn_ok));
		waitUntil(form::isFinishing);
		assertEquals(fifty, rowsOf("onlineAsks", "User_ID", user).get(0).optString("Describe"));
	}

	/** A comment without ratings is refused by the server; the form stays open with its message. */
	@Test
	public void commentWithoutRatingsRefused() {
		chooseCity("0755");
		String user = signIn("13800010015").getValue("User_ID");
		Activity form = open(in(openEstate("3001", "香蜜湖畔花园"), R.id.layout_comment, R.id.inner_layout3));
		((EditText) form.findViewById(R.id.edt_content)).setText("还没想好打几分");
		tap(form.findViewById(R.id.btn_ok));
		waitUntil(() -> "请为楼盘打分".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(form.isFinishing());
		assertTrue(rowsOf("comments", "User_ID", user).isEmpty());
	}

	/** A tour past its deadline refuses the sign-up with the server's message and stores nothing. */
	@Test
	public void closedTourRefused() {
		chooseCity("0755");
		String user = signIn("13800010016").getValue("User_ID");
		Activity form = start(EstateInfoAct.class, new Intent(context, EstateInfoAct.class).putExtra("curContent", "CondoTour").putExtra("HouseGroup_ID", "G3"));
		findText(form, rowsOf("houseGroups", "HouseGroup_ID", "G3").get(0).optString("Line_Info"));
		type(form, R.id.layout_count, "1");
		typeSentCode(in(form, R.id.layout_auth_code, R.id.btn_auth_code), (EditText) in(form, R.id.layout_auth_code, R.id.inner_content), "13800010016");
		tap(findText(form, "报  名"));
		waitUntil(() -> "该看房团已截止报名".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(rowsOf("groupSignups", "User_ID", user).isEmpty());
	}

	/** The code button locks and counts down after a code is sent; a refused number unlocks it at once with the server's reason. */
	@Test
	public void codeButtonLocksWhileCountingDown() {
		chooseCity("0755");
		Activity form = open(in(openEstate("3001", "香蜜湖畔花园"), R.id.layout_discount, R.id.inner_btn));
		TextView button = (TextView) form.findViewById(R.id.btn_auth_code);
		type(form, R.id.layout_phone, "1380001");
		tap(button);
		waitUntil(button::isEnabled);
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		type(form, R.id.layout_phone, "13800010017");
		tap(button);
		waitUntil(() -> "30秒后重新获取".equals(button.getText().toString()));
		assertFalse(button.isEnabled());
	}
}
