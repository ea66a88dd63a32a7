package com.zalralor.views;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Puts the bottom navigation, with the current section's tab marked, into a screen's container.
 */
public class NavigationBar {
	public NavigationBar(Activity activity, String section, LinearLayout container) {
		final BottomNavigation navigation = new BottomNavigation(activity);
		// The section is set before the bar joins the container.
		navigation.init(section);
		container.addView(navigation);
	}
}
