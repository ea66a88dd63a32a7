package com.zalralor.framework;

import android.app.TabActivity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabContentFactory;
import android.widget.TextView;

import com.actionbarsherlock.R;
import com.zalralor.app_1126.OnSubTabChangedListener;
import com.zalralor.app_1126.OnTabChangedListener;
import com.zalralor.constants.IntentExtras;
import com.zalralor.events.OnDataReadyListener;
import com.zalralor.helpers.AppContext;
import com.zalralor.helpers.ConfigurationManager;
import com.zalralor.helpers.ThemeManager;
import com.zalralor.helpers.Utils;
import com.zalralor.helpers.ViewBuilder;
import com.zalralor.views.TabView;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is intended as a helper base class that all Activities that contain Tabs must extend for proper app behavior
 * 
 *
 */
public abstract class AbstractTabActivity extends TabActivity implements OnDataReadyListener, TabContentFactory {

	protected TabHost mTabHost;
	protected Handler handler = new Handler();
	protected Context context;
	protected ConfigurationManager confMan;
	protected LayerDrawable listDivider;
	protected Bundle extras;
	protected int currentOrientation;
	protected ImageView backgroundImageView;	// this is assigned in the initBackground() implmentation method

	protected String categoryId;
	protected Integer lastSelectedIdx;

	protected List<OnTabChangeListener> tabChangeListeners = new ArrayList<OnTabChangeListener>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Use a 32-bit window format
		getWindow().setFormat(PixelFormat.RGBA_8888);

		// Publishes the application context for helpers that call AppContext.get(), such as
		// ImageAccess.
		AppContext.set(getApplicationContext());
		context = AppContext.get();

		confMan = ConfigurationManager.getConfig(context);

		// This will extract any Intent Extras passed to this Activity
		extras = getIntent().getExtras();
		currentOrientation = Utils.getScreenOrientation(context);
		listDivider = ThemeManager.getDivider();

		// This is a call that sets all the Window Flags set on the Theme
		ViewBuilder.setWindowFlags(this);

		// categoryId falls back to "0" when there are no extras or the key is absent.
		if (extras != null) {
			categoryId = extras.getString(IntentExtras.get("categoryId"));
		}

		if (categoryId == null) {
			categoryId = "0";
		}
	}

	/**
	 * This method inits the main menu TabHost for this Activity
	 */
	protected void initTabHost() {
		mTabHost = getTabHost();

		// A hidden placeholder tab is added so the TabHost has a tab and a current tab before any
		// real tabs are added. Its content comes from createTabContent.
		TabView dummy = new TabView(this);
		dummy.setVisibility(View.GONE);
		dummy.init("dummy", 0);
		mTabHost.addTab(mTabHost.newTabSpec("dummy")
				.setIndicator(dummy)
				.setContent(this));
		// OnTabChangedListener here, OnSubTabChangedListener in initSubTabHost. Otherwise the two
		// setups are the same.
		mTabHost.setOnTabChangedListener(new OnTabChangedListener(mTabHost));
	}

	/**
	 * This method inits a subordinate TabHost for the Activity
	 */
	protected void initSubTabHost() {
		mTabHost = getTabHost();
		TabView dummy = new TabView(this);
		dummy.setVisibility(View.GONE);
		dummy.init("dummy", 0);
		mTabHost.addTab(mTabHost.newTabSpec("dummy")
				.setIndicator(dummy)
				.setContent(this));
		mTabHost.setOnTabChangedListener(new OnSubTabChangedListener(mTabHost));
	}

	/**
	 * By exposing this, Listeners can be added from the outside
	 * @param listener The TabChangeListener added from the outside, eg. ActionBar
	 */
	public void addTabChangeListener(OnTabChangeListener listener) {
		// Listeners are only collected in this list. Nothing in this class calls them.
		tabChangeListeners.add(listener);
	}

	@Override
	public View createTabContent(String tag) {
		// Every tab gets an empty TextView as its content. The visible content is handled
		// elsewhere.
		return new TextView(context);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Tier values below 2 lock the screen to portrait. A null confMan leaves the orientation
		// unchanged.
		if (confMan != null && confMan.getTier() < 2) {
			// Lock the Activity on Portrait Orientation for Tier 1 Apps only
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Records this activity as the current one each time it comes to the foreground.
		AppContext.setCurrentActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.gc();
	}

	public boolean hasBackgroundImage() {
		return !Utils.isEmpty(getBackgroundImageUrl());
	}

	/**
	 * Empty by default, so hasBackgroundImage is false and initBackground does nothing unless a
	 * subclass overrides this.
	 */
	protected String getBackgroundImageUrl() { return ""; }

	protected void initBackground() {
		if (hasBackgroundImage()) {
			backgroundImageView = (ImageView) findViewById(R.id.background_image);
			ViewBuilder.backgroundImage(getBackgroundImageUrl(), backgroundImageView);
		}
	}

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
