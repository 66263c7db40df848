/*
 * Holds process-wide state for the app in static fields: the application context, a network
 * client, a database helper and an in-memory map of string settings. onCreate fills these in
 * order: first screen metrics into DisplayUtils, then the client and database, then settings
 * copied from Preferences.System through storeSettings, and last the JPush setup. storeSettings
 * derives cityCode, imageServerUrl and userId from the map. The image URL builders and isLoggedIn
 * therefore give meaningful results only after it has run. Settings are read back through
 * getSetting, getSettingOrEmpty and getSettingOrDefault.
 */
package com.cyrotor.centahouse;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.util.DataUtils;
import com.util.DisplayUtils;
import com.cyrotor.base.BaseActivity;
import com.cyrotor.data.Preferences;
import com.cyrotor.data.SqlDatabase;
import com.cyrotor.data.WebServiceClient;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class App extends Application {
	
	public static String cityCode;
	public static String userId;
	public static String imageServerUrl;
	/** 应用 Context，onCreate 时设置 */
	public static Context appContext;

	private static WebServiceClient networkService;
	private static SqlDatabase databaseHelper;
	/**
	 * Keys come from the preference map. Every value is stored in its toString form, which is why
	 * the getters cast values to String.
	 */
	private static HashMap settings = new HashMap();
	
	public static WebServiceClient getNetworkService() {
		return networkService;
	}
	
	public static final String plainText(String text) {
		return text;
	}
	
	/**
	 * Width and height arrive in pixels and pass through DisplayUtils.pxToDp before going into the
	 * query, and IsThumb=1 is always added. buildImageUrl passes its sizes through unchanged.
	 */
	public static final String getScaledImageUrl(String imageId, int width, int height) {
		return imageServerUrl + "?ImageID=" + imageId + "&ImageWidth=" + DisplayUtils.pxToDp(width) + "&ImageHeight=" + DisplayUtils.pxToDp(height) + "&IsThumb=1";
	}
	
	public static final String buildImageUrl(String imageId, int width, int height, boolean isThumb) {
		if (isThumb) {
			return imageServerUrl + "?ImageID=" + imageId + "&ImageWidth=" + width + "&ImageHeight=" + height + "&IsThumb=1";
		} else {
			return imageServerUrl + "?ImageID=" + imageId + "&ImageWidth=" + width + "&ImageHeight=" + height;
		}
	}
	
	/**
	 * 获取已定制的设置值
	 * 
	 * @param settingName
	 * @param defValue 如果"设置项"无取到值，就取该默认值
	 */
	public static String getSettingOrDefault(String settingName, String defValue) {
		// Only null falls back to defValue; a stored empty string is returned as it is.
		return (String)settings.get(settingName) != null ? (String)settings.get(settingName) : defValue;
	}
	
	/**
	 * 载入系统设置
	 */
	public static void loadSettings(Context context) {
		// Eleven keys with empty values go to Preferences.System.putAll. The full preference map
		// is then reloaded into memory, which also refreshes cityCode, imageServerUrl and userId.
		HashMap defaultValue = new HashMap();
		defaultValue.put("User_ID", "");
		defaultValue.put("Account", "");			// 用户名 
		defaultValue.put("TrueName", "");			// 名字 
		defaultValue.put("WX_ID", "");				// 微信绑定流水
		defaultValue.put("MyInvitationCodeImageID", "");
		defaultValue.put("MyInvitationCode", "");
		defaultValue.put("HandlerImageYHURL", "");
		defaultValue.put("BeInvitationCode", "");
		defaultValue.put("InvitationUserName", "");
		defaultValue.put("Pic", "");
		defaultValue.put("BuyAbilityEvaluateID", "");
		Preferences.System.putAll(context, defaultValue);

		storeSettings(Preferences.System.getAll2(context));
	}
	
	public static void storeSettings(Map settings) {
		Iterator iterator = settings.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			// A null value in the incoming map would throw here, since toString is called on every
			// value.
			App.settings.put(entry.getKey(), entry.getValue().toString());
		}
		
		cityCode = (String) App.settings.get("CityCode");
		// With no city stored, the default city values, service URLs and coordinates are written
		// only into the in-memory map; putSetting does not touch Preferences.
		if (DataUtils.isEmptyString(cityCode)) {
			putSetting("CityCode", "001");
			putSetting("CityName", "深圳");
			putSetting("CityWebservieUrl", "http://userapi.housing.example/ExternalApp.asmx");
			putSetting("ShowActivitiesUrl", "http://cms.housing.example/UserAppManage/frmFinancialLoanInfo.aspx");
			putSetting("ShowImageUrl", "http://cms.housing.example/Chamber/HandlerShowImage.ashx");
			// 深圳默认经纬度
			putSetting("XPoint", "114.085945");
			putSetting("YPoint", "22.546999");
		}
		// Read again because the branch above may just have supplied the default code.
		cityCode = (String) App.settings.get("CityCode");		

		imageServerUrl = (String) App.settings.get("ShowImageUrl");
		DataUtils.isEmptyString(imageServerUrl);
		
		// isLoggedIn tests this value, so login state follows whatever User_ID the last stored
		// settings held.
		userId = (String) App.settings.get("User_ID");
	}
	
	/**
	 * 如果未登录，启动登录界面后，返回false
	 */
	public static boolean requireLogin(BaseActivity activity) {
		if (!isLoggedIn()) {
			// The caller receives request code 3 back together with the login screen's result.
			MineAct.startForResult(activity, "UserLogin", 3);
			return false;
		}

		return true;
	}
	
	public static SqlDatabase getDatabaseHelper() {
		return databaseHelper;
	}
	
	public static String getSettingOrEmpty(String settingName) {
		return settings.get(settingName) == null ? "" : (String)settings.get(settingName);
	}

	/**
	 * 上传注册ID(极光推送)
	 */
	public static final void uploadRegistrationId(Context context) {
		final String registrationId = JPushInterface.getRegistrationID(context);

		// The upload task runs only when there is a registration id to send.
		if (!DataUtils.isEmptyString(registrationId)) {
			new SetDeviceInfoTask(context, registrationId).execute();
		}
	}
	
	private static void putSetting(String settingName, String value) {
		settings.put(settingName, value);
	}
	
	public static String getSetting(String settingName) {
		return (String) settings.get(settingName);
	}
	
	public static boolean isLoggedIn() {
		return !DataUtils.isEmptyString(userId);
	}
	
	public static String appendNoWatermark(String url) {
		// Appends with an ampersand, so url must already carry a query string, as the URLs built
		// here do.
		return url + "&IsWatermark=0";
	}

	/**
	 * 通过WindowManager获取屏幕尺寸信息
	 */
	private void updateDisplayMetrics() {
		// Also called from onConfigurationChanged, so DisplayUtils gets fresh metrics and
		// resources after rotation or other configuration changes.
		DisplayUtils.displayMetrics = new DisplayMetrics();
		final WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(DisplayUtils.displayMetrics);
		DisplayUtils.resources = getResources();
	}

	public static final String getImageUrl(String id) {
		return imageServerUrl + "?ImageID=" + id;
	}
	
	public static final String getFullImageUrl(String id) {
		return imageServerUrl + "?ImageID=" + id;
	}
	
	public static final String getThumbnail150Url(String id) {
		return imageServerUrl + "?ImageID=" + id + "&ImageWidth=150&ImageHeight=150&IsWatermark=0";
	}
	
	public static final String getSmallThumbUrl(String id) {
		return imageServerUrl + "?ImageID=" + id + "&ImageWidth=95&ImageHeight=65&IsThumb=1";
	}
	
	public static final String appendThumbSize(String url) {
	    return url + "&ImageWidth=150&ImageHeight=150";
	}
	
	@Override public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateDisplayMetrics();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		
		updateDisplayMetrics();

		networkService = new WebServiceClient(this);
		databaseHelper = new SqlDatabase(this);
		
		// Settings must load before any image URL is built, since imageServerUrl is assigned only
		// in storeSettings.
		storeSettings(Preferences.System.getAll2(this));

		// 设置调试模式
		JPushInterface.setDebugMode(true);
		// 初始化sdk
		JPushInterface.init(this);
	}
	
}
