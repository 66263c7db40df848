package com.cyrotor.centahouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.common.lib.image.ImageLoader;
import com.cyrotor.centahouse.wxapi.WXEntryActivity;
import com.cyrotor.centahouse.wxapi.WeChatHelper;
import com.cyrotor.data.Preferences;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.scanner.core.camera.CameraManager;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ui.widget.JsonNode;
import com.util.PasswordEncoder;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** Jobs G: mine tab, login, WeChat login, register, password, profile, avatar, binding, invitations, log out. */
public class AccountJobsTest extends AppTestBase {

	private MainAct openMineTab() {
		MainAct main = start(MainAct.class, new Intent(context, MainAct.class));
		tap(findText(main, "我的"));
		return main;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void tapId(Activity a, int id) {
		tap(a.findViewById(id));
	}

	private static void expectToast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Types the mobile, taps the send-code button, waits for the server and types the code it sent. */
	private void sendCode(Activity a, String mobile) {
		type(a, R.id.edt_account, mobile);
		tapId(a, R.id.btn_auth_code);
		waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("验证码已发送"));
		type(a, R.id.edt_auth_code, server.lastVerificationCode(mobile));
	}

	/** Signs the app in as the WeChat user of this auth code (made on first use). */
	private void signInWeChat(String wxCode) {
		JsonNode login = new JsonNode();
		login.putValue("Code", wxCode);
		JsonNode record = call("SetUserLoginByWeiXin", login).getData();
		Preferences.System.putAll(context, record.values);
		App.storeSettings(record.values);
	}

	/** WeChat calling back the app's entry screen with a granted log-in, as its SDK host does. */
	private void weChatGrants(String wxCode) {
		Intent resp = new Intent(context, WXEntryActivity.class).putExtra("wxstub.resp", "auth")
				.putExtra("wxstub.code", wxCode).putExtra("wxstub.state", WeChatHelper.WECHAT_STATE);
		start(WXEntryActivity.class, resp);
	}

	private JSONObject serverUser(String key, String value) {
		for (JSONObject u : server.table("users")) if (value.equals(u.optString(key))) return u;
		return null;
	}

