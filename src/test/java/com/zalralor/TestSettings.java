package com.zalralor;

import com.zalralor.app_1126.home.AbstractHome;
import com.zalralor.cache.DataAccess;
import com.zalralor.helpers.AppContext;
import com.zalralor.helpers.ConfigurationManager;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Changes the settings a test runs with; TestServer.start() forgets such changes, the data kept
 * by DataAccess and the shared ad view, so each test starts from the settings file.
 */
public final class TestSettings {
	/**
	 * Puts value under key in the settings' object section ("values", "colors", ...), or at the
	 * top level when section is null.
	 */
	public static void put(String section, String key, Object value) throws Exception {
		AppContext.set(RuntimeEnvironment.getApplication());
		Field field = ConfigurationManager.class.getDeclaredField("settings");
		field.setAccessible(true);
		JSONObject settings = (JSONObject) field.get(ConfigurationManager.getConfig(AppContext.get()));
		(section == null ? settings : settings.getJSONObject(section)).put(key, value);
	}

	static void reset() throws Exception {
		for (Field field : new Field[] { ConfigurationManager.class.getDeclaredField("instance"),
				DataAccess.class.getDeclaredField("instance"), AbstractHome.class.getDeclaredField("adView") }) {
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	private TestSettings() { }
}
