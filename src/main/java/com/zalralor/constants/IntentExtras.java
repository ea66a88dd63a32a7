package com.zalralor.constants;

/**
 * Names of the extras the screens pass each other, all under the app's package.
 */
public class IntentExtras {
	public static String get(String key) {
		// e.g. get("type") gives "com.zalralor.extra.type"; the sender and the reader must both
		// use get().
		return "com.zalralor.extra." + key;
	}
}
