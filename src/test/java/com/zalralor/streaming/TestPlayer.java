package com.zalralor.streaming;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.zalralor.TestServer;
import com.zalralor.helpers.AppContext;
import com.zalralor.models.DataRow;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The music service on the sample tracks, Robolectric's media player standing in for the device
 * (each track a minute long).
 */
public final class TestPlayer {

	/**
	 * The sample server, the app's context and the user's player settings on.
	 */
	public static void prepare() throws Exception {
		TestServer.start();
		AppContext.set(RuntimeEnvironment.getApplication());
		// commit, not apply, so the settings are written before a service reads them.
		PreferenceManager.getDefaultSharedPreferences(AppContext.get()).edit()
				.putBoolean("is_music_at_startup", true).putBoolean("is_player_include", true).commit();
	}

	/**
	 * The tracks are registered before the service is created.
	 */
	public static ServiceController<MediaPlayerService> start() throws Exception {
		tracks();
		return Robolectric.buildService(MediaPlayerService.class).create();
	}

	/**
	 * prepare(), and the sample tracks known to Robolectric's media player.
	 */
	public static void tracks() throws Exception {
		prepare();
		for (DataRow track : MediaPlayerService.loadTracks(AppContext.get())) {
			// MediaInfo(60000, 100): a 60000 ms track that takes 100 ms to prepare. Without it,
			// Robolectric's player rejects the source in setDataSource.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.getValue("url")), new ShadowMediaPlayer.MediaInfo(60000, 100));
		}
	}

	/**
	 * The host's part, as a device does it after the screen is up: creates the music service from
	 * the start intent that the screen recorded.
	 */
	public static ServiceController<MediaPlayerService> startRecorded() {
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals(MediaPlayerService.class.getName())) {
				// Flags 0, start id 1.
				return Robolectric.buildService(MediaPlayerService.class, intent).create().startCommand(0, 1);
			}
		}
		throw new AssertionError("The music service was not started");
	}

	/**
	 * Whether no DataAccess load is running.
	 */
	public static boolean noLoadsRunning() {
		// Counts only on the load threads having "getData()" in their name. Threads named
		// otherwise are never seen, and this stays true.
		return Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().contains("getData()"));
	}

	/**
	 * Runs the main looper, its clock moving on, until condition holds: at most ten seconds.
	 */
	public static void await(Callable<Boolean> condition) throws Exception {
		// Up to 100 rounds, each sleeping 20 ms and moving the main clock 100 ms: about 2 s of
		// real time and 10 s of looper time.
		for (int i = 0; i < 100 && !condition.call(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		// Fails the test if the condition still does not hold after the last round.
		assertTrue(condition.call());
	}

	private TestPlayer() { }
}
