/*
 * Robolectric tests of the fan wall in its "simple" and "bubbles" styles against the replacement
 * server. open() builds the activity chain: FanWall, then FanWallActivity with the wall as parent,
 * then the date tab's list activity with the tab host as parent. The tests cover paging, a failed
 * page, a page that arrives after the list closed, posting on a full and an empty wall, and the
 * screens a row, a thumbnail and an avatar open.
 */
package com.zalralor.app_1126;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.zalralor.TestServer;
import com.zalralor.TestSettings;
import com.zalralor.helpers.ConfigurationManager;
import com.zalralor.helpers.HttpClient;
import com.zalralor.models.DataRow;
import com.zalralor.streaming.TestPlayer;
import com.zalralor.views.ThreadedImageView;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class FanWallTest {
	private FanWall wall;
	private FanWallActivity host;
	private FanWallListAbstract list;

	/**
	 * The sample server with no fan wall comments when empty, and the wall in style, showing
	 * its date tab's list (the test doing the tab hosts' part).
	 */
	private void open(String style, boolean empty) throws Exception {
		// Settings are changed after TestServer.start(), which resets them, and before FanWall is
		// built, so the wall reads the style.
		TestServer.start();
		TestSettings.put("values", "kFanWallStyle", style);
		// Posting type fanwall to the comment url's /delete path leaves the server with no fan
		// wall comments.
		if (empty) HttpClient.getInstance(null).postRequest(conf().getCommentPostUrl() + "/delete",
				Collections.singletonList(new BasicNameValuePair("type", "fanwall")));
		wall = Robolectric.buildActivity(FanWall.class).setup().get();
		host = start(FanWallActivity.class, new Intent(), wall);
		TabHost tabs = host.getTabHost();
		// Tab 1 is the date tab. Its content is an intent whose activity the test starts itself,
		// as a tab host would.
		tabs.setCurrentTab(1);
		Intent intent = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
		list = (FanWallListAbstract) start(Class.forName(intent.getComponent().getClassName()), intent, host);
		// Makes the list the host's current activity, as switching tabs would.
		shadowOf(host).setCurrentActivity(list);
		// An empty wall has no rows to wait for.
		if (!empty) TestPlayer.await(() -> list.listAdapter.getCount() > 0);
	}

	@SuppressWarnings("unchecked")
	private static <T extends android.app.Activity> T start(Class<?> type, Intent intent, android.app.Activity parent) {
		ActivityController<T> controller = Robolectric.buildActivity((Class<T>) type, intent);
		// The parent is set before setup, so the activity already has it while it is created.
		if (parent != null) shadowOf(controller.get()).setParent(parent);
		return controller.setup().get();
	}

	private static ConfigurationManager conf() {
		return ConfigurationManager.getConfig(RuntimeEnvironment.getApplication());
	}

	private String body(int position) {
		return ((DataRow) list.listAdapter.getItem(position)).getValue("body");
	}

	private static Intent started() {
		// Takes the next activity any screen started, and so consumes it.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void showsTheFirstPageInBothStyles() throws Exception {
		for (String style : new String[] { "simple", "bubbles" }) {
			open(style, false);
			assertEquals(style.equals("bubbles") ? FanWallListBubbles.class : FanWallListSimple.class, list.getClass());
			// Both styles show the same first page of 5 comments, and getView builds row 0 to
			// check its author.
			assertEquals(5, list.listAdapter.getCount());
			assertEquals("See you in Lisbon!", body(0));
			View row = list.listAdapter.getView(0, null, list.getListView());
			assertEquals("Mara", ((TextView) row.findViewById(R.id.title)).getText().toString());
		}
	}

	@Test
	public void moreAppendsTheNextPage() throws Exception {
		open("simple", false);
		assertEquals(View.VISIBLE, list.footerView.getVisibility());
		View more = list.footerView.findViewById(R.id.footer_button);
		// a page that fails leaves the comments in sight, and the next tap asks for it again
		TestSettings.failRequests(true);
		more.performClick();
		// The button is enabled again once the failed load ends; after that, requests go back to
		// the server.
		TestPlayer.await(more::isEnabled);
		TestSettings.failRequests(false);
		assertEquals(5, list.listAdapter.getCount());
		// The 5 comments stay and the empty wall's post button does not appear.
		assertNull(list.findViewById(R.id.post_button));
		more.performClick();
		// The second tap loads the next page, which adds one comment.
		TestPlayer.await(() -> list.listAdapter.getCount() == 6);
		assertEquals("Great new video", body(5));
	}

	@Test
	public void aPageThatArrivesAfterTheListClosedIsDropped() throws Exception {
		open("simple", false);
		final AtomicReference<Throwable> thrown = new AtomicReference<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Records any exception left uncaught on the load's thread, so the test can assert there
		// was none.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.set(e));
		try {
			list.footerView.findViewById(R.id.footer_button).performClick();
			// Destroys the list while its load may still run, then waits until no loads run.
			list.onDestroy();
			TestPlayer.await(TestPlayer::noLoadsRunning);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		assertNull(thrown.get());
	}

	@Test
	public void aPostedCommentShowsAfterTheRefresh() throws Exception {
		open("simple", false);
		// Runs the wall's comment action, which shows a dialog whose view is the text field.
		wall.getOnCommentClickListener().execute();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText("Hello wall");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// After posting, the refreshed list shows the new comment first, tagged with this device's
		// id.
		TestPlayer.await(() -> "Hello wall".equals(body(0)));
		assertEquals(conf().getDeviceId(), ((DataRow) list.listAdapter.getItem(0)).getValue("device_id"));
	}

	@Test
	public void anEmptyWallOffersToPostAndShowsThePostedComment() throws Exception {
		open("simple", true);
		// The post button appears once the empty list has loaded.
		TestPlayer.await(() -> list.findViewById(R.id.post_button) != null);
		list.findViewById(R.id.post_button).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((EditText) shadowOf(dialog).getView()).setText("First!");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Waits for an adapter with more than one row, then expects the posted comment first and
		// its row to open CommentsReplies.
		TestPlayer.await(() -> list.getListView().getAdapter() != null && list.getListView().getAdapter().getCount() > 1);
		assertEquals("First!", ((DataRow) list.getListView().getAdapter().getItem(0)).getValue("body"));
		shadowOf(list.getListView()).performItemClick(0);
		assertEquals(CommentsReplies.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void aRowAThumbnailAndAnAvatarOpenTheirScreens() throws Exception {
		open("bubbles", false);
		shadowOf(list.getListView()).performItemClick(2);
		final CommentsReplies replies = start(CommentsReplies.class, started(), null);
		// Row 2 opens CommentsReplies, which shows the comment's body and lists its reply in row
		// 1.
		TestPlayer.await(() -> replies.getListView().getAdapter().getCount() == 2);
		assertEquals("Play the old songs", ((TextView) replies.findViewById(R.id.body)).getText().toString());
		assertEquals("Agreed!", ((DataRow) replies.getListView().getAdapter().getItem(1)).getValue("body"));

		View row = list.listAdapter.getView(0, null, list.getListView());
		// The thumbnail opens ImagePreview: its ThreadedImageView must get a bitmap, and its
		// caption is the comment's body.
		row.findViewById(R.id.detail_avatar).performClick();
		ImagePreview preview = start(ImagePreview.class, started(), null);
		ViewGroup layout = (ViewGroup) ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0);
		TestPlayer.await(() -> ((ThreadedImageView) layout.getChildAt(0)).getBitmap() != null);
		assertEquals("See you in Lisbon!", ((TextView) layout.getChildAt(1)).getText().toString());

		// The avatar opens UserProfile, which must show the author's name and, once loaded, the
		// profile text.
		row.findViewById(R.id.avatar).performClick();
		final UserProfile profile = start(UserProfile.class, started(), null);
		TestPlayer.await(() -> "Lisbon".equals(((TextView) profile.findViewById(R.id.body)).getText().toString()));
		assertEquals("Mara", ((TextView) profile.findViewById(R.id.title)).getText().toString());
	}
}
