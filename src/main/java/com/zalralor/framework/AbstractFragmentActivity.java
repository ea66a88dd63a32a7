package com.zalralor.framework;

import android.app.ActionBar;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;

import com.actionbarsherlock.R;
import com.zalralor.cache.ImageAccess;
import com.zalralor.constants.IntentExtras;
import com.zalralor.events.OnDataReadyListener;
import com.zalralor.factory.ThreadFactory;
import com.zalralor.helpers.AppContext;
import com.zalralor.helpers.ConfigurationManager;
import com.zalralor.helpers.ThemeManager;
import com.zalralor.helpers.Utils;
import com.zalralor.helpers.ViewBuilder;

/**
 * Base of the screens with an action bar: settings, extras and a UI handler ready after onCreate,
 * action-bar options through menuHelper, and an optional background image. Data callbacks do
 * nothing unless a screen overrides them.
 */
public abstract class AbstractFragmentActivity extends FragmentActivity implements OnDataReadyListener {

	protected Context context;
	protected ConfigurationManager confMan;
	/**
	 * Bound to the main looper, so worker threads and data callbacks can post view changes to the
	 * UI thread.
	 */
	protected Handler handler = new Handler(Looper.getMainLooper());
	protected MenuHelper menuHelper = new MenuHelper();
	protected Bundle extras;
	protected String serviceUrl;
	/**
	 * The "title" extra, null without one.
	 */
	protected String title;
	/**
	 * The "categoryId" extra, "0" without one.
	 */
	protected String categoryId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set on every create, so helpers without a context of their own can reach one.
		AppContext.set(getApplicationContext());
		context = this;
		// The first call reads settings.json and throws IllegalStateException when it cannot be
		// read.
		confMan = ConfigurationManager.getConfig(context);
		ViewBuilder.setWindowFlags(this);

		extras = getIntent().getExtras();
		if (extras != null) {
			title = extras.getString(IntentExtras.get("title"));
			categoryId = extras.getString(IntentExtras.get("categoryId"));
		}
		// "0" also applies when there are extras but no categoryId among them.
		if (categoryId == null) categoryId = "0";
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set on every resume so AppContext follows the screen in front; pausing does not clear
		// it.
		AppContext.setCurrentActivity(this);
	}

	/**
	 * The app has no search screen of its own, so search opens the system's.
	 */
	@Override
	public boolean onSearchRequested() {
		// The last argument asks for the global search rather than a search within the app.
		startSearch(null, false, null, true);
		return true;
	}

	/**
	 * Shows the title in the themed action bar.
	 */
	protected void configActionBar() {
		ActionBar bar = getSupportActionBar();
		// Without an action bar, nothing is themed.
		if (bar == null) return;
		bar.setBackgroundDrawable(ThemeManager.getActionBarBackground(false));
		if (title != null) bar.setTitle(title);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The MenuHelper options are tried first; any other item goes to the framework.
		return menuHelper.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		handleConfigurationChange();
	}

	/**
	 * Runs after a configuration change the activity handles itself (e.g. a rotation).
	 */
	protected void handleConfigurationChange() {
	}

	/**
	 * True only when a subclass returns a non-empty URL.
	 */
	public boolean hasBackgroundImage() {
		return !Utils.isEmpty(getBackgroundImageUrl());
	}

	/**
	 * Empty unless a screen has a background image.
	 */
	protected String getBackgroundImageUrl() {
		return "";
	}

	/**
	 * Loads the background image, when there is one, off the UI thread into the layout's
	 * window_container, in place of its colour.
	 */
	protected void initBackground() {
		if (!hasBackgroundImage()) return;
		final String url = getBackgroundImageUrl();
		// The container is found on the UI thread before the worker starts, and the worker only
		// keeps a reference to it.
		final View container = findViewById(R.id.window_container);
		ThreadFactory.newThread(new Runnable() {
			public void run() {
				final Bitmap bitmap = ImageAccess.getInstance().getImage(url, context);
				// With no bitmap, the container keeps its colour.
				if (bitmap != null) handler.post(new Runnable() {
					public void run() {
						// The view is changed only on the UI thread, through the main handler.
						container.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
					}
				});
			}
		}, getClass().getName()).start();
	}

	/**
	 * These run on the loading thread; an override must post to handler before touching views.
	 */
	@Override
	public void onDataReady(Object data) {}

	@Override
	public void onDataReady(Object data, String filter) {}

	@Override
	public void onDataReady(Object data, String filter, Object query) {}

	@Override
	public void onDataError(Exception e) {}

	@Override
	public void onDataError(Exception e, String filter) {}

	@Override
	public void onDataError(Exception e, String errMsg, Object filter) {}
}