	private ActivityController<MineAct> profile() {
		ActivityController<MineAct> c = Robolectric.buildActivity(MineAct.class,
				new Intent(context, MineAct.class).putExtra("curContent", "MineInfo")).setup();
		idle();
		return c;
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** A camera preview frame (NV21, landscape as cameras deliver it) with the picture at this address in its middle. */
	private static byte[] frame(String url, int width, int height) throws IOException {
		BufferedImage frame = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
		Graphics2D g = frame.createGraphics();
		g.setColor(java.awt.Color.WHITE);
		g.fillRect(0, 0, width, height);
		BufferedImage picture = ImageIO.read(new URL(url));
		g.drawImage(picture, (width - picture.getWidth()) / 2, (height - picture.getHeight()) / 2, null);
		g.dispose();
		byte[] nv21 = Arrays.copyOf(((DataBufferByte) frame.getRaster().getDataBuffer()).getData(), width * height * 3 / 2);
		Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
		return nv21;
	}

	/** G1: logged out the header offers login and the menu asks to log in; logged in it shows the name, the server's counts, reward and row badges. */
	@Test
	public void mineTab() {
		chooseCity("0755");
		MainAct guest = openMineTab();
		findText(guest, "登录/注册");
		tap(findText(guest, "我的咨询"));
		assertEquals("UserLogin", shadowOf(guest).getNextStartedActivity().getStringExtra("curContent"));
		JsonNode me = signIn("13710000101");
		JsonNode follow = new JsonNode();
		follow.putValue("User_ID", me.getValue("User_ID"));
		follow.putValue("EstateID", "3001");
		follow.putValue("Attention_Status", "1");
		call("SetUserAttention", follow);
		follow.putValue("Describe", "还有几套三房？");
		call("SetOnlineAsk", follow);
		MainAct main = openMineTab();
		findText(main, "测试用户");
		waitUntil(() -> screenText(main.findViewById(R.id.layout_base_data)).startsWith("0\n我的收藏\n1\n我的关注"));
		findText(main, "邀请好友注册可得元宝");
		View ask = findText(main, "我的咨询");
		assertEquals("1", ((TextView) ((View) ask.getParent()).findViewById(R.id.inner_count)).getText().toString());
		tap(ask);
		assertEquals("MyOnlineAsk", shadowOf(main).getNextStartedActivity().getStringExtra("curContent"));
	}

	/** G2: from the mine tab's header: an empty field toasts its hint, a wrong password the server's message; the right one signs in, and the tab shows the name. */
	@Test
	public void logIn() {
		chooseCity("0755");
		register("13710000102", "李先生", "secret1");
		ActivityController<MainAct> c = Robolectric.buildActivity(MainAct.class, new Intent(context, MainAct.class)).setup();
		MainAct main = c.get();
		tap(findText(main, "我的"));
		tap(findText(main, "登录/注册"));
		Intent toLogin = shadowOf(main).peekNextStartedActivityForResult().intent;
		Activity login = startNext();
		tapId(login, R.id.btn_ok);
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		type(login, R.id.edt_account, "13710000102");
		type(login, R.id.edt_pwd, "wrong");
		tapId(login, R.id.btn_ok);
		expectToast("账号或密码错误");
		type(login, R.id.edt_pwd, "secret1");
		tapId(login, R.id.btn_ok);
		waitUntil(login::isFinishing);
		assertEquals(serverUser("Account", "13710000102").optString("User_ID"), App.userId);
		c.pause();
		shadowOf(main).receiveResult(toLogin, shadowOf(login).getResultCode(), null);
		c.resume();
		findText(main, "李先生");
	}

	/** The login screen's title bar sits below the translucent status bar the tint manager colours. */
	@Test
	public void loginTitleBarBelowStatusBar() {
		MineAct login = start(MineAct.class, "UserLogin");
		int[] at = new int[2];
		login.findViewById(R.id.titlebar_title).getLocationInWindow(at);
		assertEquals(login.statusBarHeight, at[1]);
	}

	/** G3: the WeChat button asks WeChat, whose granted code (taken by the entry screen) signs in a new WeChat user, who is asked to bind a phone. */
	@Test
	public void logInWithWeChat() {
		chooseCity("0755");
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-103");
		ActivityController<MineAct> c = Robolectric.buildActivity(MineAct.class,
				new Intent(context, MineAct.class).putExtra("curContent", "UserLogin")).setup();
		MineAct login = c.get();
		tapId(login, R.id.btn_weixin);
		assertTrue(startNext() instanceof WXEntryActivity);
		c.pause().resume();
		waitUntil(login::isFinishing);
		JSONObject user = serverUser("User_ID", App.userId);
		assertFalse(user.optString("WX_ID").isEmpty());
		assertEquals("", user.optString("Account"));
		assertEquals("Binding", shadowOf(login).getNextStartedActivity().getStringExtra("curContent"));
	}

	/** G4: mismatched passwords toast; a filled form registers, signs in and closes the login screen too. */
	@Test
	public void registerUser() {
		chooseCity("0755");
		MineAct login = start(MineAct.class, "UserLogin");
		tap(findText(login, "注册"));
		Intent toRegister = shadowOf(login).peekNextStartedActivityForResult().intent;
		Activity reg = startNext();
		tapId(reg, R.id.view_clause);
		assertEquals("ShowUrl", shadowOf(reg).getNextStartedActivity().getStringExtra("curContent"));
		sendCode(reg, "13710000104");
		type(reg, R.id.edt_uname, "周女士");
		type(reg, R.id.edt_pwd, "pw104");
		type(reg, R.id.edt_confirm, "pw105");
		tapId(reg, R.id.btn_ok);
		assertEquals("两次密码不一致，请确认一下", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.edt_confirm, "pw104");
		tapId(reg, R.id.btn_ok);
		waitUntil(reg::isFinishing);
		JSONObject user = serverUser("Account", "13710000104");
		assertEquals("周女士", user.optString("TrueName"));
		assertEquals(PasswordEncoder.encode("pw104"), user.optString("PassWord"));
		assertEquals(user.optString("User_ID"), App.userId);
		shadowOf(login).receiveResult(toRegister, shadowOf(reg).getResultCode(), null);
		assertTrue(login.isFinishing());
	}

	/** G5: from login's "forgot", a mismatched confirmation toasts; the reset refills the account and the new password logs in. */
	@Test
	public void resetPassword() {
		chooseCity("0755");
		register("13710000105", "吴先生", "old105");
		MineAct login = start(MineAct.class, "UserLogin");
		tapId(login, R.id.btn_forgot);
		Intent toReset = shadowOf(login).peekNextStartedActivityForResult().intent;
		Activity reset = startNext();
		sendCode(reset, "13710000105");
		type(reset, R.id.edt_pwd, "new105");
		type(reset, R.id.edt_pwd_confirm, "new106");
		tap(findText(reset, "修  改"));
		assertEquals("新密码与确认密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.edt_pwd_confirm, "new105");
		tap(findText(reset, "修  改"));
		waitUntil(reset::isFinishing);
		shadowOf(login).receiveResult(toReset, shadowOf(reset).getResultCode(), shadowOf(reset).getResultIntent());
		assertEquals("13710000105", ((EditText) login.findViewById(R.id.edt_account)).getText().toString());
		type(login, R.id.edt_pwd, "new105");
		tapId(login, R.id.btn_ok);
		waitUntil(login::isFinishing);
		assertTrue(App.isLoggedIn());
	}

	/** G6: the avatar opens the profile with name, phone, the bind-WeChat row and the password row. */
	@Test
	public void profileScreen() {
		chooseCity("0755");
		signIn("13710000106");
		MainAct main = openMineTab();
		tap(main.findViewById(R.id.layout_user).findViewById(R.id.inner_header));
		Activity info = startNext();
		String text = screenText(info);
		assertTrue(text, text.contains("测试用户") && text.contains("13710000106"));
		assertEquals(View.VISIBLE, info.findViewById(R.id.layout_binding_wx).getVisibility());
		assertEquals(View.VISIBLE, info.findViewById(R.id.layout_forgot).getVisibility());
	}

	/** G7: gallery, crop, upload: the server keeps the picture as the user's new Pic, and the app stores it. */
	@Test
	public void changeAvatar() {
		chooseCity("0755");
		signIn("13710000107");
		MineAct info = profile().get();
		tapId(info, R.id.layout_header);
		tap(findText(info, "选择照片"));
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		Bitmap cropped = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		waitUntil(() -> App.getSetting("Pic").startsWith("head"));
		assertEquals(App.getSetting("Pic"), serverUser("Account", "13710000107").optString("Pic"));
		String shown = App.appendNoWatermark(App.buildImageUrl(App.getSetting("Pic"), 64, 64, true));
		assertTrue(new ImageLoader().getFile(shown).length() > 0);
	}

	/** G8: a WeChat user binds a phone from the profile; the profile then shows the phone and the password row. */
	@Test
	public void bindPhone() {
		chooseCity("0755");
		signInWeChat("wx-code-108");
		ActivityController<MineAct> c = profile();
		MineAct info = c.get();
		tapId(info, R.id.layout_account);
		Intent toBind = shadowOf(info).peekNextStartedActivityForResult().intent;
		Activity bind = startNext();
		tapId(bind, R.id.btn_ok);
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		sendCode(bind, "13710000108");
		tapId(bind, R.id.btn_ok);
		waitUntil(bind::isFinishing);
		assertEquals("13710000108", serverUser("WX_ID", "wx-code-108").optString("Account"));
		c.pause();
		shadowOf(info).receiveResult(toBind, shadowOf(bind).getResultCode(), null);
		c.resume();
		assertTrue(screenText(info).contains("13710000108"));
		assertEquals(View.VISIBLE, info.findViewById(R.id.layout_forgot).getVisibility());
	}

	/** G9: a user with phone and WeChat unbinds the phone after confirming; the profile shows no phone. */
	@Test
	public void unbindPhone() {
		chooseCity("0755");
		signIn("13710000109");
		JsonNode wx = new JsonNode();
		wx.putValue("User_ID", App.userId);
		wx.putValue("Code", "wx-code-109");
		JsonNode record = call("SetAccountBindingWeiXin", wx).getData();
		App.storeSettings(record.values);
		ActivityController<MineAct> c = profile();
		MineAct info = c.get();
		tapId(info, R.id.layout_account);
		Activity unbind = startNext();
		assertEquals("13710000109", ((EditText) unbind.findViewById(R.id.edt_account)).getText().toString());
		tapId(unbind, R.id.btn_ok);
		confirm();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		tapId(unbind, R.id.btn_auth_code);
		waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("验证码已发送"));
		type(unbind, R.id.edt_auth_code, server.lastVerificationCode("13710000109"));
		tapId(unbind, R.id.btn_ok);
		confirm();
		waitUntil(unbind::isFinishing);
		assertEquals("", serverUser("WX_ID", "wx-code-109").optString("Account"));
		c.pause().resume();
		assertFalse(screenText(info).contains("13710000109"));
	}

	/** G10: the send-code button needs a number, then counts down; a wrong code fails the submit with the server's message. */
	@Test
	public void verificationCode() {
		chooseCity("0755");
		MineAct reg = start(MineAct.class, "UserReg");
		tapId(reg, R.id.btn_auth_code);
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.edt_account, "13710000110");
		tapId(reg, R.id.btn_auth_code);
		TextView button = (TextView) reg.findViewById(R.id.btn_auth_code);
		waitUntil(() -> button.getText().toString().equals("30秒后重新获取"));
		assertFalse(button.isEnabled());
		// The countdown reckons its seconds by the wall clock from the reply: let that clock move on
		// (a reply and a tick within the same millisecond still show 30).
		long sentAt = System.currentTimeMillis();
		waitUntil(() -> System.currentTimeMillis() > sentAt + 5);
		idleFor(1500);
		assertTrue(button.getText().toString(), button.getText().toString().matches("2\\d秒后重新获取"));
		String sent = server.lastVerificationCode("13710000110");
		type(reg, R.id.edt_auth_code, sent.equals("000000") ? "111111" : "000000");
		type(reg, R.id.edt_uname, "郑先生");
		type(reg, R.id.edt_pwd, "pw110");
		type(reg, R.id.edt_confirm, "pw110");
		tapId(reg, R.id.btn_ok);
		expectToast("验证码错误");
		assertEquals(null, serverUser("Account", "13710000110"));
	}

