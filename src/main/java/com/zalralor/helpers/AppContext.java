package com.zalralor.helpers;

import android.app.Activity;
import android.content.Context;

/**
 * Holds the application context and the activity in front, for helpers that have no context of
 * their own.
 */
public class AppContext {
	/**
	 * Both are null until an activity sets them; the activity in front is replaced on each resume,
	 * not cleared on pause.
	 */
	private static Context context;
	private static Activity currentActivity;

	public static Context get() {
		return context;
	}

	public static void set(Context ctx) {
		context = ctx;
	}

	public static Activity currentActivity() {
		return currentActivity;
	}

	public static void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}
}
