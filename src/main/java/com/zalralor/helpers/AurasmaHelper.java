package com.zalralor.helpers;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.zalralor.app_1126.R;
import com.zalralor.views.MoroToast;

/**
 * Opens Aurasma, an outside augmented-reality app; where it is not installed, the section's link
 * is not available.
 */
public class AurasmaHelper {
	private static final String AURASMA_PACKAGE = "com.aurasma.aurasma";

	public static void startAurasma(Activity activity) {
		// Null when the package is not installed or has no launcher activity.
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(AURASMA_PACKAGE);
		if (intent == null) {
			// A toast is shown instead of starting the app.
			MoroToast.makeText(R.string.link_dead, Toast.LENGTH_SHORT);
		} else {
			activity.startActivity(intent);
		}
	}
}
