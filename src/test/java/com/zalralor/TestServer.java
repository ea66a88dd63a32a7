package com.zalralor;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;

import server.ApiServer;

/**
 * The replacement server with the sample data, on the port the app's settings name; started
 * once, then reset to the sample data for each test that asks for it, with the app's settings
 * read anew.
 */
public final class TestServer {
	private static ApiServer server;

	public static synchronized ApiServer start() throws Exception {
		// Runs on every call, the first included, so each test starts from the settings file.
		TestSettings.reset();
		if (server == null) {
			JSONObject settings = new JSONObject(new String(Files.readAllBytes(new File("src/main/assets/settings.json").toPath()), "UTF-8"));
			// The port comes from server_url, so the app's own requests reach this server.
			server = new ApiServer(URI.create(settings.getString("server_url")).getPort(), new File("stubs/server/sample-data.json"));
			server.start();
		} else {
			// Later calls reuse the running server on its port and only restore its data.
			server.reset();
		}
		return server;
	}

	/**
	 * Waits, at most ten seconds, until the server's answer to path (a GET) lists count records.
	 */
	public static JSONObject awaitTotal(String url, int count) throws Exception {
		JSONObject answer = null;
		for (int i = 0; i < 100; i++) {
			answer = new JSONObject(new String(com.zalralor.helpers.HttpClient.getInstance(null).getBytes(url), "UTF-8"));
			if (answer.getInt("total") == count) return answer;
			Thread.sleep(100);
		}
		throw new AssertionError("Server still answers " + answer + " for " + url);
	}

	private TestServer() { }
}
