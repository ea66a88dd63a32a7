package com.zalralor;

import com.zalralor.app_1126.home.AbstractHome;
import com.zalralor.cache.DataAccess;
import com.zalralor.helpers.AppContext;
import com.zalralor.helpers.ConfigurationManager;
import com.zalralor.streaming.MediaPlayerService;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Set;

/**
 * Changes the settings a test runs with; TestServer.start() forgets such changes, the data kept
 * by DataAccess, the shared ad view and the music service's observers (player bars of earlier
 * tests' screens), so each test starts from the settings file.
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
		// The change goes into the settings object the running config holds, so it takes effect
		// without rereading the file and lasts until reset.
		JSONObject settings = (JSONObject) field.get(ConfigurationManager.getConfig(AppContext.get()));
		(section == null ? settings : settings.getJSONObject(section)).put(key, value);
	}

	/**
	 * Points the app's requests at a folder where the server finds no file (it answers 404), or
	 * back at the server.
	 */
	public static void failRequests(boolean fail) throws Exception {
		Field field = ConfigurationManager.class.getDeclaredField("serverUrl");
		field.setAccessible(true);
		ConfigurationManager conf = ConfigurationManager.getConfig(RuntimeEnvironment.getApplication());
		// The folder is stripped first, so failing twice does not append it twice.
		String url = ((String) field.get(conf)).replace("images/none/", "");
		field.set(conf, fail ? url + "images/none/" : url);
	}

	static void reset() throws Exception {
		for (Field field : new Field[] { ConfigurationManager.class.getDeclaredField("instance"),
				DataAccess.class.getDeclaredField("instance"), AbstractHome.class.getDeclaredField("adView") }) {
			field.setAccessible(true);
			// Static fields, hence the null target; the next test gets none of this test's
			// singletons or ad view.
			field.set(null, null);
		}
		Field observers = MediaPlayerService.class.getDeclaredField("observers");
		observers.setAccessible(true);
		((Set<?>) observers.get(null)).clear();
	}

	private TestSettings() { }
}
