package com.zalralor.app_1126.home;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.AdListener;
import com.google.ads.AdView;
import com.zalralor.app_1126.R;
import com.zalralor.cache.ImageAccess;
import com.zalralor.constants.AppSections;
import com.zalralor.events.AdListenerAdapter;
import com.zalralor.helpers.AppContext;
import com.zalralor.helpers.ConfigurationManager;
import com.zalralor.helpers.PreferenceManager;
import com.zalralor.streaming.MediaPlayerService;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the home screens: the settings, the shared ad view, the music service, the window
 * background, the search button and the batch download of the images the sections will need.
 */
public abstract class AbstractHome extends Activity {
	/**
	 * Static, so one ad view is shared by every home and list screen; it is built with the first
	 * home screen that has an ad id.
	 */
	private static AdView adView;
	/**
	 * Listens to the shared ad view while no list screen shows it.
	 */
	private static final AdListener adListener = new AdListenerAdapter() { };

	protected ConfigurationManager confMan;
	protected Context context;
	protected Handler handler = new Handler();
	protected PreferenceManager prefMan;
	protected ViewGroup windowContainer;
	protected View searchButton;
	/**
	 * The display style of the settings' home items, or null for none.
	 */
	private IHomeStrategy strategy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContext.set(getApplicationContext());
		AppContext.setCurrentActivity(this);
		context = this;
		confMan = ConfigurationManager.getConfig(context);
		prefMan = new PreferenceManager();

		final String adId = confMan.getValue("kAdMobID");
		// Later home screens reuse the existing ad view; an empty or missing id leaves it null.
		if (adView == null && adId != null && adId.length() > 0) {
			adView = new AdView(this, adId);
		}
		// Started only when the settings have a Music section and no service instance is running
		// yet.
		if (confMan.hasSection(AppSections.MUSIC) && getMediaStreamer() == null) {
			startService(new Intent(this, MediaPlayerService.class));
		}
	}

	/**
	 * Builds the home items' display style ("kHomeViewStyle") on the subclass's layout.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		final String style = confMan.getValue("kHomeViewStyle");
		// Matched ignoring case; any other style, or none, leaves the strategy null and every
		// strategy hook does nothing.
		if ("coverflow".equalsIgnoreCase(style)) {
			strategy = new CoverFlowStrategy(this, this, confMan.getHomeItems());
		} else if ("gallery".equalsIgnoreCase(style)) {
			strategy = new GalleryStrategy(this, this, confMan.getHomeItems());
		}
		if (strategy != null) strategy.init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back to home makes it the current activity again after other screens have set
		// themselves.
		AppContext.setCurrentActivity(this);
		if (strategy != null) strategy.resume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (strategy != null) strategy.recycle();
	}

	/**
	 * The ad view the list screens share, or null when the settings hold no ad id.
	 */
	public static AdView getAdView() {
		return adView;
	}

	public static AdListener getAdListener() {
		// The listener is handed out only with an ad view, so callers get both or neither.
		return adView == null ? null : adListener;
	}

	/**
	 * The running music service, or null.
	 */
	public static MediaPlayerService getMediaStreamer() {
		return MediaPlayerService.getInstance();
	}

	protected void initBackground() {
		getWindow().setBackgroundDrawable(new ColorDrawable(confMan.getWindowBackground()));
	}

	protected void initWindowContainer() {
		windowContainer = (ViewGroup) findViewById(R.id.window_container);
	}

	/**
	 * The search button opens the system search: the app has no search screen of its own.
	 */
	protected void initSearchControls() {
		searchButton = findViewById(R.id.search_button);
		searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// No initial query and no app data; the last argument asks for the global search.
				startSearch(null, false, null, true);
			}
		});
	}

	protected void hideActionBar() {
		final ActionBar actionBar = getActionBar();
		// Null when the window's theme has no action bar.
		if (actionBar != null) actionBar.hide();
	}

	/**
	 * Caches, off the UI thread, the images the sections will show.
	 */
	protected Runnable checkForBatchDownload = new Runnable() {
		public void run() {
			final List<String> urls = new ArrayList<String>();
			for (String url : new String[] { confMan.getGridBackgroundUrl(), confMan.getVideosBackgroundUrl(),
					confMan.getEventsBackgroundUrl(), confMan.getCategoriesBackgroundUrl() }) {
				// Null urls and images already cached are skipped, so only missing images are
				// downloaded.
				if (url != null && !ImageAccess.getInstance().exists(url)) urls.add(url);
			}
			ImageAccess.getInstance().put(urls, context, true);
		}
	};
}
