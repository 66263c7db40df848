/*
 * Drives the tool screens (find-room form and lists, buy-ability evaluation, mortgage calculator,
 * settings, feedback and the update download). Each test stores a city, opens a screen, taps views
 * by their visible text, and checks toasts, the intents that were launched, or rows the test
 * server stored. The helpers just below find a list row, text fields by their hint, and a user's
 * newest stored row. The server's tables are shared by all tests, so checks read the newest row,
 * match on the user, or compare against a size taken before the action. The mortgage tests work
 * out the expected amounts with the equal-payment and equal-principal formulas and match them as
 * "%,.2f元" text.
 */
package com.cyrotor.centahouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;

import com.cyrotor.centahouse.other.MortgageCalculatorAct;
import com.cyrotor.data.Preferences;
import com.cyrotor.view.MyScrollView;
import com.ui.widget.JsonNode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs I1-I12: find-room requests, buy-ability evaluation, mortgage calculator, settings pages,
 * feedback, version check and update download.
 */
public class ToolsJobsTest extends AppTestBase {

	@Test
	public void settingsPageOpensAboutQrCodeAndCopyright() {
		Activity setting = start(SettingAct.class, "Main");
		// Each pair is the link to tap and a text that must appear on the page it opens.
		String[][] pages = { { "关于", "版本：1.0" }, { "推荐二维码", "扫一扫二维码" }, { "版权信息", "版权所有" } };
		for (String[] page : pages) {
			tap(findText(setting, page[0]));
			assertTrue(screenText(startNext()).contains(page[1]));
		}
		// An unknown page name gets the "request error" toast and the activity finishes itself.
		Activity unknown = start(SettingAct.class, "Unknown");
		assertEquals("请求有误！", ShadowToast.getTextOfLatestToast());
		assertTrue(unknown.isFinishing());
	}

	/** Taps the row with this text in the list that shows it (a pull menu, a list screen). */
	private static void pick(Activity activity, String text) {
		// Climbs from the text view until its parent is the ListView, because performItemClick
		// needs the list's direct child and its position; this only works for text inside a
		// ListView.
		View row = findText(activity, text);
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		ListView list = (ListView) row.getParent();
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		// Lets the work posted by the click run before the caller checks the screen.
		idle();
	}

	private static JSONObject lastRow(String table) {
		List<JSONObject> rows = server.table(table);
		// Fails with an index error on an empty table; with shared tables this is the newest row
		// from any test.
		return rows.get(rows.size() - 1);
	}

	/** Enters a mobile, asks for a code, waits for the app's reply (its toast), enters the code the server sent. */
	private void enterMobileAndCode(Activity form, String mobile) {
		((EditText) form.findViewById(R.id.edt_account)).setText(mobile);
		tap(form.findViewById(R.id.btn_auth_code));
		// Waits first for the server to record a code, then for the toast that echoes that same
		// code, so the code typed in is the one the app was told about.
		waitUntil(() -> server.lastVerificationCode(mobile) != null);
		String sent = server.lastVerificationCode(mobile);
		waitUntil(() -> ("验证码已发送:" + sent).equals(ShadowToast.getTextOfLatestToast()));
		((EditText) form.findViewById(R.id.edt_auth_code)).setText(sent);
	}

	/** The newest row of the table stored for the user who owns this mobile (the tables are shared by all tests). */
	private static JSONObject lastRowOf(String table, String mobile) {
		String user = null;
		// If several users match, the last one wins; if none does, user stays null, and since
		// optString never gives null no row matches and the method returns null.
		for (JSONObject u : server.table("users")) if (mobile.equals(u.optString("Account"))) user = u.optString("User_ID");
		JSONObject last = null;
		for (JSONObject r : server.table(table)) if (r.optString("User_ID").equals(user)) last = r;
		return last;
	}

