package com.zalralor.helpers;

import android.content.SharedPreferences;

/**
 * Reads the user's settings from the app's default preferences. A setting the user has never
 * set takes its value from the settings file instead.
 */
public class PreferenceManager {

	public PreferenceManager() { }

	/**
	 * The stored boolean, or when unset, true if the settings file has "1" or "true" for key.
	 */
	public boolean getBooleanPreference(String key) {
		SharedPreferences prefs = getPreferences();
		// contains is checked first so a stored false is kept and not replaced by the settings
		// file's default.
		if (prefs.contains(key)) return prefs.getBoolean(key, false);

		String value = getDefault(key);
		// Case is ignored only for "true", e.g. "TRUE" is true; "yes", "0" or a missing value give
		// false.
		return "1".equals(value) || "true".equalsIgnoreCase(value);
	}

	/**
	 * The stored string, or when unset, the settings file's value for key (null when it has none).
	 */
	public String getStringPreference(String key) {
		SharedPreferences prefs = getPreferences();
		// getString throws ClassCastException when the key holds a value of another type.
		if (prefs.contains(key)) return prefs.getString(key, null);

		return getDefault(key);
	}

	private SharedPreferences getPreferences() {
		return android.preference.PreferenceManager.getDefaultSharedPreferences(AppContext.get());
	}

	private String getDefault(String key) {
		return ConfigurationManager.getConfig(AppContext.get()).getValue(key);
	}
}
