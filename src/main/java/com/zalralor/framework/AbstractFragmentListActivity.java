package com.zalralor.framework;

import android.widget.ListView;

/**
 * Base of the action-bar screens built around a list; the layout holds a ListView with the id
 * android:id/list.
 */
public abstract class AbstractFragmentListActivity extends AbstractFragmentActivity {

	/**
	 * Set by a screen once its first data has been shown.
	 */
	protected boolean initialized;

	public ListView getListView() {
		// Null when the layout has no android:id/list, or when setContentView has not run yet.
		return (ListView) findViewById(android.R.id.list);
	}
}
