package com.zalralor.helpers;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log; a null message is logged as "null" instead of throwing.
 */
public class Logger {
	public static void loge(String tag, String msg) {
		// valueOf takes the Object overload for a String, which turns null into "null".
		Log.e(tag, String.valueOf(msg));
	}

	public static void logi(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void logd(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void logv(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}
}
