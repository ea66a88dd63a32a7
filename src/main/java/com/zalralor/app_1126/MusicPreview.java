/*
 * Loads every track through MediaPlayerService on a background thread and picks those whose guid
 * matches the guid extra. It fills the title, artist and album views on the UI thread.
 */
package com.zalralor.app_1126;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.zalralor.constants.IntentExtras;
import com.zalralor.factory.ThreadFactory;
import com.zalralor.helpers.Logger;
import com.zalralor.models.DataRow;
import com.zalralor.streaming.MediaPlayerService;

/**
 * Shows the track named by the guid extra: its title, artist and album, from the server's
 * tracks.
 */
public class MusicPreview extends Activity {
	public static final String TAG = MusicPreview.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_preview);

		final String guid = getIntent().getStringExtra(IntentExtras.get("guid"));
		ThreadFactory.newThread(new Runnable() {
			public void run() {
				try {
					for (final DataRow track : MediaPlayerService.loadTracks(MusicPreview.this)) {
						// Without a guid extra this throws, and the catch only logs it, so nothing
						// is shown.
						if (guid.equals(track.getValue("guid"))) {
							// Each match posts its own update, so when tracks share a guid the
							// last match's values are the ones that stay.
							runOnUiThread(new Runnable() {
								public void run() {
									show(track);
								}
							});
						}
					}
				} catch (Exception e) {
					Logger.loge(TAG, e.toString());
				}
			}
		}, TAG + "->onCreate()").start();
	}

	private void show(DataRow track) {
		((TextView) findViewById(R.id.track_title)).setText(track.getValue("title"));
		((TextView) findViewById(R.id.artist_name)).setText(track.getValue("artist"));
		((TextView) findViewById(R.id.album_name)).setText(track.getValue("album"));
	}
}
