package com.zalralor.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Small static checks and device measurements used all over the app.
 */
public class Utils {

	/**
	 * Screens that show only data shipped with the app (the settings file) or already cached, and
	 * so can be opened with no network. Names are activity class names without spaces.
	 */
	private static final List<String> OFFLINE_ACTIVITIES = Arrays.asList("Biography", "More");

	/**
	 * Height of the featured images, as a share of the device width.
	 */
	private static final float PREFERRED_AVATAR_RATIO = 0.4f;

	/**
	 * True for null or "". A string of blanks is not empty.
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	public static boolean isEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}

	/**
	 * Whether the active network is connected.
	 */
	public static boolean isNetworkUp() {
		ConnectivityManager cm = (ConnectivityManager) AppContext.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as down.
		return info != null && info.isConnected();
	}

	/**
	 * Whether the named activity works without the network. Spaces in the name are ignored, as
	 * they are when the name is turned into a class; null is not available.
	 */
	public static boolean isAvailableOffline(String activityName) {
		if (isEmpty(activityName)) return false;
		// Case matters: "more" is not found, while "Bio graphy" matches Biography.
		return OFFLINE_ACTIVITIES.contains(StringHelper.removeSpaces(activityName));
	}

	/**
	 * Finishes the activity in front, if there is one.
	 */
	public static void finishActivity() {
		Activity activity = AppContext.currentActivity();
		if (activity != null) activity.finish();
	}

	/**
	 * One of Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE.
	 */
	public static int getScreenOrientation(Context context) {
		return context.getResources().getConfiguration().orientation;
	}

	public static int getDeviceHeight(Context context) {
		// Pixels of the current orientation; height and width swap when the screen turns.
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getDeviceWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static boolean isLandscapeMode(Context context) {
		return getScreenOrientation(context) == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Height in pixels of a full-width header image: the device width times ratio.
	 */
	public static int getPreviewAvatarHeight(float ratio) {
		// E.g. width 1080 * 0.4 = 432 px; the cast drops any fraction.
		return (int) (getDeviceWidth(AppContext.get()) * ratio);
	}

	/**
	 * Height in pixels of the full-width featured images.
	 */
	public static int getPreferredAvatarHeight() {
		return getPreviewAvatarHeight(PREFERRED_AVATAR_RATIO);
	}

	/**
	 * True for a settings value that turns a feature off: "0" or "false" (any case). Null, a
	 * missing value, is not false.
	 */
	public static boolean isFalse(String value) {
		// Exact match apart from case, so " false" with a space is not false.
		return "0".equals(value) || "false".equalsIgnoreCase(value);
	}

	public static int dpsToPixels(Context context, int dps) {
		// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, giving 5.
		return (int) (dps * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
