package com.zalralor.streaming;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;

import com.zalralor.cache.DataAccess;
import com.zalralor.constants.MediaPlayerStates;
import com.zalralor.factory.ThreadFactory;
import com.zalralor.helpers.ConfigurationManager;
import com.zalralor.helpers.Logger;
import com.zalralor.helpers.PreferenceManager;
import com.zalralor.helpers.Utils;
import com.zalralor.models.DataRow;
import com.zalralor.views.MediaPlayerLayoutPro;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Plays the music section's tracks from the server, one after another, and tells the registered
 * observers, on the UI thread, of its state, of its progress each second while playing and of
 * network changes. The running service is getInstance().
 */
public class MediaPlayerService extends Service
	implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	public static final String TAG = MediaPlayerService.class.getName();

	private static MediaPlayerService instance;
	/**
	 * Static and copy-on-write, so observers can register while no service runs. An observer can
	 * also unregister during a notification without breaking the loop.
	 */
	private static final Set<MediaPlayerObserver> observers = new CopyOnWriteArraySet<MediaPlayerObserver>();

	/**
	 * Made on the main thread, where the service is created, so every post and tick runs on the UI
	 * thread.
	 */
	private final Handler handler = new Handler();
	private MediaPlayer player;
	private List<DataRow> tracks;
	private int current;
	private MediaPlayerStates state = MediaPlayerStates.IDLE;
	private boolean networkUp;

	private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a real change is passed on; a broadcast repeating the known state is dropped.
			if (networkUp != Utils.isNetworkUp()) {
				networkUp = !networkUp;
				for (MediaPlayerObserver o : observers) o.handleNetworkModeChange(networkUp);
			}
		}
	};

	private final Runnable progressTick = new Runnable() {
		@Override
		public void run() {
			// Ends the chain once the player leaves PLAYING.
			if (state != MediaPlayerStates.PLAYING) return;
			int progress = getProgress();
			String time = getElapsedTime();
			for (MediaPlayerObserver o : observers) {
				o.handleProgressChanged(progress, time);
				o.handleProgressChanged(progress);
				o.handleProgressChanged();
			}
			// Re-arms itself every second for as long as the player is playing.
			handler.postDelayed(this, 1000);
		}
	};

	/**
	 * The running service, or null when none runs.
	 */
	public static MediaPlayerService getInstance() {
		return instance;
	}

	public static void registerObserver(MediaPlayerObserver observer) {
		observers.add(observer);
	}

	public static void unRegisterObserver(MediaPlayerObserver observer) {
		observers.remove(observer);
	}

	/**
	 * The music section's tracks (guid, title, artist, album, url) from the server.
	 */
	public static List<DataRow> loadTracks(Context context) throws Exception {
		return DataAccess.getRows(ConfigurationManager.getConfig(context).getMusicUrl());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance is non-null from here until onDestroy.
		instance = this;
		networkUp = Utils.isNetworkUp();
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		// The player bars attached while no service ran take it up now; with music off at startup
		// they stay registered and the service waits for play.
		boolean musicAtStartup = new PreferenceManager().getBooleanPreference("is_music_at_startup");
		for (MediaPlayerObserver o : observers) {
			if (musicAtStartup && o instanceof MediaPlayerLayoutPro) ((MediaPlayerLayoutPro) o).attach();
		}
	}

	@Override
	public void onDestroy() {
		// Releases the player and tells observers DESTROYED before the receiver and instance go.
		// Passing false avoids calling stopSelf again.
		destroy(false);
		unregisterReceiver(networkReceiver);
		instance = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public boolean isPlaying() {
		return state == MediaPlayerStates.PLAYING;
	}

	public MediaPlayerStates getPlayerState() {
		return state;
	}

	/**
	 * Plays the current track, the first at the start; the tracks are loaded first if need be.
	 */
	public void startStreaming() {
		// Tracks once loaded are kept, so later calls replay the current one without fetching.
		if (tracks != null) {
			play(current);
			return;
		}
		setState(MediaPlayerStates.LOADING);
		ThreadFactory.newThread(new Runnable() {
			public void run() {
				List<DataRow> rows = null;
				try {
					rows = loadTracks(MediaPlayerService.this);
				} catch (Exception e) {
					Logger.loge(TAG, e.toString());
				}
				final List<DataRow> loaded = rows;
				// The result is handed to the UI thread, so tracks and state change only there.
				handler.post(new Runnable() {
					public void run() {
						// A failed or empty load leaves tracks null, so the next startStreaming
						// fetches again.
						if (Utils.isEmpty(loaded)) {
							setState(MediaPlayerStates.IDLE);
						} else {
							tracks = loaded;
							play(0);
						}
					}
				});
			}
		}, TAG + "->startStreaming()").start();
	}

	public void pause() {
		if (isPlaying()) {
			// pause and resume act only in the matching state, so calls out of turn do nothing.
			player.pause();
			setState(MediaPlayerStates.PAUSED);
		}
	}

	public void resume() {
		if (state == MediaPlayerStates.PAUSED) {
			player.start();
			setState(MediaPlayerStates.PLAYING);
		}
	}

	public void playNextItem() {
		if (tracks == null) startStreaming();
		else play((current + 1) % tracks.size());
	}

	public void playPrevItem() {
		if (tracks == null) startStreaming();
		else play((current + tracks.size() - 1) % tracks.size());
	}

	/**
	 * Stops and releases the player; startStreaming plays again.
	 * 
	 * @param stopService whether the service stops too
	 */
	public void destroy(boolean stopService) {
		if (player != null) {
			player.release();
			// Nulled so the next play makes a new player.
			player = null;
		}
		// Through setState, DESTROYED also cancels the pending progress tick.
		setState(MediaPlayerStates.DESTROYED);
		if (stopService) stopSelf();
	}

	/**
	 * The track playing or paused, or last played; null before the tracks are loaded.
	 */
	public DataRow getCurrentPlayingItem() {
		// current survives destroy, so this is the last track played.
		return tracks == null ? null : tracks.get(current);
	}

	/**
	 * Percent of the current track played.
	 */
	public int getProgress() {
		// The position and duration are read only while a track is prepared; otherwise the result
		// is 0.
		int duration = hasTrack() ? player.getDuration() : 0;
		// Multiplied in long so long tracks cannot overflow: 90000 ms of 180000 gives 50.
		return duration > 0 ? (int) (player.getCurrentPosition() * 100L / duration) : 0;
	}

	public String getElapsedTime() {
		int seconds = hasTrack() ? player.getCurrentPosition() / 1000 : 0;
		// Seconds only, so 75 gives "1:15". Minutes are not wrapped into hours.
		return String.format("%d:%02d", seconds / 60, seconds % 60);
	}

	private boolean hasTrack() {
		return state == MediaPlayerStates.PLAYING || state == MediaPlayerStates.PAUSED;
	}

	private void play(int index) {
		// Set before preparing, so getCurrentPlayingItem names the track while it loads or after
		// it fails to start.
		current = index;
		setState(MediaPlayerStates.LOADING);
		try {
			if (player == null) {
				player = new MediaPlayer();
				player.setOnPreparedListener(this);
				player.setOnCompletionListener(this);
				player.setOnErrorListener(this);
			}
			// reset returns the reused player to idle, which setDataSource requires.
			player.reset();
			player.setDataSource(tracks.get(index).getValue("url"));
			// onPrepared starts playback and onError falls back to IDLE.
			player.prepareAsync();
		} catch (Exception e) {
			Logger.loge(TAG, e.toString());
			setState(MediaPlayerStates.IDLE);
		}
	}

	private void setState(MediaPlayerStates newState) {
		state = newState;
		// Every change cancels the pending tick and only PLAYING re-arms it, so at most one tick
		// is ever queued.
		handler.removeCallbacks(progressTick);
		if (isPlaying()) handler.postDelayed(progressTick, 1000);
		for (MediaPlayerObserver o : observers) {
			// The field is already set, so an observer reading getPlayerState sees the new state.
			o.handleStateChanged(newState);
			o.handleStateChanged();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		setState(MediaPlayerStates.PLAYING);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Observers see COMPLETED before playNextItem moves on to LOADING.
		setState(MediaPlayerStates.COMPLETED);
		playNextItem();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Logger.loge(TAG, "MediaPlayer error " + what + "/" + extra);
		setState(MediaPlayerStates.IDLE);
		// Returning true marks the error handled, so MediaPlayer does not call onCompletion after
		// it.
		return true;
	}
}
