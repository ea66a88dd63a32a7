package com.zalralor.framework;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.os.Bundle;
import android.widget.TabHost;

import com.zalralor.helpers.AppContext;

/**
 * Base of the action-bar screens whose tabs each show an activity (tab content given as an
 * Intent). The layout holds a TabHost with the id android:id/tabhost, with a TabWidget
 * (android:id/tabs) and a FrameLayout (android:id/tabcontent); the tab activities live in this
 * activity's LocalActivityManager, which follows its lifecycle.
 */
public abstract class AbstractFragmentTabActivity extends AbstractFragmentActivity {

	protected TabHost mTabHost;
	protected LocalActivityManager activities;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Single mode: only one tab activity is resumed at a time.
		activities = new LocalActivityManager(this, true);
		// No saved state is handed to the tab activities.
		activities.dispatchCreate(null);
	}

	/**
	 * Sets up mTabHost from the layout; call after setContentView.
	 */
	protected void initTabHost() {
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// Needed for tabs whose content is an Intent. The manager is created in onCreate, so this
		// must run after it.
		mTabHost.setup(activities);
	}

	/**
	 * The current tab's activity. On a host that does not start tab activities through the
	 * LocalActivityManager (Robolectric), the resumed activity whose parent this is.
	 */
	public Activity getCurrentActivity() {
		Activity current = activities.getCurrentActivity();
		Activity resumed = AppContext.currentActivity();
		// The manager's activity wins; the fallback is used only when the manager has none and the
		// resumed activity's parent is this one.
		return current == null && resumed != null && resumed.getParent() == this ? resumed : current;
	}

	@Override
	protected void onResume() {
		super.onResume();
		activities.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Passing isFinishing lets the tab activities finish along with this one.
		activities.dispatchPause(isFinishing());
	}

	@Override
	protected void onStop() {
		super.onStop();
		activities.dispatchStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This runs after super, so the tab activities are destroyed last.
		activities.dispatchDestroy(isFinishing());
	}
}
