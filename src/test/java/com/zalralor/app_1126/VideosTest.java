/*
 * Tests the Videos screen under Robolectric. Each test builds Videos through the start helper,
 * which waits for the Recent tab spec, then opens a tab as a child activity. The cases cover the
 * listings and refresh, a single-tab playlist, and what a row's avatar, buy and comment controls
 * start. They also cover the lock and purchase flow, driven through BillingService's static
 * switches, and the fullscreen preview style.
 */
package com.zalralor.app_1126;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.zalralor.TestServer;
import com.zalralor.TestSettings;
import com.zalralor.constants.IntentExtras;
import com.zalralor.helpers.ConfigurationManager;
import com.zalralor.helpers.HttpClient;
import com.zalralor.models.DataRow;
import com.zalralor.streaming.TestPlayer;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import billing.BillingService;

@RunWith(RobolectricTestRunner.class)
public class VideosTest {

	private static Videos start(Intent intent) throws Exception {
		final Videos videos = Robolectric.buildActivity(Videos.class, intent).setup().get();
		TestPlayer.await(() -> Tabs.spec(videos, "Recent") != null);
		return videos;
	}

	/**
	 * Rows hold DataRow items, so the title comes from the row data, not from a view.
	 */
	private static String title(ListAdapter rows, int i) {
		return ((DataRow) rows.getItem(i)).getValue("title");
	}

	@Test
	public void recentAndPopularTabsShowTheVideosAndRefreshReloads() throws Exception {
		TestServer.start();
		Videos videos = start(null);
		VideosList recent = Tabs.open(videos, "Recent", VideosList.class);
		ListAdapter rows = Tabs.rows(recent.getListView(), 4);
		assertEquals("Studio diary", title(rows, 0));
		assertEquals("Acoustic set", title(rows, 3));
		VideosList popular = Tabs.open(videos, "Popular", VideosList.class);
		assertEquals("Harbour Lights", title(Tabs.rows(popular.getListView(), 4), 0));

		// Adds a clip with 99999 views through the app's client; after the refresh the Popular
		// list must hold five rows with that clip first.
		HttpClient.getInstance(null).postRequest(ConfigurationManager.getConfig(videos).getVideosUrl("0"),
				Arrays.asList(new BasicNameValuePair("title", "New clip"), new BasicNameValuePair("views", "99999")));
		shadowOf(videos).clickMenuItem(android.view.Menu.FIRST);
		assertEquals("New clip", title(Tabs.rows(popular.getListView(), 5), 0));
	}

	@Test
	public void aPlaylistShowsInOneTab() throws Exception {
		TestServer.start();
		// hideTabs with a groupId gives a playlist view, which must have no Popular tab and two
		// videos under Recent.
		Intent intent = new Intent().putExtra(IntentExtras.get("hideTabs"), true).putExtra(IntentExtras.get("groupId"), "p1");
		Videos videos = start(intent);
		assertNull(Tabs.spec(videos, "Popular"));
		VideosList list = Tabs.open(videos, "Recent", VideosList.class);
		assertEquals("Harbour Lights", title(Tabs.rows(list.getListView(), 2), 1));
	}

