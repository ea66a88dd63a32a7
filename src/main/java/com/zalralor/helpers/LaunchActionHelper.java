package com.zalralor.helpers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.zalralor.app_1126.R;
import com.zalralor.launcher.OnLauncherClickListener;
import com.zalralor.views.MoroToast;

/**
 * Follows a tab's link at once: "moro://Controller[?category_id=..]" opens that section, mailto:
 * writes a mail, tel: dials, and any other link (http, https) goes to the app that views it.
 */
public class LaunchActionHelper {
	/**
	 * The title is the opened section's; the section the link is followed from is not needed to
	 * follow it.
	 */
	public LaunchActionHelper(Context context, String url, String section, String title) {
		final Uri uri = Uri.parse(url);
		final String scheme = uri.getScheme();
		if ("moro".equals(scheme)) {
			new OnLauncherClickListener(context, uri.getHost(), title, "", uri.getQueryParameter("category_id")).execute();
			return;
		}
		// mailto and tel open a composer or dialler, so nothing is sent or dialled without the
		// user.
		final String action = "mailto".equals(scheme) ? Intent.ACTION_SENDTO
				: "tel".equals(scheme) ? Intent.ACTION_DIAL : Intent.ACTION_VIEW;
		try {
			context.startActivity(new Intent(action, uri));
		} catch (ActivityNotFoundException e) {
			MoroToast.makeText(R.string.link_dead, Toast.LENGTH_SHORT);
		}
	}
}
