/*
 * Checks the map's balloon views. A comment balloon shows the overlay item's title and snippet,
 * loads an avatar, and opens the user profile or the replies screen with extras from its data row.
 * A location balloon opens LocationsPreview by the row's id and shows a dead-link toast when the
 * row has none. Rows come straight from DataAccess.getRows against the sample server, and a bare
 * Activity hosts the balloons so its shadow records started intents.
 */
package com.zalralor.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.R;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;
import com.zalralor.TestServer;
import com.zalralor.app_1126.CommentsReplies;
import com.zalralor.app_1126.LocationsPreview;
import com.zalralor.app_1126.UserProfile;
import com.zalralor.cache.DataAccess;
import com.zalralor.constants.IntentExtras;
import com.zalralor.helpers.AppContext;
import com.zalralor.helpers.ConfigurationManager;
import com.zalralor.models.DataRow;
import com.zalralor.streaming.TestPlayer;
import com.zalralor.views.ThreadedImageView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BalloonsTest {
	private Activity map;

	@Before
	public void openMap() throws Exception {
		TestServer.start();
		AppContext.set(RuntimeEnvironment.getApplication());
		// A plain Activity is enough as the host; its shadow is what opened() reads.
		map = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static String text(ViewGroup balloon, int id) {
		return ((TextView) balloon.findViewById(id)).getText().toString();
	}

	private Intent opened() {
		// Each call removes the oldest recorded intent and returns null once none is left.
		return shadowOf(map).getNextStartedActivity();
	}

	@Test
	public void commentBalloonShowsTheCommentAndOpensProfileAndReplies() throws Exception {
		ConfigurationManager confMan = ConfigurationManager.getConfig(map);
		// Takes the first comment row from the fan wall comments URL; its extras are what the taps
		// below must carry.
		DataRow row = DataAccess.getRows(confMan.getCommentsUrl("fanwall", confMan.getBandId(), "0", 1)).get(0);
		BalloonOverlayView balloon = new BalloonOverlayView(map, 0);
		balloon.setData(new OverlayItem(new GeoPoint(0, 0), "Mara", "See you in Lisbon!"), row);
		assertEquals("Mara", text(balloon, R.id.balloon_item_title));
		assertEquals("See you in Lisbon!", text(balloon, R.id.balloon_item_snippet));
		final ThreadedImageView avatar = (ThreadedImageView) balloon.findViewById(R.id.avatar);
		// The avatar loads off the main thread, so await pumps the main looper until the bitmap
		// arrives; clicks made before then are not tested.
		TestPlayer.await(() -> avatar.getBitmap() != null);

		avatar.performClick();
		Intent profile = opened();
		assertEquals(UserProfile.class.getName(), profile.getComponent().getClassName());
		assertEquals("u1", profile.getStringExtra(IntentExtras.get("userId")));

		// Child 0 of the balloon is its clickable body. Tapping it opens the replies screen with
		// the row's comment id, item id, type and body.
		balloon.getChildAt(0).performClick();
		Intent replies = opened();
		assertEquals(CommentsReplies.class.getName(), replies.getComponent().getClassName());
		assertEquals("11", replies.getStringExtra(IntentExtras.get("commentId")));
		assertEquals("0", replies.getStringExtra(IntentExtras.get("itemId")));
		assertEquals("fanwall", replies.getStringExtra(IntentExtras.get("comment_type")));
		assertEquals("See you in Lisbon!", replies.getStringExtra(IntentExtras.get("body")));
	}

	@Test
	public void locationBalloonOpensTheLocationsDetails() throws Exception {
		DataRow row = DataAccess.getRows(ConfigurationManager.getConfig(map).getLocationUrl("l1")).get(0);
		LocationsBalloonOverlayView balloon = new LocationsBalloonOverlayView(map, 0);
		// The title and snippet come from the row's name and address columns.
		balloon.setData(new OverlayItem(new GeoPoint(0, 0), row.getValue("name"), row.getValue("address")), row);
		assertEquals("Coliseu", text(balloon, R.id.balloon_item_title));
		final ThreadedImageView icon = (ThreadedImageView) balloon.findViewById(R.id.avatar);
		TestPlayer.await(() -> icon.getBitmap() != null);

		balloon.getChildAt(0).performClick();
		Intent preview = opened();
		assertEquals("l1", preview.getStringExtra(IntentExtras.get("guid")));
		// Building the preview from the intent makes it load the location by guid. The title is
		// filled asynchronously, hence the await.
		final LocationsPreview details = Robolectric.buildActivity(LocationsPreview.class, preview).setup().get();
		TestPlayer.await(() -> "Coliseu".equals(text((ViewGroup) details.getWindow().getDecorView(), R.id.title)));
		assertEquals("Where the tour starts", text((ViewGroup) details.getWindow().getDecorView(), R.id.timeago));
	}

	@Test
	public void locationBalloonWithoutIdShowsLinkDead() throws Exception {
		LocationsBalloonOverlayView balloon = new LocationsBalloonOverlayView(map, 0);
		// An empty row has no id, so the tap shows the link_dead toast and starts nothing, which
		// is why opened() returns null.
		balloon.setData(new OverlayItem(new GeoPoint(0, 0), "Somewhere", null), new DataRow(new JSONObject()));
		balloon.getChildAt(0).performClick();
		assertEquals(map.getString(R.string.link_dead), ShadowToast.getTextOfLatestToast());
		assertNull(opened());
	}
}
