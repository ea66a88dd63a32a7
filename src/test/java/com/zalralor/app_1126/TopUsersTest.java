/*
 * Drives the TopUsers tabs under Robolectric. Each test opens a filter tab as a child activity
 * through the open helper and waits for its rows. It then checks row text, paging through the
 * footer button, and what a row click starts when online and when offline.
 */
package com.zalralor.app_1126;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zalralor.TestServer;
import com.zalralor.constants.IntentExtras;
import com.zalralor.models.DataRow;
import com.zalralor.streaming.TestPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TopUsersTest {

	/**
	 * Builds a fresh TopUsers screen on each call. The wait for the This month spec holds until
	 * the tabs exist, after which the tab named by tab can be opened.
	 */
	private TopUsersList open(String tab) throws Exception {
		TestServer.start();
		final TopUsers screen = Robolectric.buildActivity(TopUsers.class).setup().get();
		TestPlayer.await(() -> Tabs.spec(screen, "This month") != null);
		return Tabs.open(screen, tab, TopUsersList.class);
	}

	@Test
	public void eachFilterTabShowsItsUsersAndMoreAppendsTheNextPage() throws Exception {
		TopUsersList all = open("All time");
		ListAdapter rows = Tabs.rows(all.getListView(), 5);
		View row = rows.getView(0, null, all.getListView());
		assertEquals("1", ((TextView) row.findViewById(R.id.position)).getText().toString());
		assertEquals("Mara", ((TextView) row.findViewById(R.id.nickname)).getText().toString());
		assertEquals("1520 points", ((TextView) row.findViewById(R.id.total)).getText().toString());

		// The footer button asks for the next page, so the count must grow from five to six, with
		// the new user at index 5.
		all.findViewById(R.id.footer_button).performClick();
		rows = Tabs.rows(all.getListView(), 6);
		assertEquals("Rui", ((DataRow) rows.getItem(5)).getValue("nickname"));

		TopUsersList month = open("This month");
		assertEquals("Ines", ((DataRow) Tabs.rows(month.getListView(), 2).getItem(0)).getValue("nickname"));
	}

	@Test
	public void aRowOpensTheUsersProfileAndOfflineShowsTheToast() throws Exception {
		TopUsersList all = open("All time");
		Tabs.rows(all.getListView(), 5);
		shadowOf(all.getListView()).performItemClick(1);
		Intent profile = Tabs.started();
		assertEquals(UserProfile.class.getName(), profile.getComponent().getClassName());
		assertEquals("u2", profile.getStringExtra(IntentExtras.get("userId")));

		Context app = RuntimeEnvironment.getApplication();
		// With no active network the screen counts as offline, so the same click must start
		// nothing and show the offline toast instead.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		shadowOf(all.getListView()).performItemClick(1);
		assertEquals(null, Tabs.started());
		assertEquals(app.getString(R.string.not_available_offline), ShadowToast.getTextOfLatestToast());
	}
}
