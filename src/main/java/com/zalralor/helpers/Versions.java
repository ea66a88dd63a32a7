package com.zalralor.helpers;

import android.os.Build;

/**
 * Checks of the Android version the app runs on.
 */
public class Versions {
	public static boolean minHoneycomb() {
		// HONEYCOMB is API level 11; true on it and on every later release.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}
