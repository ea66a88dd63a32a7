package com.zalralor.views;

import android.content.Context;
import android.util.AttributeSet;

import com.actionbarsherlock.R;
import com.zalralor.app_1126.home.AbstractHome;
import com.zalralor.constants.AppSections;
import com.zalralor.constants.MediaPlayerStates;
import com.zalralor.helpers.ConfigurationManager;
import com.zalralor.streaming.MediaPlayerService;

/**
 * The player bar of Home, Categories, Tour and Videos. Without a music section in the settings
 * only the updates ticker shows.
 */
public class MediaPlayerLayout extends MediaPlayerLayoutPro {

	public MediaPlayerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!ConfigurationManager.getConfig(context).hasSection(AppSections.MUSIC)) {
			findViewById(R.id.mediaplayer_container).setVisibility(GONE);
			findViewById(R.id.eq_wrapper).setVisibility(GONE);
			findViewById(R.id.recent_loading_container).setVisibility(VISIBLE);
		}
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
		if (startIdle || service == null || service.getPlayerState() != MediaPlayerStates.IDLE) {
			attach();
		} else {
			setVisibility(VISIBLE);
			MediaPlayerService.registerObserver(this);
		}
	}
}