	@Test
	public void findRoomRequestIsStoredAndOpensMatchingEstates() throws Exception {
		chooseCity("0755");
		MainAct main = start(MainAct.class, new Intent(context, MainAct.class));
		tap(findText(main, "帮你找房"));
		// The home button starts the form for a result, which is sent back to main later to open
		// the matching estates.
		Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
		Activity form = start(OtherAct.class, asked);
		tap(findText(form, "意向区域"));
		pick(form, "南山");
		tap(findText(form, "发送找房需求"));
		// Sending before a mobile is entered only gives a toast; the form stays open.
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		enterMobileAndCode(form, "13800000111");
		tap(findText(form, "发送找房需求"));
		waitUntil(form::isFinishing);
		JSONObject stored = lastRowOf("findRooms", "13800000111");
		assertEquals("南山", stored.getString("District"));
		// A successful send also stores the mobile as the app's Account setting.
		assertEquals("13800000111", App.getSetting("Account"));
		shadowOf(main).receiveResult(asked, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		Activity estates = startNext();
		assertEquals("RecommendEstate", estates.getIntent().getStringExtra("curContent"));
		waitUntil(() -> screenText(estates).contains("海岸城豪庭") && screenText(estates).contains("科技园雅苑"));
		// An estate outside the chosen district (南山) must not be listed.
		assertTrue(!screenText(estates).contains("香蜜湖畔花园"));
		// Tapping the address opens the estate with the whole record (a JsonNode), while tapping
		// the name below passes only its estateId.
		tap(findText(estates, "南山区后海大道99号"));
		assertEquals("海岸城豪庭", ((JsonNode) shadowOf(estates).getNextStartedActivity().getSerializableExtra("record")).getValue("Describe"));
		tap(findText(estates, "科技园雅苑"));
		assertEquals("3004", shadowOf(estates).getNextStartedActivity().getStringExtra("estateId"));
	}

	@Test
	public void everyonesRequestsListOpensFromTheFormWithAvatars() {
		chooseCity("0755");
		Activity form = start(OtherAct.class, "AddUserFindRoom");
		tap(findText(form, "大家在找"));
		Activity list = startNext();
		View row = findText(list, "想在福田找三房，靠近学校");
		// The text's grandparent is the card that holds the name and the avatar.
		View card = (View) row.getParent().getParent();
		assertTrue(screenText(card).contains("陈女士"));
		ImageView avatar = (ImageView) card.findViewById(R.id.inner_header);
		// The avatar starts as the bg_person placeholder; the wait ends once a loaded image has
		// replaced it.
		waitUntil(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.bg_person);
		tap(row);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals("RecommendForAllEstate", next.getStringExtra("curContent"));
	}

	@Test
	public void estatesForOneRequestMatchItsConditions() {
		chooseCity("0755");
		Activity list = start(HomeListAct.class, "UserFindRoom");
		tap(findText(list, "预算400万内，地铁沿线两房"));
		Activity estates = startNext();
		waitUntil(() -> screenText(estates).contains("西乡滨海城"));
		assertTrue(!screenText(estates).contains("东门新天地"));
		tap(findText(estates, "西乡滨海城"));
		assertEquals("3007", shadowOf(estates).getNextStartedActivity().getStringExtra("estateId"));
	}

	private static void back(Activity activity) {
		// Both key down and key up are sent, because Activity's default back handling acts on the
		// up event after a tracked down.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	@Test
	public void buyAbilityEvaluationAsksEveryQuestionThenShowsStarsTotalAndEstates() throws Exception {
		chooseCity("0755");
		MainAct main = start(MainAct.class, new Intent(context, MainAct.class));
		tap(findText(main, "能力评估"));
		Activity act = startNext();
		tap(findText(act, "3人"));
		// Family size alone is not enough; the first page asks for the area before it moves on.
		tap(findText(act, "下一步"));
		assertEquals("请选择期望面积", ShadowToast.getTextOfLatestToast());
		tap(findText(act, "90-120㎡"));
		tap(findText(act, "首次自住"));
		tap(findText(act, "下一步"));
		// Back from the second page returns to the first, and "下一步" works again without new
		// answers, so the first page's answers were kept.
		back(act);
		tap(findText(act, "下一步"));
		((EditText) act.findViewById(R.id.edt_down_payment)).setText("200");
		tap(findText(act, "20年"));
		((EditText) act.findViewById(R.id.edt_monthly_payments)).setText("10000");
		// Other tests store evaluations too: wait for this one.
		int evaluations = server.table("evaluations").size();
		tap(findText(act, "开始评估"));
		waitUntil(() -> server.table("evaluations").size() > evaluations);
		JSONObject stored = lastRow("evaluations");
		// findText fails unless the stored total is shown on screen.
		findText(act, stored.getString("BuyPriceTotals"));
		assertEquals("90-120", stored.getString("IntentionSquare"));
		assertEquals("3", stored.getString("FamilySize"));
		// The stars must equal the stored BuyAbilityStar exactly (delta 0).
		assertEquals(Float.parseFloat(stored.getString("BuyAbilityStar")), ((RatingBar) act.findViewById(R.id.rating)).getRating(), 0f);
		assertTrue(screenText(act).contains("西乡滨海城") && !screenText(act).contains("中心公园壹号"));
		tap(findText(act, "西乡滨海城"));
		assertEquals("3007", shadowOf(act).getNextStartedActivity().getStringExtra("estateId"));
	}

	@Test
	public void storedEvaluationReopensAndScrollingAppendsMoreEstates() {
		chooseCity("0755");
		JsonNode answers = new JsonNode();
		answers.putValue("CityCode", "0755");
		answers.putValue("DownPayment", "900");
		answers.putValue("LoanYears", "30");
		answers.putValue("MonthlyPayments", "30000");
		// The evaluation is created through a direct server call and its id is stored, so the
		// activity opens straight on the result.
		Preferences.System.put(context, "BuyAbilityEvaluateID", call("SetBuyAbilityEvaluate", answers).getData().getValue("BuyAbilityEvaluateID"));
		BuyAbilityEvaluateAct act = start(BuyAbilityEvaluateAct.class, new Intent(context, BuyAbilityEvaluateAct.class));
		LinearLayout estates = (LinearLayout) act.findViewById(R.id.layout_recommend_content);
		// The first page holds 5 estates, and the "more" button's first child is visible while
		// more remain.
		waitUntil(() -> estates.getChildCount() == 5);
		assertEquals(View.VISIBLE, ((ViewGroup) act.findViewById(R.id.btn_more)).getChildAt(0).getVisibility());
		MyScrollView scroll = (MyScrollView) act.findViewById(R.id.scrollview);
		// Scrolling to the bottom of the "more" button is what loads the next page; going from 5
		// to 7 children shows that two were added.
		scroll.scrollTo(0, act.findViewById(R.id.btn_more).getBottom());
		scroll.computeScroll();
		scroll.computeScroll();
		waitUntil(() -> estates.getChildCount() == 7);
		// After a further idle the count is still 7, so the scroll did not load a second extra
		// page.
		idleFor(500);
		assertEquals(7, estates.getChildCount());
		tap(findText(act, "重新评估"));
		findText(act, "下一步");
	}

	/** The amount inputs of the mortgage calculator: business loan, then provident fund. */
	private static EditText amountInput(Activity act, int row) {
		List<EditText> inputs = new ArrayList<EditText>();
		// Fields are collected depth-first in tree order, so index 0 is the business loan and 1 is
		// the provident fund.
		byHint(act.getWindow().getDecorView(), "请输入", inputs);
		return inputs.get(row);
	}

	/** Enters 100万 of business loan over the given term at the base rate and calculates. */
	private static void calculate(Activity act, String method, String years) {
		tap(findText(act, method));
		amountInput(act, 0).setText("100");
		tap(findText(act, "贷款年限"));
		pick(act, years);
		tap(findText(act, "商贷利率"));
		pick(act, "基准利率 4.90%");
		tap(findText(act, "计算"));
	}

	@Test
	public void mortgageCalculatorLoadsTermsAndRatesThenComputesTheLoan() {
		Activity act = start(MortgageCalculatorAct.class, new Intent(context, MortgageCalculatorAct.class));
		tap(findText(act, "计算"));
		assertEquals("请输入贷款金额", ShadowToast.getTextOfLatestToast());
		tap(findText(act, "商贷利率"));
		assertEquals("请先选贷款年限！", ShadowToast.getTextOfLatestToast());
		calculate(act, "等额本息", "20年");
		// Equal payment: monthly = P·i·(1+i)^n / ((1+i)^n − 1) with i = 0.049/12 and n = 240; for
		// P = 1,000,000 this is about 6,544.44, and the interest is monthly·240 − P.
		double i = 0.049 / 12, pow = Math.pow(1 + i, 240), monthly = 1000000 * i * pow / (pow - 1);
		findText(act, String.format("%,.2f元", monthly));
		findText(act, String.format("%,.2f元", monthly * 240 - 1000000));
		// With this field at 0, the expected monthly amount is simply 1,000,000/240 = 4,166.67,
		// the principal spread evenly with no interest.
		byHint(act.getWindow().getDecorView(), "可输入").setText("0");
		tap(findText(act, "计算"));
		findText(act, String.format("%,.2f元", 1000000 / 240.0));
		// The second calculator shows the 30-year term without any new server call, so the terms
		// loaded the first time are reused.
		int loads = server.calls().size();
		Activity again = start(MortgageCalculatorAct.class, new Intent(context, MortgageCalculatorAct.class));
		tap(findText(again, "贷款年限"));
		findText(again, "30年");
		assertEquals(loads, server.calls().size());
	}

	@Test
	public void repaymentScheduleListsEveryMonthAndBackReturns() {
		MortgageCalculatorAct act = start(MortgageCalculatorAct.class, new Intent(context, MortgageCalculatorAct.class));
		calculate(act, "等额本金", "10年");
		// Equal principal, first month: 1,000,000/120 = 8,333.33 of principal plus
		// 1,000,000·0.049/12 = 4,083.33 of interest, 12,416.67 in all; the first schedule row
		// below also shows 991,666.67 still owed.
		double first = 1000000 / 120.0 + 1000000 * 0.049 / 12;
		findText(act, String.format("%,.2f元", first));
		tap(findText(act, "还款明细 >"));
		// The schedule list is searched from the root view of the window that shows the "还款明细"
		// title.
		ListView months = (ListView) findText(act, "还款明细").getRootView().findViewById(R.id.list);
		assertEquals(120, months.getCount());
		assertTrue(screenText(months).contains("第1期\n12416.67\n8333.33\n4083.33\n991666.67\n"));
		// Back closes the schedule but leaves the calculator open.
		back(act);
		assertTrue(!screenText(act).contains("第1期"));
	}

	/** The text field showing this hint under the view. */
	private static EditText byHint(View view, String hint) {
		List<EditText> found = new ArrayList<EditText>();
		byHint(view, hint, found);
		// Throws if no field has this hint.
		return found.get(0);
	}

	private static void byHint(View view, String hint, List<EditText> found) {
		// String.valueOf turns a missing hint into "null", so fields without a hint never match a
		// real hint.
		if (view instanceof EditText && hint.equals(String.valueOf(((EditText) view).getHint()))) {
			found.add((EditText) view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			byHint(((ViewGroup) view).getChildAt(i), hint, found);
		}
	}

	@Test
	public void feedbackIsStoredAndConfirmed() throws Exception {
		chooseCity("0755");
		Activity act = start(SettingAct.class, "FeedBack");
		// An empty submit only shows a toast.
		tap(findText(act, "提  交"));
		assertEquals("请输入您的意见或建议", ShadowToast.getTextOfLatestToast());
		byHint(act.getWindow().getDecorView(), "请输入您的意见或建议").setText("地图找房很好用");
		byHint(act.getWindow().getDecorView(), "联系方式（手机或邮箱）").setText("13800000222");
		tap(findText(act, "提  交"));
		waitUntil(act::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		JSONObject stored = lastRow("feedback");
		assertEquals("地图找房很好用", stored.getString("Content"));
		assertEquals("13800000222", stored.getString("Contact"));
	}

	@Test
	public void newerVersionOffersTheUpdateDownload() {
		chooseCity("0755");
		start(MainAct.class, new Intent(context, MainAct.class));
		// Starting the main screen runs the version check; the server offers 1.3.0, and the
		// dialog's positive button starts the download service with the apk URL.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本1.3.0，是否更新？", shadowOf(offer).getMessage().toString());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(server.baseUrl() + "/app.apk", download.getStringExtra("url"));
	}

	@Test
	public void updateDownloadShowsProgressAndKeepsTheFile() {
		Intent intent = new Intent(context, UpdateService.class).putExtra("url", server.baseUrl() + "/app.apk");
		// startCommand(0, 1) runs the command with no flags and start id 1.
		UpdateService service = Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1).get();
		assertTrue(shadowOf(service.notificationManager).getNotification(service.notificationId) != null);
		waitUntil(() -> shadowOf(service).isStoppedBySelf());
		assertTrue(service.apkFile.length() > 0);
		// A finished download leaves progress at 100 and removes its notification.
		assertEquals(100, service.progress);
		assertEquals(null, shadowOf(service.notificationManager).getNotification(service.notificationId));
		// The placeholder package is not this app signed by its signer: no installer opens.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	// ---- the rules and error paths under the jobs ----

	@Test
	public void findRoomFormSendsEveryKindOfFieldAndRefusesAWrongCode() throws Exception {
		chooseCity("0755");
		Activity form = start(OtherAct.class, "AddUserFindRoom");
		tap(findText(form, "意向总价"));
		pick(form, "300-500万");
		tap(findText(form, "意向面积"));
		pick(form, "60-90㎡");
		// "精装修" is tapped twice so that it is deselected; this is why the stored Tags hold only
		// the first two.
		for (String tag : new String[] { "学区房", "地铁房", "精装修", "精装修" }) {
			tap(findText(form, tag));
		}
		byHint(form.getWindow().getDecorView(), "请输入需求描述").setText("近地铁的小两房");
		enterMobileAndCode(form, "13800000333");
		((EditText) form.findViewById(R.id.edt_auth_code)).setText("000000".equals(server.lastVerificationCode("13800000333")) ? "111111" : "000000");
		tap(findText(form, "发送找房需求"));
		// A wrong code gets a toast and the form stays open, so the right code can be sent next.
		waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) form.findViewById(R.id.edt_auth_code)).setText(server.lastVerificationCode("13800000333"));
		tap(findText(form, "发送找房需求"));
		waitUntil(form::isFinishing);
		JSONObject stored = lastRowOf("findRooms", "13800000333");
		assertEquals("300-500万", stored.getString("Prices"));
		assertEquals("60-90㎡", stored.getString("Squares"));
		assertEquals("学区房,地铁房", stored.getString("Tags"));
		assertEquals("近地铁的小两房", stored.getString("Describe"));
	}

	private static double monthly(double capital, double yearRate, int months) {
		double i = yearRate / 12, pow = Math.pow(1 + i, months);
		return capital * i * pow / (pow - 1);
	}

	@Test
	public void newTermRepicksBothRatesAndCombinedLoanAddsTheTwoLoans() {
		Activity act = start(MortgageCalculatorAct.class, new Intent(context, MortgageCalculatorAct.class));
		tap(findText(act, "组合贷"));
		amountInput(act, 0).setText("100");
		amountInput(act, 1).setText("50");
		tap(findText(act, "计算"));
		// A combined loan with no term gives a different toast from the plain loan's "请先选贷款年限！".
		assertEquals("请选择贷款年限", ShadowToast.getTextOfLatestToast());
		tap(findText(act, "贷款年限"));
		pick(act, "20年");
		tap(findText(act, "商贷利率"));
		pick(act, "基准利率 4.90%");
		tap(findText(act, "公积金利率"));
		pick(act, "基准利率 3.25%");
		// Changing the term to 5 years replaces both chosen rates with that term's base rates,
		// 4.75% and 2.75%.
		tap(findText(act, "贷款年限"));
		pick(act, "5年");
		findText(act, "基准利率 4.75%");
		findText(act, "基准利率 2.75%");
		tap(findText(act, "商贷利率"));
		// For 5 years the business rate list holds one entry.
		assertEquals(1, ((ListView) act.findViewById(R.id.listview)).getCount());
		back(act);
		tap(findText(act, "计算"));
		// The total shown is 100 + 50 = 150万.
		findText(act, "150万");
		findText(act, String.format("%,.2f元", monthly(1000000, 0.0475, 60) + monthly(500000, 0.0275, 60)));
	}

	@Test
	public void evaluationSecondPageChecksEachFieldAndReEvaluationStartsClean() {
		chooseCity("0755");
		Activity act = start(BuyAbilityEvaluateAct.class, new Intent(context, BuyAbilityEvaluateAct.class));
		// The first page is answered in full, then the evaluation is started with every
		// second-page field empty, so each check below fires in turn.
		for (String answer : new String[] { "1-2人", "60㎡以下", "投资", "下一步", "开始评估" }) {
			tap(findText(act, answer));
		}
		assertEquals("请输入您当前的购房资金", ShadowToast.getTextOfLatestToast());
		((EditText) act.findViewById(R.id.edt_down_payment)).setText("80");
		tap(findText(act, "开始评估"));
		assertEquals("请选择您期望的贷款年限", ShadowToast.getTextOfLatestToast());
		tap(findText(act, "30年"));
		tap(findText(act, "开始评估"));
		assertEquals("请输入您每月可用于购房支出", ShadowToast.getTextOfLatestToast());
		((EditText) act.findViewById(R.id.edt_monthly_payments)).setText("3000");
		tap(findText(act, "开始评估"));
		// Re-evaluating clears the first page's answers, so "下一步" asks for the family size again.
		tap(findText(act, "重新评估"));
		tap(findText(act, "下一步"));
		assertEquals("请选择家庭人口", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aStoredEvaluationTheServerNoLongerHasShowsItsMessage() {
		chooseCity("0755");
		// An id the server has no record for; the activity shows the server's message.
		Preferences.System.put(context, "BuyAbilityEvaluateID", "E-gone");
		start(BuyAbilityEvaluateAct.class, new Intent(context, BuyAbilityEvaluateAct.class));
		waitUntil(() -> "评估记录不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void updateDownloadThatFailsSaysSoAndAMissingAddressStartsNothing() {
		// A null URL only shows a toast and starts no service.
		UpdateService.start(context, null);
		assertEquals("更新地址有误，请及时联系开发者。。。", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		// Nothing listens on port 1, so the download fails: a toast, no apk file, and the
		// notification is removed.
		Intent intent = new Intent(context, UpdateService.class).putExtra("url", "http://127.0.0.1:1/app.apk");
		UpdateService service = Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1).get();
		waitUntil(() -> shadowOf(service).isStoppedBySelf());
		assertEquals("下载更新失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		assertEquals(null, service.apkFile);
		assertEquals(null, shadowOf(service.notificationManager).getNotification(service.notificationId));
	}

	@Test
	public void backClosesAnOpenPickerBeforeTheFindRoomForm() {
		chooseCity("0755");
		Activity form = start(OtherAct.class, "AddUserFindRoom");
		tap(findText(form, "意向户型"));
		findText(form, "三房");
		// The first back closes only the open room-type picker; the second finishes the form.
		back(form);
		assertTrue(!screenText(form).contains("三房") && !form.isFinishing());
		back(form);
		assertTrue(form.isFinishing());
	}
}
