/*
 * Drives DataAccess against the local sample server and checks three things: a loaded model is
 * reused for the caller's cache time until a forced reload, an image that fails to load leaves
 * nothing in ImageAccess, and load failures arrive through onDataError. The private load helper
 * turns the listener callback into a blocking call by completing a future. setUp starts the server
 * and sets AppContext before building the ConfigurationManager, and every test depends on that
 * order.
 */
package com.zalralor.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalralor.TestServer;
import com.zalralor.constants.AppSections;
import com.zalralor.events.OnDataReadyListener;
import com.zalralor.helpers.AppContext;
import com.zalralor.helpers.ConfigurationManager;
import com.zalralor.helpers.HttpClient;
import com.zalralor.models.CommentsModel;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DataAccessTest {
	private ConfigurationManager confMan;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		AppContext.set(RuntimeEnvironment.getApplication());
		// The configuration is read from the application that was just set in AppContext, so this
		// line has to run after the set call above.
		confMan = ConfigurationManager.getConfig(AppContext.get());
	}

	/**
	 * What DataAccess hands its listener: the model, or the error thrown.
	 */
	private static Object load(String url, boolean force, String section, long cacheTime) throws Exception {
		// Only the one-argument callbacks complete the future. The typed overloads do nothing, so
		// a load that reports through them makes get fail with a TimeoutException after ten
		// seconds instead of returning.
		final CompletableFuture<Object> result = new CompletableFuture<Object>();
		DataAccess.getInstance().getData(url, force, section, new OnDataReadyListener() {
			public void onDataReady(Object data) { result.complete(data); }
			public void onDataReady(Object data, String type) { }
			public void onDataReady(Object data, String type, Object extra) { }
			public void onDataError(Exception e) { result.complete(e); }
			public void onDataError(Exception e, String type) { }
			public void onDataError(Exception e, String type, Object extra) { }
		}, cacheTime);
		return result.get(10, TimeUnit.SECONDS);
	}

	@Test
	public void aModelIsKeptForTheCallersTimeUnlessForced() throws Exception {
		String url = confMan.getCommentsUrl("fanwall", confMan.getBandId(), "0", 1);
		// The first load is forced so it always reaches the server, and its model is kept for
		// 60000 ms.
		CommentsModel first = (CommentsModel) load(url, true, AppSections.FAN_WALL, 60000);

		List<NameValuePair> comment = new ArrayList<NameValuePair>();
		comment.add(new BasicNameValuePair("type", "fanwall"));
		comment.add(new BasicNameValuePair("item_id", "0"));
		comment.add(new BasicNameValuePair("body", "Hello from a test"));
		// Posting a comment changes what the server returns, so any later fetch that actually
		// reaches the server yields a different model.
		HttpClient.getInstance(AppContext.get()).postRequest(confMan.getCommentsUrl("fanwall", confMan.getBandId(), "0", 1), comment);

		// An unforced load inside the 60-second window returns the very same instance, even though
		// the server's data has changed, so the result came from the cache.
		assertSame(first, load(url, false, AppSections.FAN_WALL, 60000));
		CommentsModel fresh = (CommentsModel) load(url, true, AppSections.FAN_WALL, 60000);
		assertNotSame(first, fresh);
		// The forced reload sees the posted comment as its first row.
		assertEquals("Hello from a test", fresh.getData().get(0).getValue("body"));
	}

	@Test
	public void anImageThatFailsToLoadIsNotCached() {
		// Swaps the path on the same server for an image the test expects to be absent.
		String missing = confMan.getUpdatesUrl().replace("updates", "images/none.png");
		assertNull(ImageAccess.getInstance().getImagePath(missing));
		assertFalse(ImageAccess.getInstance().exists(missing));
	}

	@Test
	public void failuresReachTheListenerAsErrors() throws Exception {
		// An unknown section name reaches the listener as an IllegalArgumentException. Force true
		// and cache time 0 keep any cached model out of the result.
		assertTrue(load(confMan.getUpdatesUrl(), true, "NoSuchSection", 0) instanceof IllegalArgumentException);
		// A URL that fails to load reaches the listener as an IOException.
		assertTrue(load(confMan.getUpdatesUrl().replace("updates", "images/none.png"), true, AppSections.UPDATES, 0) instanceof java.io.IOException);
	}
}
