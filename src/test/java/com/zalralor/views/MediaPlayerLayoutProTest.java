/*
 * Tests MediaPlayerLayoutPro against a MediaPlayerService that runs on the sample tracks through
 * Robolectric's media player. setUp creates the service first and then builds the layout in a bare
 * Activity; tearDown cleans the layout up before destroying the service. The tests cover the title
 * following playback and skips, a tap opening MusicPreview for the current track, and the
 * recent-updates ticker showing the server's updates.
 */
package com.zalralor.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.actionbarsherlock.R;
import com.zalralor.app_1126.MusicPreview;
import com.zalralor.constants.IntentExtras;
import com.zalralor.constants.MediaPlayerStates;
import com.zalralor.streaming.MediaPlayerService;
import com.zalralor.streaming.TestPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerLayoutProTest {
	private ServiceController<MediaPlayerService> controller;
	private MediaPlayerService service;
	private Activity activity;
	private MediaPlayerLayoutPro player;

	@Before
	public void setUp() throws Exception {
		// The service is only created here, not started; each test starts playback itself.
		controller = TestPlayer.start();
		service = controller.get();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Built with null attributes, the layout takes its defaults.
		player = new MediaPlayerLayoutPro(activity, null);
		activity.setContentView(player);
	}

	@After
	public void tearDown() {
		// Cleans up the layout before the service is destroyed, so each test begins with a fresh
		// service.
		player.cleanup();
		controller.destroy();
	}

	private String text(int id) {
		return ((TextView) player.findViewById(id)).getText().toString();
	}

	@Test
	public void theTitleFollowsTheService() throws Exception {
		// Attaching starts playback; the test waits for that before reading the first track's
		// title.
		player.attach();
		TestPlayer.await(service::isPlaying);
		assertEquals("Tidewater", text(R.id.song_title));

		player.findViewById(R.id.button_next).performClick();
		TestPlayer.await(service::isPlaying);
		assertEquals("Harbour Lights", text(R.id.song_title));

		// The play button toggles, so a tap while playing pauses the service and the title stays
		// on the current track.
		player.findViewById(R.id.button_play).performClick();
		assertEquals(MediaPlayerStates.PAUSED, service.getPlayerState());
		assertEquals("Harbour Lights", text(R.id.song_title));
	}

	@Test
	public void aTapOnThePlayerOpensMusicPreviewForTheCurrentTrack() throws Exception {
		// Playback starts on the service directly, so the preview must take the current track from
		// the service, not from the layout's own actions.
		service.startStreaming();
		TestPlayer.await(service::isPlaying);
		// The tap carries the current track's guid to MusicPreview, whose details then load
		// asynchronously.
		player.findViewById(R.id.mediaplayer_container).performClick();

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("tr1", intent.getStringExtra(IntentExtras.get("guid")));
		final MusicPreview preview = Robolectric.buildActivity(MusicPreview.class, intent).setup().get();
		TestPlayer.await(() -> "Tidewater".equals(((TextView) preview.findViewById(R.id.track_title)).getText().toString()));
		assertEquals("Zalralor", ((TextView) preview.findViewById(R.id.artist_name)).getText().toString());
	}

	/**
	 * The host's part: Robolectric's window never becomes visible, which the flipper waits for,
	 * and its flipper flips without animations, so the test runs the outgoing one, on whose start
	 * the ticker fills the incoming line.
	 */
	@Test
	public void theTickerShowsTheServersUpdates() throws Exception {
		// Opens the recent panel that holds the ticker.
		player.findViewById(R.id.recent_player).performClick();
		// Sends the visibility change by hand, because the flipper starts flipping only once its
		// window is visible.
		activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
		final ViewFlipper ticker = (ViewFlipper) player.findViewById(R.id.flipper_recent);
		// Waits for the first flip to the incoming line at index 1.
		TestPlayer.await(() -> ticker.getDisplayedChild() == 1);

		// Uses the current uptime as the transformation time so the animation counts as started
		// now.
		ticker.getOutAnimation().getTransformation(SystemClock.uptimeMillis(), new Transformation());
		assertEquals("New single out on Friday", ((TextView) ticker.getCurrentView()).getText().toString());
	}
}
