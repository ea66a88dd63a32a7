/*
 * Tests the ad slot shown with a TopUsers list under Robolectric. Setup starts the test server,
 * puts an ad unit id into the test settings and builds a Home activity. It then opens the All time
 * tab of TopUsers and waits for its five rows, and each test reads the visibility of the list's ad
 * container.
 */
package com.zalralor.app_1126;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.zalralor.TestServer;
import com.zalralor.TestSettings;
import com.zalralor.app_1126.home.AbstractHome;
import com.zalralor.app_1126.home.Home;
import com.zalralor.streaming.TestPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListAdsTest {
	private TopUsersList list;

	@Before
	public void openAListWithTheSharedAdView() throws Exception {
		TestServer.start();
		TestSettings.put("values", "kAdMobID", "test-unit");
		Robolectric.buildActivity(Home.class).setup();
		final TopUsers screen = Robolectric.buildActivity(TopUsers.class).setup().get();
		TestPlayer.await(() -> Tabs.spec(screen, "All time") != null);
		list = Tabs.open(screen, "All time", TopUsersList.class);
		// Tabs.rows waits until the adapter holds five rows besides footers, so the list has
		// loaded before any test runs.
		Tabs.rows(list.getListView(), 5);
	}

	@Test
	public void noFillIsRetriedThenTheAdContainerHides() {
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, list.findViewById(R.id.admob_container).getVisibility());
	}

	@Test
	public void aReceivedAdShowsInItsContainer() {
		AbstractHome.getAdView().deliverAd();
		assertEquals(View.VISIBLE, list.findViewById(R.id.admob_container).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.progress_component_small).getVisibility());
	}
}
