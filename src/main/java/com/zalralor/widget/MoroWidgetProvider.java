package com.zalralor.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.zalralor.constants.AppSections;
import com.zalralor.helpers.ConfigurationManager;
import com.zalralor.streaming.MediaPlayerService;

/**
 * The home-screen widget; MoroWidgetUpdateService builds and updates its views.
 */
public class MoroWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// The provider builds no views; every update goes to the service.
		context.startService(new Intent(context, MoroWidgetUpdateService.class));
	}

	/**
	 * The running music service, or null; when none runs and the app has a music section, it is
	 * started for later calls.
	 */
	public static MediaPlayerService getMediaStreamer(Context context) {
		MediaPlayerService service = MediaPlayerService.getInstance();
		// On the call that starts the service this still returns null; the service is there only
		// for later calls.
		if (service == null && ConfigurationManager.getConfig(context).hasSection(AppSections.MUSIC))
			context.startService(new Intent(context, MediaPlayerService.class));
		return service;
	}
}
