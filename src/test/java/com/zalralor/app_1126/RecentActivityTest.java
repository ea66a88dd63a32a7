/*
 * Builds RecentActivity after TestPlayer.prepare and waits until its list gets an adapter. It
 * checks the item count and the summary of the first two items, then clicks the first row and
 * reads the activity that click started.
 */
package com.zalralor.app_1126;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.zalralor.streaming.TestPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RecentActivityTest {

	@Test
	public void listsTheServersItemsAndARowOpensItsLink() throws Exception {
		TestPlayer.prepare();
		RecentActivity activity = Robolectric.buildActivity(RecentActivity.class).setup().get();
		final ListView list = activity.getListView();
		TestPlayer.await(() -> list.getAdapter() != null);

		assertEquals(4, list.getAdapter().getCount());
		// Items are maps, so each summary is read by its key.
		assertEquals("Tour dates announced", ((Map<?, ?>) list.getAdapter().getItem(0)).get("summary"));
		assertEquals("Mara wrote on the wall", ((Map<?, ?>) list.getAdapter().getItem(1)).get("summary"));

		shadowOf(list).performItemClick(0);
		// Robolectric records started intents instead of launching them; this pops the one the row
		// click queued.
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.zalralor.app_1126.Tour", opened.getComponent().getClassName());
	}
}
