package com.velvonex.Tools;

import android.util.Log;

/**
 * The app's log: every message goes to android.util.Log under one tag.
 */
public class log {

	private static final String TAG = "IRImage";

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}
}
