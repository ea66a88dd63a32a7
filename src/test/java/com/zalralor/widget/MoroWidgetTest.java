/*
 * Runs the home-screen widget end to end under Robolectric. The provider places a widget, and the
 * update service renders the play controls and an activity feed into its RemoteViews. Taps on
 * those views produce service intents that tap() feeds back as new start commands, as the system
 * would. The WidgetHost shadow routes provider-wide updates to the placed widget so the test can
 * read its views. The music service from TestPlayer runs next to the widget, and play, next,
 * previous and pause are checked against it.
 */
package com.zalralor.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.actionbarsherlock.R;
import com.zalralor.app_1126.CommentsReplies;
import com.zalralor.constants.IntentExtras;
import com.zalralor.streaming.MediaPlayerService;
import com.zalralor.streaming.TestPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

/**
 * Installs WidgetHost for every AppWidgetManager in this test class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MoroWidgetTest.WidgetHost.class)
public class MoroWidgetTest {
	/**
	 * The host's part Robolectric lacks: an update for the provider goes to its widgets.
	 */
	@Implements(AppWidgetManager.class)
	public static class WidgetHost extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Passes a provider-wide update on to the per-id overload, so the widget that
			// createWidget registered shows it; without this, getViewFor keeps the first layout.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	private ServiceController<MediaPlayerService> player;
	private ServiceController<MoroWidgetUpdateService> widget;
	private ShadowAppWidgetManager manager;
	/**
	 * The id of the single widget placed in placeWidget; every view lookup goes through it.
	 */
	private int id;

	/**
	 * The widget placed and its service started by the provider, both feed loads done.
	 */
	@Before
	public void placeWidget() throws Exception {
		player = TestPlayer.start();
		manager = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		// Placing the widget makes the provider start the update service, whose intent
		// startedService() takes next.
		id = manager.createWidget(MoroWidgetProvider.class, R.layout.morowidget_provider);
		// This start uses start id 1, and tap() uses 2 for later commands.
		widget = Robolectric.buildService(MoroWidgetUpdateService.class, startedService()).create().startCommand(0, 1);
		// Waits for the three user-feed rows and for no DataAccess thread to be left running, so
		// no load finishes in the middle of a test.
		TestPlayer.await(() -> rows().getChildCount() == 3 && TestPlayer.noLoadsRunning());
	}

	@After
	public void removeWidget() {
		widget.destroy();
		player.destroy();
	}

	private static Intent startedService() {
		// Each call removes the next recorded service start, so every tap has to record exactly
		// one.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
	}

	/**
	 * Taps a button and hands its intent to the service, as the system would.
	 */
	private void tap(int viewId) {
		view(viewId).performClick();
		// The click's pending intent is recorded as a service start, then delivered to the already
		// created service as a new command.
		widget.withIntent(startedService()).startCommand(0, 2);
		// Runs the updates the service posted to the main looper, so the views reflect the command
		// before the next assertion.
		ShadowLooper.idleMainLooper();
	}

	private View view(int viewId) {
		// Reads the views last applied to the widget, fetched fresh on each call so they follow
		// every update.
		return manager.getViewFor(id).findViewById(viewId);
	}

	private String text(int viewId) {
		return ((TextView) view(viewId)).getText().toString();
	}

	private ViewGroup rows() {
		return (ViewGroup) view(R.id.activity_wrapper);
	}

	private String row(int position, int viewId) {
		return ((TextView) rows().getChildAt(position).findViewById(viewId)).getText().toString();
	}

	@Test
	public void showsTheControlsAndTheUserFeed() {
		assertEquals(View.VISIBLE, view(R.id.play_button).getVisibility());
		assertEquals(View.GONE, view(R.id.pause_button).getVisibility());
		assertEquals("User Activity", text(R.id.user_activity_button));
		assertEquals("Mara", row(0, R.id.nickname));
		assertEquals("See you in Lisbon!", row(0, R.id.activity_content));
		assertEquals("Best show of the year", row(1, R.id.activity_content));
		// The third row carries no nickname, so it renders as an empty string.
		assertEquals("", row(2, R.id.nickname));
	}

	@Test
	public void officialAndUserButtonsSwitchTheFeed() throws Exception {
		tap(R.id.official_activity_button);
		assertEquals(1, rows().getChildCount());
		assertEquals("Twelve cities this summer", row(0, R.id.activity_content));

		// a refresh lands on the user feed and marks its tab
		tap(R.id.refresh_button);
		// The refresh reloads the feed, so the test waits again for three rows and for loading to
		// stop.
		TestPlayer.await(() -> rows().getChildCount() == 3 && TestPlayer.noLoadsRunning());
		// After the refresh the user tab's text colour differs from the official tab's; the two
		// exact values are what mark which tab is selected.
		assertEquals(0xFFFFFFFF, ((TextView) view(R.id.user_activity_button)).getCurrentTextColor());
		assertEquals(0xBDBDBDBD, ((TextView) view(R.id.official_activity_button)).getCurrentTextColor());
		tap(R.id.official_activity_button);

		// Switching back shows the user feed again without waiting, which implies it is still held
		// from the earlier load.
		tap(R.id.user_activity_button);
		assertEquals(3, rows().getChildCount());
		assertEquals("See you in Lisbon!", row(0, R.id.activity_content));
	}

	@Test
	public void playNextAndPreviousDriveTheMusicService() throws Exception {
		final MediaPlayerService music = player.get();
		tap(R.id.play_button);
		// Waits for playback and the title together, since the title updates separately from the
		// service's state.
		TestPlayer.await(() -> music.isPlaying() && "Tidewater".equals(text(R.id.track_title)));
		assertEquals(View.VISIBLE, view(R.id.pause_button).getVisibility());

		tap(R.id.next_button);
		// Next moves to the second sample track, and previous returns to the first.
		TestPlayer.await(() -> music.isPlaying() && "Harbour Lights".equals(text(R.id.track_title)));
		tap(R.id.prev_button);
		TestPlayer.await(() -> music.isPlaying() && "Tidewater".equals(text(R.id.track_title)));

		tap(R.id.pause_button);
		// After pause, the play button is shown again in place of the pause button.
		TestPlayer.await(() -> !music.isPlaying());
		assertEquals(View.VISIBLE, view(R.id.play_button).getVisibility());
	}

	@Test
	public void aRowOpensItsScreen() {
		rows().getChildAt(0).findViewById(R.id.activity_content).performClick();
		// The row's tap starts the activity from the application context, so the application's
		// shadow records it rather than the update service.
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CommentsReplies.class.getName(), opened.getComponent().getClassName());
		assertEquals("11", opened.getStringExtra(IntentExtras.get("guid")));
	}
}
