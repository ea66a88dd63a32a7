package com.zalralor.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.Menu;
import android.support.v4.view.MenuItem;

import com.actionbarsherlock.R;
import com.zalralor.models.MoroMenuItem;
import com.zalralor.userActions.MoroActionListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuHelperTest {

	public static class Screen extends AbstractFragmentActivity {
		int runs;
		MoroMenuItem option;

		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			option = new MoroMenuItem("Refresh", R.drawable.ab_refresh_icon, new MoroActionListener() {
				@Override
				public void execute() {
					runs++;
				}
			});
			menuHelper.addMenuOption(menu, option);
			return super.onCreateOptionsMenu(menu);
		}
	}

	@Test
	public void anAddedOptionShowsInTheMenuAndItsClickRunsItsAction() {
		Screen screen = Robolectric.buildActivity(Screen.class).setup().get();

		MenuItem item = screen.option.getMenuItem();
		assertEquals("Refresh", item.getTitle().toString());
		assertTrue(item.isVisible());

		assertTrue(shadowOf(screen).clickMenuItem(item.getItemId()));
		assertEquals(1, screen.runs);
	}
}
