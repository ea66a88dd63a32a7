package com.zalralor.views;

import android.content.Context;
import android.util.AttributeSet;

import com.zalralor.app_1126.home.AbstractHome;
import com.zalralor.constants.MediaPlayerStates;
import com.zalralor.streaming.MediaPlayerService;

/**
 * The player bar of Home, Categories, Tour and Videos.
 */
public class MediaPlayerLayout extends MediaPlayerLayoutPro {

	public MediaPlayerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Follows the service again, leaving an idle one for the play button.
	 */
	public void reattach() {
		reattach(false);
	}

	/**
	 * Follows the service again: shows its state and registers for its changes.
	 * 
	 * @param startIdle whether an idle service starts streaming, as attach() does
	 */
	public void reattach(boolean startIdle) {
		MediaPlayerService service = AbstractHome.getMediaStreamer();
		// attach() runs unless an idle service exists and startIdle is false; no service at all
		// counts as attach.
		if (startIdle || service == null || service.getPlayerState() != MediaPlayerStates.IDLE) {
			attach();
		} else {
			// The bar then only shows and listens, waiting for play.
			setVisibility(VISIBLE);
			MediaPlayerService.registerObserver(this);
		}
	}
}
