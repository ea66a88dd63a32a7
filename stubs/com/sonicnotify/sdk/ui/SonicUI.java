// Stand-in for the SonicNotify SDK's SonicUI: there is no SonicNotify service here, so it does
// nothing between initialize and shutdown.
package com.sonicnotify.sdk.ui;

import android.app.Activity;

/**
 * Entry point of the SDK; one instance per process.
 */
public class SonicUI {

	private static final SonicUI INSTANCE = new SonicUI();

	private SonicUI() {
	}

	public static SonicUI get() {
		return INSTANCE;
	}

	/**
	 * There are no signals to listen for here.
	 */
	public void initialize(Activity activity, SonicUIClient client, String appId, Class<?> rClass) {
	}

	public void shutdown() {
	}
}
