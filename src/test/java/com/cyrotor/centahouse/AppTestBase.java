/*
 * Sets up each app test. Before every test it starts the shared server once per process, points
 * the app's two service URLs at it, reloads App's settings and clears the WeChat channel.
 * chooseCity, signIn, register and call put data in place the way the app would. start and
 * startNext build activities, idle and waitUntil pump the main looper, and findText, screenText
 * and tap work only on visible views. chooseCity must come before signIn, because signIn reads the
 * city code and name that chooseCity stores.
 */
package com.cyrotor.centahouse;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.task.ResultInfo;
import com.cyrotor.data.Preferences;
import com.cyrotor.data.WebServiceClient;
import com.ui.widget.JsonNode;
import com.util.PasswordEncoder;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.ReplacementServer;

/**
 * Runs the app against the replacement server on loopback: points the fixed service addresses at
 * it, and plays the host (idles the main looper, starts the activities the app asks for).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Static, so one server and its tables live across all tests of the process; records from
	 * earlier tests remain.
	 */
	protected static ReplacementServer server;

	protected Context context;

	@Before
	public void pointAtServer() {
		if (server == null) {
			// Starts the server only on the first test; later tests reuse it.
			server = ReplacementServer.start();
		}
		context = RuntimeEnvironment.getApplication();
		Map<String, String> settings = new HashMap<String, String>();
		settings.put("CityListUrl", server.baseUrl() + "/ExternalApp.asmx");
		settings.put("LoanServiceUrl", server.baseUrl() + "/APP_Service.asmx");
		// Written to both preferences and App's settings, so code reading either one finds the
		// server.
		Preferences.System.putAll(context, settings);
		App.storeSettings(settings);
		// A test starts logged out, whatever an earlier test of this process left in App.
		App.loadSettings(context);
		// and with a WeChat channel of its own (the shared one holds the context it was made with).
		com.cyrotor.centahouse.wxapi.WeChatHelper.sharedApi = null;
	}

	/** Stores the city with this code as the city picker does. */
	protected void chooseCity(String cityCode) {
		ResultInfo cities = WebServiceClient.soapCall(null, App.getSetting("CityListUrl"), "GetAppCityList",
				"<strAppName>ExternalApp</strAppName>").execute();
		// Scans the Obj list for the matching CityCode and stores that city's whole record, so
		// fields such as CityName become settings too.
		for (Object city : cities.data.getChildList("Obj")) {
			if (cityCode.equals(((JsonNode) city).getValue("CityCode"))) {
				Preferences.System.save(context, ((JsonNode) city).values);
				App.storeSettings(((JsonNode) city).values);
				return;
			}
		}
		// An unknown code fails the test instead of leaving it with no city.
		fail("no city " + cityCode);
	}

	/** Registers a new user with the server and signs the app in with the record, as the app does. */
	protected JsonNode signIn(String mobile) {
		JsonNode code = new JsonNode();
		code.putValue("Mobile", mobile);
		// Uses the city that chooseCity stored.
		code.putValue("CityCode", App.cityCode);
		code.putValue("VerificationCodeType", "注册");
		call("Get_VerificationCodeInfo", code);
		JsonNode user = new JsonNode();
		user.putValue("CityCode", App.cityCode);
		user.putValue("CityName", App.getSetting("CityName"));
		user.putValue("Account", mobile);
		user.putValue("TrueName", "测试用户");
		// The server keeps the last code issued per number, which stands in for reading the text
		// message.
		user.putValue("VerificationCode", server.lastVerificationCode(mobile));
		// This sends the plain password, unlike register, which encodes it first.
		user.putValue("PassWord", "pw");
		user.putValue("BeInvitationCode", "");
		ResultInfo reply = call("SetUserReg", user);
		// The reply's user record is stored in preferences and App's settings, as a login would
		// do.
		Preferences.System.putAll(context, reply.getData().values);
		App.storeSettings(reply.getData().values);
		return reply.getData();
	}

	/** A user registered with the server the way the register screen does, not signed in. */
	protected void register(String mobile, String name, String password) {
		JsonNode code = new JsonNode();
		code.putValue("Mobile", mobile);
		code.putValue("VerificationCodeType", "注册");
		call("Get_VerificationCodeInfo", code);
		JsonNode user = new JsonNode();
		user.putValue("Account", mobile);
		user.putValue("TrueName", name);
		user.putValue("VerificationCode", server.lastVerificationCode(mobile));
		user.putValue("PassWord", PasswordEncoder.encode(password));
		call("SetUserReg", user);
	}

	protected ResultInfo call(String method, JsonNode request) {
		// Goes through the app's own network service, so the request uses the addresses set in
		// pointAtServer.
		return App.getNetworkService().call(null, method, request.toJsonString());
	}

	protected <T extends Activity> T start(Class<T> activityClass, Intent intent) {
		// setup takes the activity through create, start and resume; idle then runs work the
		// screen posted.
		T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
		idle();
		return activity;
	}

	protected <T extends Activity> T start(Class<T> activityClass, String curContent) {
		// The curContent extra picks which list or page the activity shows.
		return start(activityClass, new Intent(context, activityClass).putExtra("curContent", curContent));
	}

	/** Starts the activity the app asked for last, as the host would; null when none was asked for. */
	protected Activity startNext() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// An intent with no component, such as a dial request, also gives null.
		if (intent == null || intent.getComponent() == null) {
			return null;
		}
		try {
			// Loads the class the intent names and builds it with that same intent, so the extras
			// reach the new screen.
			Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return start(activityClass, intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected static void idle() {
		// Runs main-looper tasks that are due now without moving the clock forward.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Idles the main looper until the condition holds, letting background tasks finish. */
	protected static void waitUntil(BooleanSupplier condition) {
		// Polls in real time for up to 15 seconds, sleeping 20 ms between checks so background
		// threads can post their results.
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end;) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("condition not reached");
	}

	/** The visible texts of a view tree, one per line. */
	protected static String screenText(View view) {
		StringBuilder text = new StringBuilder();
		collectText(view, text);
		return text.toString();
	}

	protected static String screenText(Activity activity) {
		return screenText(activity.getWindow().getDecorView());
	}

	private static void collectText(View view, StringBuilder text) {
		// A view that is INVISIBLE or GONE is skipped along with its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts add no line. Two labels, for example, give each text followed by a newline.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectText(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	/** Waits until a view showing this text is on the screen and returns it. */
	protected static View findText(Activity activity, String text) {
		View[] found = new View[1];
		// The one-slot array lets the lambda hand back the view it found.
		waitUntil(() -> (found[0] = findText(activity.getWindow().getDecorView(), text)) != null);
		return found[0];
	}

	private static View findText(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Needs the whole text to match exactly; the first match in depth-first order wins.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the view or the nearest clickable parent, as a tap would. */
	protected static void tap(View view) {
		View target = view;
		// Climbs to the nearest view with a click listener. If none has one, the climb stops at
		// the root, and performClick on it does nothing visible.
		while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
			target = (View) target.getParent();
		}
		target.performClick();
		idle();
	}

	protected static List<JsonNode> rows(ResultInfo reply) {
		return reply.getData().getChildList("rows");
	}
}
