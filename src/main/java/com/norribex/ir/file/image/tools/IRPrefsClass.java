package com.norribex.ir.file.image.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;

/**
 * The app's settings, kept in the default SharedPreferences that IRSettingActivity edits. The
 * application gives the context through init before anything asks for the instance.
 */
public class IRPrefsClass {

	/** Keys shared with res/xml/preferences.xml. */
	public static final String KEY_TEMP_UNIT = "temp_unit";
	public static final String KEY_WIFI_DEVICE = "wifi_device";
	public static final String KEY_DEFAULT_PATH = "default_path";
	public static final String KEY_DEVICE_IP = "device_ip";
	private static final String KEY_FIRST_RUN = "app_first_run";

	private static Context context;
	private static IRPrefsClass instance;

	private IRPrefsClass() {
	}

	/** Takes the application context that every later getInstance reads from. */
	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static synchronized IRPrefsClass getInstance() {
		if (instance == null) {
			instance = new IRPrefsClass();
		}
		return instance;
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/** Whether a Wi-Fi camera is set, so that the Wi-Fi menu item may search for it. */
	public boolean isWifiDevice() {
		return prefs().getBoolean(KEY_WIFI_DEVICE, false);
	}

	/**
	 * The folder that images are saved to and opened from, created if missing. Unset or empty,
	 * it is "IRImage" in the app's external files folder.
	 */
	public String getDefaulPath() {
		String path = prefs().getString(KEY_DEFAULT_PATH, "");
		File dir = path.length() > 0 ? new File(path) : new File(context.getExternalFilesDir(null), "IRImage");
		dir.mkdirs();
		return dir.getPath();
	}

	/** Temperature unit: 0 °C, 1 °F. */
	public int getTempUnit() {
		return Integer.parseInt(prefs().getString(KEY_TEMP_UNIT, "0"));
	}

	/** The camera's address, which the Wi-Fi menu item pings. */
	public String getDeviceIP() {
		return prefs().getString(KEY_DEVICE_IP, "192.168.100.1");
	}

	/** Stores the first-run flag. */
	public void SaveAppFirstRun(boolean firstRun) {
		prefs().edit().putBoolean(KEY_FIRST_RUN, firstRun).apply();
	}
}
