package com.zalralor.app_1126;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import com.zalralor.streaming.TestPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Does the tab host's part, which Robolectric's TabHost leaves out.
 */
final class Tabs {
	/**
	 * Returns null until the tab host holds a spec with this tag. Callers poll it to learn the
	 * tabs are built.
	 */
	static TabHost.TabSpec spec(Activity screen, String tab) {
		return shadowOf((TabHost) screen.findViewById(android.R.id.tabhost)).getSpecByTag(tab);
	}

	/**
	 * The activity of the tab captioned tab, started inside screen.
	 */
	static <T extends Activity> T open(Activity screen, String tab, Class<T> type) {
		ActivityController<T> child = Robolectric.buildActivity(type, shadowOf(spec(screen, tab)).getContentAsIntent());
		// The parent is set before setup, so the child's lifecycle calls already see it as in a
		// tab host.
		shadowOf(child.get()).setParent(screen);
		return child.setup().get();
	}

	/**
	 * The list's rows once it holds count of them.
	 */
	static ListAdapter rows(final ListView list, final int count) throws Exception {
		// Footer views are subtracted, so a "more" footer never counts toward count.
		TestPlayer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == count);
		return list.getAdapter();
	}

	static Intent started() {
		// Reads the application's queue, so a start from any activity is seen. Each call takes one
		// intent off that queue, and gives null when none is left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private Tabs() { }
}
