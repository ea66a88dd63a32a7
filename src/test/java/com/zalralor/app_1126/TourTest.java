/*
 * Tests the Tour screen's Upcoming Shows and Past Shows tabs under Robolectric. The start helper
 * builds Tour with its title extra and waits until the Past Shows spec exists. The first test
 * checks row fields and the links that rows open. The second makes requests fail, then uses the
 * refresh menu item to recover and to pick up a show posted to the server.
 */
package com.zalralor.app_1126;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zalralor.TestServer;
import com.zalralor.TestSettings;
import com.zalralor.constants.IntentExtras;
import com.zalralor.helpers.ConfigurationManager;
import com.zalralor.helpers.HttpClient;
import com.zalralor.streaming.TestPlayer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TourTest {

	private Tour start() throws Exception {
		TestServer.start();
		final Tour tour = open();
		// Waiting for the Past Shows spec holds the test until the screen has built its tabs.
		TestPlayer.await(() -> Tabs.spec(tour, "Past Shows") != null);
		return tour;
	}

	private static Tour open() {
		// The launcher always passes the section's title.
		Intent intent = new Intent().putExtra(IntentExtras.get("title"), "Tour");
		return Robolectric.buildActivity(Tour.class, intent).setup().get();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void tabsShowUpcomingAndPastShowsAndAShowOpensItsLink() throws Exception {
		Tour tour = start();
		TourList upcoming = Tabs.open(tour, "Upcoming Shows", TourList.class);
		ListAdapter rows = Tabs.rows(upcoming.getListView(), 2);
		View row = rows.getView(0, null, upcoming.getListView());
		assertEquals("2027-06-12", text(row, R.id.date));
		assertEquals("Coliseu", text(row, R.id.venue));
		assertEquals("Lisbon, PT", text(row, R.id.place));

		shadowOf(upcoming.getListView()).performItemClick(0);
		Intent link = Tabs.started();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://tickets.example.com/t1", link.getDataString());
		// The second upcoming show opens no link, so no intent is queued.
		shadowOf(upcoming.getListView()).performItemClick(1);
		assertNull(Tabs.started());

		TourList past = Tabs.open(tour, "Past Shows", TourList.class);
		assertEquals("Sentrum Scene", text(Tabs.rows(past.getListView(), 1).getView(0, null, past.getListView()), R.id.venue));
	}

	@Test
	public void refreshRetriesAFailedLoadAndReloadsTheShows() throws Exception {
		TestServer.start();
		TestSettings.failRequests(true);
		final Tour tour = open();
		// The large progress view hides once the failed load has finished, and only then are
		// requests let through again.
		TestPlayer.await(() -> tour.findViewById(R.id.progress_component_large).getVisibility() == View.GONE);
		TestSettings.failRequests(false);
		// Menu.FIRST is the refresh item here; after a successful load the tab specs appear.
		shadowOf(tour).clickMenuItem(android.view.Menu.FIRST);
		TestPlayer.await(() -> Tabs.spec(tour, "Past Shows") != null);

		List<NameValuePair> show = Arrays.asList(new BasicNameValuePair("date", "2028-01-01"),
				new BasicNameValuePair("venue", "Paradiso"), new BasicNameValuePair("place", "Amsterdam, NL"));
		// Posts the new show through the app's own client to the tours URL built for "0".
		HttpClient.getInstance(null).postRequest(ConfigurationManager.getConfig(tour).getToursUrl("0"), show);

		shadowOf(tour).clickMenuItem(android.view.Menu.FIRST);
		// The two upcoming shows loaded before, plus the one just posted, make three.
		TestPlayer.await(() -> tour.getTourDataModel().getFutureShows().size() == 3);
		TourList upcoming = Tabs.open(tour, "Upcoming Shows", TourList.class);
		Tabs.rows(upcoming.getListView(), 3);
	}
}
