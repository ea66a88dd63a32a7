package com.zalralor.streaming;

import com.zalralor.constants.MediaPlayerStates;

/**
 * Told by MediaPlayerService, on the UI thread, of the player's state, its progress while playing
 * and changes of the network.
 */
public interface MediaPlayerObserver {
	public void handleStateChanged(MediaPlayerStates state);

	/**
	 * Called right after handleStateChanged(state) on every change.
	 */
	public void handleStateChanged();

	public void handleNetworkModeChange(boolean isNetworkUp);

	/**
	 * @param progress percent of the track played
	 * @param time the elapsed time, "m:ss"
	 */
	public void handleProgressChanged(int progress, String time);

	/**
	 * Each tick calls all three progress overloads, in the order declared.
	 */
	public void handleProgressChanged(int progress);

	public void handleProgressChanged();
}
