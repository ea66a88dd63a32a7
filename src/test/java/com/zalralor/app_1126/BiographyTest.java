/*
 * Robolectric tests of Biography against the replacement server. They check that the bio text goes
 * into a WebView and the logo loads, that an empty bio hides the WebView, and that the like action
 * records a like and then opens a share chooser. Each test first calls TestServer.start(), which
 * resets the server data and the settings the screen reads.
 */
package com.zalralor.app_1126;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zalralor.TestServer;
import com.zalralor.TestSettings;
import com.zalralor.helpers.ConfigurationManager;
import com.zalralor.helpers.ShareActionHelper;
import com.zalralor.streaming.TestPlayer;
import com.zalralor.views.ThreadedImageView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class BiographyTest {

	/**
	 * Takes the wrapper's first child as the WebView; the cast throws if anything else sits there.
	 */
	private static WebView webView(Biography bio) {
		return (WebView) ((ViewGroup) bio.findViewById(R.id.webview_wrapper)).getChildAt(0);
	}

	@Test
	public void showsTheBioAndItsImage() throws Exception {
		TestServer.start();
		Biography bio = Robolectric.buildActivity(Biography.class).setup().get();

		String page = shadowOf(webView(bio)).getLastLoadDataWithBaseURL().data;
		// The page handed to loadDataWithBaseURL must contain the band's "bio" value as the
		// settings give it.
		assertTrue(page, page.contains(ConfigurationManager.getConfig(bio).getBandData().getValue("bio")));
		ThreadedImageView image = (ThreadedImageView) bio.findViewById(R.id.bio_logo);
		// ThreadedImageView loads off the UI thread, so the test waits for a bitmap before
		// checking visibility.
		TestPlayer.await(() -> image.getBitmap() != null);
		assertEquals(View.VISIBLE, image.getVisibility());
	}

	@Test
	public void anEmptyBioHidesTheWebView() throws Exception {
		TestServer.start();
		// Set after TestServer.start(), which would reset it, and before the activity is built,
		// since the screen reads it then.
		TestSettings.put("band", "bio", "");
		Biography bio = Robolectric.buildActivity(Biography.class).setup().get();

		assertEquals(View.GONE, webView(bio).getVisibility());
	}

	@Test
	public void likeReachesTheServerAndOpensTheShareChooser() throws Exception {
		TestServer.start();
		Biography bio = Robolectric.buildActivity(Biography.class).setup().get();
		RoboMenu menu = new RoboMenu(bio);
		bio.onCreateOptionsMenu((android.view.Menu) menu);
		menu.getItem(0).getActionView().performClick();

		ConfigurationManager confMan = ConfigurationManager.getConfig(bio);
		// awaitTotal polls until the like url lists exactly one record, whose fields must tie it
		// to the band, this screen's controller name and the device.
		JSONObject like = TestServer.awaitTotal(confMan.getLikeUrl(), 1).getJSONArray("items").getJSONObject(0);
		assertEquals(confMan.getBandId(), like.getString("item_id"));
		assertEquals("BioViewController", like.getString("controller"));
		assertEquals(confMan.getDeviceId(), like.getString("device_id"));

		// The chooser may start only later, so the test waits until one is pending before taking
		// it.
		TestPlayer.await(() -> shadowOf(bio).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(bio).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(confMan.getAppName(), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(ShareActionHelper.makeShareEmailBody(""), send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
