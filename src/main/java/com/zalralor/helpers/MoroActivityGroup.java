package com.zalralor.helpers;

import android.app.Activity;

import java.util.HashMap;

/**
 * Live activities by name, so that screens and adapters can find a related screen.
 */
public class MoroActivityGroup {
	private final HashMap<String, Activity> activities = new HashMap<String, Activity>();

	public void add(String name, Activity activity) {
		// A second add under the same name replaces the first.
		activities.put(name, activity);
	}

	/**
	 * The activity added under name, or null.
	 */
	public Activity get(String name) {
		return activities.get(name);
	}

	public void clear() {
		// Only drops the references; it finishes none of the activities.
		activities.clear();
	}
}
