package com.zalralor.helpers;

import com.zalralor.app_1126.R;

/**
 * Texts the app shares.
 */
public class ShareActionHelper {

	/**
	 * The share message: a line about the app, then text (may be empty).
	 */
	public static String makeShareEmailBody(String text) {
		String app = ConfigurationManager.getConfig(AppContext.get()).getAppName();
		// share_body takes the app name and text as its first and second format arguments.
		return AppContext.get().getString(R.string.share_body, app, text).trim();
	}
}