	/** G11: the bind row asks WeChat; its granted code binds that WeChat user and the row hides; unbinding brings it back. */
	@Test
	public void bindAndUnbindWeChat() {
		chooseCity("0755");
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-111");
		signIn("13710000111");
		ActivityController<MineAct> c = profile();
		MineAct info = c.get();
		tapId(info, R.id.layout_binding_wx);
		assertTrue(startNext() instanceof WXEntryActivity);
		c.pause().resume();
		waitUntil(() -> info.findViewById(R.id.layout_binding_wx).getVisibility() == View.GONE);
		assertFalse(serverUser("Account", "13710000111").optString("WX_ID").isEmpty());
		tapId(info, R.id.layout_relieve_binding_wx);
		waitUntil(() -> info.findViewById(R.id.layout_binding_wx).getVisibility() == View.VISIBLE);
		assertEquals("", serverUser("Account", "13710000111").optString("WX_ID"));
	}

	/** G12: an unknown typed code shows the server's message; the scanner, shown the counsellor's invitation QR picture, submits its code at once and names the counsellor. */
	@Test
	public void inviterCode() throws IOException {
		chooseCity("0755");
		signIn("13710000112");
		MineAct info = profile().get();
		tapId(info, R.id.layout_counselor);
		Activity invite = startNext();
		type(invite, R.id.edt_invite, "YQ00000");
		tapId(invite, R.id.btn_ok);
		expectToast("邀请码不存在");
		tapId(invite, R.id.btn_qr);
		Intent scan = shadowOf(invite).getNextStartedActivityForResult().intent;
		ShadowMediaPlayer.setMediaInfoProvider(beep -> new ShadowMediaPlayer.MediaInfo(300, 0));
		ActivityController<QRCodeAct> scanner = Robolectric.buildActivity(QRCodeAct.class, scan).setup();
		QRCodeAct qr = scanner.get();
		SurfaceView preview = qr.findViewById(R.id.capture_preview);
		for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) cb.surfaceCreated(preview.getHolder());
		Camera camera = CameraManager.get().camera;
		Camera.Size size = camera.getParameters().getPreviewSize();
		JsonNode counsellor = new JsonNode();
		counsellor.putValue("User_ID", "10001");
		String qrImage = App.getThumbnail150Url(call("GetMyInviteFriends", counsellor).getData().getValue("MyInvitationCodeImageID"));
		shadowOf(camera).invokePreviewCallback(frame(qrImage, size.width, size.height));
		waitUntil(qr::isFinishing);
		assertTrue(qr.beepPlayer.isPlaying());
		scanner.pause().stop().destroy();
		shadowOf(invite).receiveResult(scan, shadowOf(qr).getResultCode(), shadowOf(qr).getResultIntent());
		waitUntil(invite::isFinishing);
		JSONObject me = serverUser("Account", "13710000112");
		assertEquals("YQ10001", me.optString("BeInvitationCode"));
		assertEquals("1", me.optString("InvitationSource"));
		assertTrue(screenText(profile().get()).contains("王顾问"));
	}

	/** G13: the menu's invite row shows the server's code; sharing to a WeChat chat sends the server's invitation title, text, link and QR picture. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void inviteFriends() throws Exception {
		chooseCity("0755");
		signIn("13710000113");
		MainAct main = openMineTab();
		tap(findText(main, "邀请好友"));
		Activity invite = startNext();
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("YQ" + App.userId, ((TextView) invite.findViewById(R.id.tv_invite_qrcode)).getText().toString());
		tapId(invite, R.id.bt_invite_friend);
		WXAPIFactory.sentMessages.clear();
		tap(findText(invite, "微信"));
		waitUntil(() -> !WXAPIFactory.sentMessages.isEmpty());
		JsonNode me = new JsonNode();
		me.putValue("User_ID", App.userId);
		JsonNode invitation = call("GetMyInviteFriends", me).getData();
		WXMediaMessage shared = WXAPIFactory.sentMessages.get(0).message;
		assertEquals(invitation.getValue("Title"), shared.title);
		assertEquals(invitation.getValue("Content"), shared.description);
		assertEquals(invitation.getValue("WeiXinShareUrl") + "&mycodeimageid=" + invitation.getValue("MyInvitationCodeImageID") + "&isshare=1",
				((WXWebpageObject) shared.mediaObject).webpageUrl);
		BufferedImage thumb = ImageIO.read(new ByteArrayInputStream(shared.thumbData));
		int[] pixels = thumb.getRGB(0, 0, thumb.getWidth(), thumb.getHeight(), null, 0, thumb.getWidth());
		RGBLuminanceSource source = new RGBLuminanceSource(thumb.getWidth(), thumb.getHeight(), pixels);
		assertEquals("YQ" + App.userId, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
	}

	/** G14: log out after confirming; the mine tab offers login again. */
	@Test
	public void logOut() {
		chooseCity("0755");
		signIn("13710000114");
		MineAct info = profile().get();
		tapId(info, R.id.btn_ok);
		assertEquals("是否注销？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();
		assertFalse(App.isLoggedIn());
		assertTrue(info.isFinishing());
		findText(openMineTab(), "登录/注册");
	}

	/** SMS rules: a refused send re-enables the button with the server's reason; a code only proves its own mobile and purpose. */
	@Test
	public void verificationCodeRules() {
		chooseCity("0755");
		register("13710000121", "冯先生", "pw121");
		MineAct reg = start(MineAct.class, "UserReg");
		type(reg, R.id.edt_account, "13710000121");
		tapId(reg, R.id.btn_auth_code);
		expectToast("该手机号已注册");
		TextView button = (TextView) reg.findViewById(R.id.btn_auth_code);
		assertTrue(button.isEnabled());
		assertEquals("获取验证码", button.getText().toString());
		MineAct reset = start(MineAct.class, "ChangePwd");
		type(reset, R.id.edt_account, "13710000121");
		type(reset, R.id.edt_auth_code, server.lastVerificationCode("13710000121"));
		type(reset, R.id.edt_pwd, "pw122");
		type(reset, R.id.edt_pwd_confirm, "pw122");
		tap(findText(reset, "修  改"));
		expectToast("验证码错误");
		assertEquals(PasswordEncoder.encode("pw121"), serverUser("Account", "13710000121").optString("PassWord"));
	}

	/** Register: the terms must be accepted; an inviter's code names the counsellor, an unknown one is refused. */
	@Test
	public void registerRules() {
		chooseCity("0755");
		MineAct reg = start(MineAct.class, "UserReg");
		sendCode(reg, "13710000122");
		type(reg, R.id.edt_uname, "陈先生");
		type(reg, R.id.edt_pwd, "pw");
		type(reg, R.id.edt_confirm, "pw");
		((CheckBox) reg.findViewById(R.id.chk_clause)).setChecked(false);
		tapId(reg, R.id.btn_ok);
		assertEquals("请确认是否同意服务条款", ShadowToast.getTextOfLatestToast());
		((CheckBox) reg.findViewById(R.id.chk_clause)).setChecked(true);
		type(reg, R.id.edt_invite, "YQ99999");
		tapId(reg, R.id.btn_ok);
		expectToast("邀请码不存在");
		type(reg, R.id.edt_invite, "YQ10001");
		tapId(reg, R.id.btn_ok);
		waitUntil(reg::isFinishing);
		assertEquals("王顾问", App.getSetting("InvitationUserName"));
		assertEquals("2", serverUser("Account", "13710000122").optString("InvitationSource"));
	}

	/** Binding rules: a phone owned by another account is refused; the phone can't be unbound without WeChat; own or second inviter codes are refused. */
	@Test
	public void bindingRules() {
		chooseCity("0755");
		signInWeChat("wx-code-123");
		MineAct bind = start(MineAct.class, "Binding");
		sendCode(bind, "13900000001");
		tapId(bind, R.id.btn_ok);
		expectToast("该手机号已被其他账号绑定");
		assertFalse(bind.isFinishing());
		signIn("13710000123");
		MineAct unbind = start(MineAct.class, "RelieveBinding");
		tapId(unbind, R.id.btn_auth_code);
		waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("验证码已发送"));
		type(unbind, R.id.edt_auth_code, server.lastVerificationCode("13710000123"));
		tapId(unbind, R.id.btn_ok);
		confirm();
		expectToast("请先绑定微信");
		assertEquals("13710000123", App.getSetting("Account"));
		MineAct invite = start(MineAct.class, "Invite");
		type(invite, R.id.edt_invite, App.getSetting("MyInvitationCode"));
		tapId(invite, R.id.btn_ok);
		expectToast("不能填写自己的邀请码");
	}

	/** Log out blanks the stored user too, so the next start is logged out; the profile's counsellor row is inert once set. */
	@Test
	public void logOutClearsStoredUser() {
		chooseCity("0755");
		signIn("13710000124");
		JsonNode invite = new JsonNode();
		invite.putValue("User_ID", App.userId);
		invite.putValue("BeInvitationCode", "YQ10002");
		App.storeSettings(call("SetBeInvitationCodeInfo", invite).getData().values);
		MineAct info = profile().get();
		tapId(info, R.id.layout_counselor);
		assertEquals(null, shadowOf(info).getNextStartedActivity());
		tapId(info, R.id.btn_ok);
		confirm();
		for (String key : new String[] {"User_ID", "Account", "TrueName", "MyInvitationCode", "InvitationUserName", "Pic"})
			assertEquals(key, "", Preferences.System.getString2(context, key));
	}

	/** WeChat log-in branches: a cancelled authorisation toasts and signs nobody in; a WeChat user with a phone is not asked to bind again. */
	@Test
	public void weChatLogInBranches() {
		chooseCity("0755");
		signInWeChat("wx-code-125");
		JsonNode code = new JsonNode();
		code.putValue("Mobile", "13710000125");
		code.putValue("VerificationCodeType", "绑定");
		call("Get_VerificationCodeInfo", code);
		JsonNode bind = new JsonNode();
		bind.putValue("User_ID", App.userId);
		bind.putValue("Account", "13710000125");
		bind.putValue("VerificationCode", server.lastVerificationCode("13710000125"));
		call("SetWeiXinBinding", bind);
		App.loadSettings(context);
		ActivityController<MineAct> c = Robolectric.buildActivity(MineAct.class,
				new Intent(context, MineAct.class).putExtra("curContent", "UserLogin")).setup();
		start(WXEntryActivity.class, new Intent(context, WXEntryActivity.class).putExtra("wxstub.resp", "auth")
				.putExtra("wxstub.errCode", -2).putExtra("wxstub.state", WeChatHelper.WECHAT_STATE));
		assertEquals("微信授权失败", ShadowToast.getTextOfLatestToast());
		c.pause().resume();
		assertFalse(c.get().isFinishing() || App.isLoggedIn());
		weChatGrants("wx-code-125");
		c.pause().resume();
		waitUntil(c.get()::isFinishing);
		assertEquals("13710000125", App.getSetting("Account"));
		assertEquals(null, shadowOf(c.get()).getNextStartedActivity());
	}

	/** Avatar from the camera: the photo goes to the header file, the crop reads that file, and the file read back from the crop's URI is uploaded. */
	@Test
	public void avatarFromCamera() throws Exception {
		chooseCity("0755");
		signIn("13710000126");
		MineAct info = profile().get();
		tapId(info, R.id.layout_header);
		tap(findText(info, "拍　照"));
		Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo.getPath())) {
			Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(photo, crop.getData());
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(photo));
		waitUntil(() -> App.getSetting("Pic").startsWith("head"));
	}
}
