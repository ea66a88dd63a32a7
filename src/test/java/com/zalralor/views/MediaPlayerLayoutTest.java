package com.zalralor.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ViewFlipper;

import com.actionbarsherlock.R;
import com.zalralor.helpers.AppContext;
import com.zalralor.helpers.ConfigurationManager;
import com.zalralor.streaming.TestPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerLayoutTest {

	@Test
	public void withoutAMusicSectionOnlyTheTickerShows() throws Exception {
		TestPlayer.prepare();
		JSONObject settings = ReflectionHelpers.getField(ConfigurationManager.getConfig(AppContext.get()), "settings");
		JSONArray sections = settings.getJSONArray("sections");
		settings.put("sections", new JSONArray());
		try {
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			MediaPlayerLayout player = new MediaPlayerLayout(activity, null);
			activity.setContentView(player);
			player.reattach();

			assertEquals(View.GONE, player.findViewById(R.id.mediaplayer_container).getVisibility());
			assertEquals(View.GONE, player.findViewById(R.id.eq_wrapper).getVisibility());
			final ViewFlipper flipper = (ViewFlipper) player.findViewById(R.id.flipper);
			TestPlayer.await(() -> flipper.getCurrentView().getId() == R.id.recent_activity_container);
			player.cleanup();
		} finally {
			settings.put("sections", sections);
		}
	}
}