	@Test
	public void aRowPlaysItsVideoAndOpensItsBuyLink() throws Exception {
		TestServer.start();
		VideosList popular = Tabs.open(start(null), "Popular", VideosList.class);
		ListAdapter rows = Tabs.rows(popular.getListView(), 4);
		View row = rows.getView(0, null, popular.getListView());
		row.findViewById(R.id.avatar).performClick();
		Intent play = Tabs.started();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/*", play.getType());
		assertTrue(play.getDataString().endsWith("media/v2.mp4"));
		row.findViewById(R.id.video_buy_button).performClick();
		assertEquals("http://store.example.com/v2", Tabs.started().getDataString());
	}

	@Test
	public void aRowsCommentBubbleListsTheVideosComments() throws Exception {
		TestServer.start();
		VideosList popular = Tabs.open(start(null), "Popular", VideosList.class);
		Tabs.rows(popular.getListView(), 4).getView(0, null, popular.getListView()).findViewById(R.id.comment_bubble_control).performClick();
		// The comment bubble only queues an intent, so the test builds CommentsReplies from that
		// intent itself.
		CommentsReplies comments = Robolectric.buildActivity(CommentsReplies.class, Tabs.started()).setup().get();
		ListAdapter rows = Tabs.rows(comments.getListView(), 2);
		assertEquals(0, comments.getListView().getHeaderViewsCount());
		assertEquals("Love this one", ((DataRow) rows.getItem(0)).getValue("body"));
		assertEquals("Play it in Oslo", ((DataRow) rows.getItem(1)).getValue("body"));
	}

	@Test
	public void aLockedVideoAsksForItsPurchaseAndUnlocksOncePaid() throws Exception {
		TestServer.start();
		VideosList popular = Tabs.open(start(null), "Popular", VideosList.class);
		ListAdapter rows = Tabs.rows(popular.getListView(), 4);
		// Row 2's avatar answers with the QR unlock toast.
		rows.getView(2, null, popular.getListView()).findViewById(R.id.avatar).performClick();
		assertEquals(popular.getString(R.string.video_unlock_qr), ShadowToast.getTextOfLatestToast());

		// Row 3 is locked behind a purchase: its buy button is hidden, and without payment a click
		// starts nothing and shows the unpaid toast.
		View locked = rows.getView(3, null, popular.getListView());
		assertEquals(View.GONE, locked.findViewById(R.id.video_buy_button).getVisibility());
		locked.findViewById(R.id.avatar).performClick();
		assertNull(Tabs.started());
		assertEquals(popular.getString(R.string.purchase_unpaid), ShadowToast.getTextOfLatestToast());

		// With paying on, the click completes the purchase, so the row rebuilt for position 3
		// shows its buy button and plays the v4 file.
		BillingService.setPaying(true);
		try {
			locked.findViewById(R.id.avatar).performClick();
			View unlocked = rows.getView(3, null, popular.getListView());
			assertEquals(View.VISIBLE, unlocked.findViewById(R.id.video_buy_button).getVisibility());
			unlocked.findViewById(R.id.avatar).performClick();
			assertTrue(Tabs.started().getDataString().endsWith("media/v4.mp4"));
		} finally {
			// BillingService's state is static, so paying and the video_v4 purchase are reset even
			// when an assert fails, or later tests would see the video as paid.
			BillingService.setPaying(false);
			BillingService.setPurchased("video_v4", false);
		}

		// a row that showed a QR-unlocked video, reused for a locked one, drops the QR icon
		VideosListAdapter adapter = (VideosListAdapter) (rows instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) rows).getWrappedAdapter() : rows);
		adapter.setItems(Arrays.asList(new DataRow(new JSONObject().put("id", "q").put("locked", "qr")), (DataRow) rows.getItem(2)));
		View qr = adapter.getView(0, null, popular.getListView());
		assertNotNull(qr.findViewById(R.id.lock_status_image).getBackground());
		// Passing qr as the convert view makes the adapter rebind that same view for the second
		// item, whose lock image must come back with no background.
		assertNull(adapter.getView(1, qr, popular.getListView()).findViewById(R.id.lock_status_image).getBackground());
	}

	@Test
	public void theFullscreenStyleOpensAPreviewThatPlays() throws Exception {
		TestServer.start();
		// The fullscreen preview style makes the list use VideosListAdapterEnhanced, as asserted
		// below.
		TestSettings.put("values", "MRMoviePreviewStyle", "MRMoviePreviewStyleFullscreen");
		VideosList recent = Tabs.open(start(null), "Recent", VideosList.class);
		ListAdapter rows = Tabs.rows(recent.getListView(), 4);
		assertTrue(rows instanceof VideosListAdapterEnhanced);
		View locked = rows.getView(0, null, recent.getListView());
		assertEquals(View.GONE, locked.findViewById(R.id.video_buy_button).getVisibility());
		// In this style row 0 is locked: its buy button is hidden, and a click opens no preview
		// dialog.
		locked.findViewById(R.id.avatar).performClick();
		assertNull(ShadowDialog.getLatestDialog());

		rows.getView(1, null, recent.getListView()).findViewById(R.id.avatar).performClick();
		Dialog preview = ShadowDialog.getLatestDialog();
		// Row 1 opens a preview dialog that is showing; clicking the first child of its content
		// view plays the v1 file.
		assertTrue(preview.isShowing());
		((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0).performClick();
		assertTrue(Tabs.started().getDataString().endsWith("media/v1.mp4"));
	}
}
