/*
 * Robolectric tests of Categories as opened for the Music tab. They cover the category rows under
 * a header row, the banner flipper, a category with children opening nested Categories, a leaf
 * opening its section, and search refused while offline.
 */
package com.zalralor.app_1126;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ViewFlipper;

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

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {

	/**
	 * The Music tab's Categories, as the launcher opens it, with its list in.
	 */
	private static Categories music() throws Exception {
		// Resets the server, then opens Categories with the tab type and title extras the launcher
		// gives the Music tab.
		TestServer.start();
		return open(new Intent(RuntimeEnvironment.getApplication(), Categories.class)
				.putExtra(IntentExtras.get("tabType"), "Categories_Music").putExtra(IntentExtras.get("title"), "Music"));
	}

	private static Categories open(Intent intent) throws Exception {
		Categories screen = Robolectric.buildActivity(Categories.class, intent).setup().get();
		// Row 0 is the header, so more than one row means the categories are in.
		TestPlayer.await(() -> screen.getListView().getAdapter().getCount() > 1);
		return screen;
	}

	/**
	 * The names of the rows under the "browse" header.
	 */
	private static List<String> names(Categories screen) {
		ListAdapter rows = screen.getListView().getAdapter();
		List<String> names = new ArrayList<String>();
		// Starts at 1 to skip the header row.
		for (int i = 1; i < rows.getCount(); i++) names.add(((DataRow) rows.getItem(i)).getValue("name"));
		return names;
	}

	private static Intent click(Categories screen, String name) {
		// Adds 1 for the header. A name not in the list gives indexOf -1 and so clicks position 0,
		// the header.
		screen.getListView().performItemClick(null, names(screen).indexOf(name) + 1, 0);
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void showsTheCategoriesAndTheFlippingBanner() throws Exception {
		Categories screen = music();
		// The sample data's Music categories, in list order.
		assertEquals(asList("All", "Albums", "Singles"), names(screen));

		ViewFlipper banner = (ViewFlipper) screen.findViewById(R.id.categories_flipper);
		// Waits until the flipper flips, then checks that it is shown and that its first child has
		// an image.
		TestPlayer.await(() -> banner.isFlipping());
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertNotNull(((ImageView) banner.getChildAt(0)).getDrawable());
	}

	@Test
	public void aCategoryWithChildrenOpensNestedCategories() throws Exception {
		Intent nested = click(music(), "Albums");
		assertEquals(Categories.class.getName(), nested.getComponent().getClassName());
		// The nested screen, opened with the started intent, lists the children of Albums.
		assertEquals(asList("All", "Tidewater", "First Light"), names(open(nested)));
	}

	@Test
	public void aLeafOpensItsSectionThroughTheLauncher() throws Exception {
		Intent section = click(music(), "Singles");
		// A leaf also opens Categories, keeping the tab type and passing the category's guid, c2
		// for Singles.
		assertEquals(Categories.class.getName(), section.getComponent().getClassName());
		assertEquals("Categories_Music", section.getStringExtra(IntentExtras.get("tabType")));
		assertEquals("c2", section.getStringExtra(IntentExtras.get("guid")));
	}

	@Test
	public void searchOfflineShowsTheOfflineToast() throws Exception {
		Categories screen = music();
		// With no active network the screen counts as offline.
		shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		// clickMenuItem is true only when the item was handled; here the handled item toasts
		// not_available_offline.
		assertTrue(shadowOf(screen).clickMenuItem(Menu.FIRST));
		assertEquals(screen.getString(R.string.not_available_offline), ShadowToast.getTextOfLatestToast());
	}
}
