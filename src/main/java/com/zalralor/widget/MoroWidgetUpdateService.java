/*
 * Keeps the app's home-screen widget current, with media controls for the shared player when the
 * configuration has a music section and a recent-activity list with official and user tabs.
 * firstTimeSetup builds one RemoteViews, wires every button to a PendingIntent that restarts this
 * service with an action, and starts a feed load. Button taps come back through onStartCommand,
 * feed results through onDataReady or onDataError, and player changes through the
 * MediaPlayerObserver callbacks. Every handler edits the same remoteViews, and nothing appears on
 * screen until updateAppWidget pushes it. Tab choice, the player reference, the feed URL and the
 * layout flag are static, so all instances share them.
 */
package com.zalralor.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.IBinder;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.RemoteViews;

import com.actionbarsherlock.R;
import com.zalralor.app_1126.Main;
import com.zalralor.app_1126.RecentActivity;
import com.zalralor.cache.DataAccess;
import com.zalralor.cache.ImageAccess;
import com.zalralor.constants.AppSections;
import com.zalralor.constants.IntentExtras;
import com.zalralor.constants.MediaPlayerStates;
import com.zalralor.events.OnDataReadyListener;
import com.zalralor.framework.AbstractService;
import com.zalralor.helpers.AppContext;
import com.zalralor.helpers.ConfigurationManager;
import com.zalralor.helpers.FileSystemAccessor;
import com.zalralor.helpers.Logger;
import com.zalralor.helpers.StringHelper;
import com.zalralor.helpers.Utils;
import com.zalralor.models.DataRow;
import com.zalralor.models.RecentActivityModel;
import com.zalralor.streaming.MediaPlayerObserver;
import com.zalralor.streaming.MediaPlayerService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Registered both as a player observer and as the feed listener, so player threads and the data
 * loader can each call into it.
 */
public class MoroWidgetUpdateService extends AbstractService
	implements MediaPlayerObserver, OnDataReadyListener {
	public static final String TAG = MoroWidgetUpdateService.class.getName();
	/**
	 * Each button's PendingIntent carries one of these actions, and onStartCommand dispatches on
	 * it; because the actions differ, PendingIntents with the same request code 0 stay distinct.
	 */
	private static final String ACTION_NEXT = "com.zalralor.app_1126.ACTION_NEXT";
	private static final String ACTION_PLAY = "com.zalralor.app_1126.ACTION_PLAY";
	private static final String ACTION_PREV = "com.zalralor.app_1126.ACTION_PREV";
	private static final String ACTION_REFRESH = "com.zalralor.app_1126.ACTION_REFRESH";
	private static final String ACTION_OFFICIALACTIVITY = "com.zalralor.app_1126.ACTION_OFFICIALACTIVITY";
	private static final String ACTION_USERACTIVITY = "com.zalralor.app_1126.ACTION_USERACTIVITY";
	
	private ComponentName thisWidget;
	/**
	 * Starts as LOADING so the first PLAYING, PAUSED or IDLE report passes the change check in
	 * handleStateChanged.
	 */
	private MediaPlayerStates currState = MediaPlayerStates.LOADING;
	/**
	 * The single view tree for the whole widget; each update replaces the widget's layout with
	 * this object as a whole.
	 */
	private RemoteViews remoteViews;
	private RecentActivityModel activityDataModel;
	/**
	 * Read once from the configuration by getRecentActivity and reused for every later load.
	 */
	private static String feedUrl = null;
	/**
	 * Only stopLoading changes it here, decrementing with a floor of zero; button actions run only
	 * while it is at most 2.
	 */
	private static byte servicesLoading = 0;
	/**
	 * Refreshed from MoroWidgetProvider by updateMediaStreamer before player use and set to null
	 * in onDestroy.
	 */
	private static MediaPlayerService mediaPlayerService = null;
	/**
	 * True when the configuration lacks a music section; it picks the feed-only layout and skips
	 * all player work.
	 */
	private static boolean noMusic = false;
	/**
	 * Chooses which list buildRecentActivityContent reads: "official" when true, "users" when
	 * false.
	 */
	private static boolean officialActivitySelected = false;
	
	/**
	 * Posted through the handler so the widget is pushed with its new controls before the player
	 * call runs; a PAUSED player resumes, any other state starts streaming.
	 */
	private Runnable playMediaRunnable = new Runnable(){
		@Override
		public void run() {
			if (mediaPlayerService.getPlayerState() == MediaPlayerStates.PAUSED)
				mediaPlayerService.resume();
			else 
				mediaPlayerService.startStreaming();
		}
	};
	
	private Runnable pauseMediaRunnable = new Runnable(){
		@Override
		public void run() {
			mediaPlayerService.pause();
		}
	};


	@Override
	public void onCreate() {
		super.onCreate();
		// Both fields are null only on a fresh instance, so setup runs once per creation; other
		// setups come from unknown actions in onStartCommand.
		if (remoteViews == null && thisWidget == null) {
			thisWidget = new ComponentName(this, MoroWidgetProvider.class);
			firstTimeSetup();
		}
	}

    /**
     * Fetches the player again on each call and reports whether one exists; callers skip player
     * work when it returns false.
     */
    private boolean updateMediaStreamer() {
    	mediaPlayerService = MoroWidgetProvider.getMediaStreamer(getApplicationContext());
    	return mediaPlayerService != null;
    }	
	@Override
	public IBinder onBind(Intent intent) {
		// Only started through intents, never bound, so no binder is returned.
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_PLAY.equals(action)) {
				if (servicesLoading <= 2)
					playButton();
			} else if (ACTION_NEXT.equals(action)) {
				if (servicesLoading <= 2)
					nextButton();
			} else if (ACTION_PREV.equals(action)) {
				if (servicesLoading <= 2)
					prevButton();
			} else if (ACTION_REFRESH.equals(action)) {
				// Shows the loading row at once, then requests the feed; the rows are rebuilt when
				// onDataReady or onDataError arrives.
				if (servicesLoading <= 2) {
					loadingRecentActivity(true);
					getRecentActivity();
				}
			} else if (ACTION_OFFICIALACTIVITY.equals(action)) {
				if (servicesLoading <= 2)
					officialActivityButton();
			} else if (ACTION_USERACTIVITY.equals(action)) {
				if (servicesLoading <= 2)
					userActivityButton();
			} else {
				// Any action not listed, including none, rebuilds the whole widget with fresh
				// views and intents.
				firstTimeSetup();
			}
		}
		return START_STICKY;
	}
	
	private void stopLoading() {
		// The check keeps the byte from dropping below zero when stops outnumber loads.
		if (servicesLoading != 0)
			servicesLoading--;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending feed work and play or pause taps are removed and this observer unregistered so
		// the player no longer calls into a dead service.
		handler.removeCallbacks(activityUpdater);
		handler.removeCallbacks(playMediaRunnable);
		handler.removeCallbacks(pauseMediaRunnable);
		// Cleared so the next use fetches the player again through updateMediaStreamer.
		mediaPlayerService = null;
		MediaPlayerService.unRegisterObserver(this);
	}
	
	/**
	 * The configuration has to be loaded before noMusic can pick the layout. Media controls are
	 * wired only in the music layout, tabs and refresh in both, then the user tab is marked, a
	 * feed load starts and the result is pushed.
	 */
	private void firstTimeSetup() {
		// AppContext is set before the configuration is read, and the configuration is loaded only
		// once per instance.
		if (confMan == null) {
			AppContext.set(getApplicationContext());
			confMan = ConfigurationManager.getConfig(getApplicationContext());
		}
		// Recomputed on each setup, so a configuration that gains or loses its music section
		// switches layout on the next setup.
		noMusic = !confMan.hasSection(AppSections.MUSIC);
		if (noMusic) {
			remoteViews = new RemoteViews(this.context.getPackageName(),
					R.layout.morowidget_feedonly_provider);
			remoteViews.setTextViewText(R.id.artist_name, getString(R.string.app_name));
		} else {
			remoteViews = new RemoteViews(this.context.getPackageName(),
					R.layout.morowidget_provider);
			// Only the music layout registers for player callbacks; the feed-only widget gets no
			// state or progress updates.
			MediaPlayerService.registerObserver(this);

			updateMediaStreamer();
			
			Intent intentHome = new Intent(context, Main.class);

			PendingIntent pendingIntentHome = PendingIntent.getActivity(context
					.getApplicationContext(), 0, intentHome,
					PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setImageViewResource(R.id.logo, R.drawable.icon);
			remoteViews.setOnClickPendingIntent(R.id.logo, pendingIntentHome);

			// Until the first state callback the controls show the loading text and progress with
			// no push, since setup pushes at the end.
			makeControlsForLoadingState(false);

			// Button intents name this service: Android 5.0+ refuses implicit service intents.
			Intent playIntent = new Intent(this, MoroWidgetUpdateService.class);
			playIntent.setAction(ACTION_PLAY);

			PendingIntent pendingIntentPlay = PendingIntent.getService(this, 0,
					playIntent, 0);
			remoteViews.setOnClickPendingIntent(R.id.play_button,
					pendingIntentPlay);
			// Pause shares the play intent; playButton decides between pausing and playing from
			// isPlaying.
			remoteViews.setOnClickPendingIntent(R.id.pause_button,
					pendingIntentPlay);
			
			//Previous
			Intent prevIntent = new Intent(this, MoroWidgetUpdateService.class);
			prevIntent.setAction(ACTION_PREV);
			PendingIntent pendingIntentPrev = PendingIntent.getService(this, 0,
					prevIntent, 0);
			remoteViews.setOnClickPendingIntent(R.id.prev_button,
					pendingIntentPrev);

			//Next
			Intent nextIntent = new Intent(this, MoroWidgetUpdateService.class);
			nextIntent.setAction(ACTION_NEXT);
			PendingIntent pendingIntentNext = PendingIntent.getService(this, 0,
					nextIntent, 0);
			remoteViews.setOnClickPendingIntent(R.id.next_button,
					pendingIntentNext);
		}

		//Recent Activity
		Intent officialActivityIntent = new Intent(this, MoroWidgetUpdateService.class);
		officialActivityIntent.setAction(ACTION_OFFICIALACTIVITY);
		PendingIntent pendingIntentOfficialActivity = PendingIntent.getService(
				this, 0, officialActivityIntent, 0);
		remoteViews.setOnClickPendingIntent(R.id.official_activity_button, pendingIntentOfficialActivity);
		SpannableString officialActivity = new SpannableString(getString(R.string.official) + " " +getString(R.string.recent_activity));
		// Both tabs start unbolded until one is selected.
		officialActivity.setSpan(new StyleSpan(Typeface.NORMAL), 0, officialActivity.length(), 0);
		remoteViews.setTextViewText(R.id.official_activity_button, officialActivity);

		Intent userActivityIntent = new Intent(this, MoroWidgetUpdateService.class);
		userActivityIntent.setAction(ACTION_USERACTIVITY);
		PendingIntent pendingIntentUserActivity = PendingIntent.getService(
				this, 0, userActivityIntent, 0);
		remoteViews.setOnClickPendingIntent(R.id.user_activity_button, pendingIntentUserActivity);
		SpannableString userActivity = new SpannableString(getString(R.string.user) + " " +getString(R.string.recent_activity));
		userActivity.setSpan(new StyleSpan(Typeface.NORMAL), 0, userActivity.length(), 0);
		remoteViews.setTextViewText(R.id.user_activity_button, userActivity);

		//Refresh button
		Intent refreshAndroidIntent = new Intent(this, MoroWidgetUpdateService.class);
		refreshAndroidIntent.setAction(ACTION_REFRESH);
		PendingIntent pendingIntentReshresh = PendingIntent.getService(this, 0,
				refreshAndroidIntent, 0);
		remoteViews.setOnClickPendingIntent(R.id.refresh_button,
				pendingIntentReshresh);
		
		markUserActivityTab();
		getRecentActivity();

		updateAppWidget();
	}
	
	private void getRecentActivity(){
		if (feedUrl == null) {
			if (confMan == null) {
				AppContext.set(getApplicationContext());
				confMan = ConfigurationManager
						.getConfig(getApplicationContext());
			}
			feedUrl = confMan.getRecentActivityUrl();
		}
		// The result comes back through onDataReady or onDataError on this listener.
		DataAccess.getInstance().getData(feedUrl, true,
				AppSections.RECENT_ACTIVITY, this, 60000L);
	}
	
	/**
	 * Synchronized: each feed load calls it on its own thread, and interleaved builds would mix
	 * their rows.
	 */
	private synchronized void buildRecentActivityContent(boolean refreshView) {
		// Each build counts as one stop of loading in the shared counter.
		stopLoading();
		
		// Without views from setup, only the bare layout for the current mode is built, with no
		// button intents.
		if (remoteViews == null) {
			if (noMusic)
				remoteViews = new RemoteViews(this.context.getPackageName(),
						R.layout.morowidget_feedonly_provider);
			else 
				remoteViews = new RemoteViews(this.context.getPackageName(),
						R.layout.morowidget_provider);
		}
		// Old rows are cleared so each build replaces the list instead of appending to it.
		remoteViews.removeAllViews(R.id.activity_wrapper);
		// If no model has loaded, this default error text is the only row.
		String activityContet = getString(R.string.error_msg_no_app_data);
		String nickName = "";
		String imageUrl;
		
		if (activityDataModel != null) {
			ArrayList<HashMap<String, Object>> recents;
			if (officialActivitySelected)
				recents = activityDataModel.getRecentActivity("official");
			else
				recents = activityDataModel.getRecentActivity("users");
			int counter = 1;
			// Text per row: a comment uses the content's message, else its summary; other types
			// use detailText, else titleText, else summary; rows with no associated content use
			// the summary. Example: a non-comment with empty detailText and titleText "Liked a
			// photo" shows "Liked a photo".
			for (HashMap<String, Object> recent : recents) {
				HashMap<String, Object> associatedContent = (HashMap<String, Object>)recent.get("associatedContent");

				// The row's icon URL comes from the "@1x" key and may be absent, leaving the
				// layout's icon.
				imageUrl = (String)recent.get("@1x");

				RemoteViews remoteRowViews = new RemoteViews(
						this.context.getPackageName(), R.layout.morowidget_row);

				if (associatedContent != null) {
					if (((String)recent.get("type")).equals("comment")) {
						if (Utils.isEmpty((String)associatedContent.get("message")))
							activityContet = (String)recent.get("summary");
						else
							activityContet = (String)associatedContent.get("message");
					} else {
						if (Utils.isEmpty((String)associatedContent.get("detailText")))
							activityContet = (String)recent.get("titleText");
						else
							activityContet = (String)associatedContent.get("detailText");
						if (Utils.isEmpty(activityContet))
							activityContet = (String)recent.get("summary");
					}
				}else{
					activityContet = (String)recent.get("summary");
				}

				remoteRowViews.setTextViewText(R.id.activity_content, activityContet);
				remoteRowViews.setTextColor(R.id.activity_content, Color.WHITE);
				
				HashMap<String, Object> creator = (HashMap<String, Object>)recent.get("creator");
				// Reset to empty for each row so a missing creator never shows the previous row's
				// name; an empty name leaves the nickname view as the layout sets it.
				if (creator != null)
					nickName = (String)creator.get("name");
				else
					nickName = "";

				if (!Utils.isEmpty(nickName)){
					remoteRowViews.setTextViewText(R.id.nickname, nickName);
					remoteRowViews.setTextColor(R.id.nickname, Color.WHITE);
					remoteRowViews.setViewVisibility(R.id.nickname, View.VISIBLE);
				}

				if (!Utils.isEmpty(imageUrl)) {
					// The bitmap is fetched while building the row, on whichever thread is running
					// this build.
					Bitmap bm = ImageAccess.getInstance().getImage(imageUrl,  context);
					remoteRowViews.setBitmap(R.id.activity_icon, "setImageBitmap", bm);
				}
				
				if (associatedContent != null) {
					String contentUrl = (String)associatedContent.get("link");

					// launchActivity maps the link to a target screen, falling back to the recent
					// activity list.
					Intent launchIntent = launchActivity(contentUrl);

					// A request code per row: intents differing only in extras would share one
					// PendingIntent, and every row would open the last row's item.
					PendingIntent pendingIntent = PendingIntent.getActivity(context, counter,
							launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					remoteRowViews.setOnClickPendingIntent(R.id.activity_content,
							pendingIntent);
					remoteRowViews.setOnClickPendingIntent(R.id.activity_icon, pendingIntent);
				}else{
					Intent recentActivity = new Intent(context, RecentActivity.class);

					// All rows without content share request code 0 and the same intent, which
					// opens the recent activity list.
					PendingIntent recentActivityPending = PendingIntent.getActivity(context, 0,
							recentActivity, PendingIntent.FLAG_UPDATE_CURRENT);
					remoteRowViews.setOnClickPendingIntent(R.id.activity_content,
							recentActivityPending);
					remoteRowViews.setOnClickPendingIntent(R.id.activity_icon, recentActivityPending);
				}

				remoteViews.addView(R.id.activity_wrapper, remoteRowViews);
				// counter is compared before it increments: the 8th row sees 8 and stops, so at
				// most 8 rows show, with request codes 1 to 8.
				if(counter++ == 8)
					break; //Can be adjusted for # of items to show in widget.
			}
		} else {
			// With no model loaded, one row shows the error text.
			RemoteViews remoteRowViews = new RemoteViews(
					this.context.getPackageName(), R.layout.morowidget_row);
			remoteRowViews.setTextViewText(R.id.activity_content, activityContet);
			remoteViews.addView(R.id.activity_wrapper, remoteRowViews);
		}
		
		if (refreshView) 
			updateAppWidget();
	}
	
	/**
	 * Pushes the whole view tree to every widget of this provider; a failure is only logged and
	 * the widget keeps its last content.
	 */
	private void updateAppWidget(){
		AppWidgetManager manager;
		try {
			manager = AppWidgetManager.getInstance(getApplicationContext());
			manager.updateAppWidget(thisWidget, remoteViews);
		} catch (Exception e) {
			Logger.loge(TAG, e.toString());
		}
	}
	
	/**
	 * Replaces all rows with one loading row; the caller decides whether to push now.
	 */
	private void loadingRecentActivity(boolean refreshView) {
		remoteViews.removeAllViews(R.id.activity_wrapper);
		RemoteViews remoteRowViews = new RemoteViews(
				this.context.getPackageName(), R.layout.morowidget_row);
		remoteRowViews.setTextViewText(R.id.activity_content, getString(R.string.loading));
		remoteViews.addView(R.id.activity_wrapper, remoteRowViews);
		if (refreshView) 
			updateAppWidget();
	}
	
	private Runnable activityUpdater;

	/**
	 * Bolds the official tab, dims the user tab and pushes a loading row, then posts the build so
	 * it runs after the push. Rows come from the model already loaded; no new fetch starts.
	 */
	private void officialActivityButton() {
		SpannableString officialActivity = new SpannableString(getString(R.string.official) + " " + getString(R.string.recent_activity));
		officialActivity.setSpan(new StyleSpan(Typeface.BOLD), 0, officialActivity.length(), 0);
		SpannableString userActivity = new SpannableString(getString(R.string.user) + " " + getString(R.string.recent_activity));
		userActivity.setSpan(new StyleSpan(Typeface.NORMAL), 0, userActivity.length(), 0);
		
		remoteViews.setTextViewText(R.id.user_activity_button, userActivity);
		remoteViews.setTextViewText(R.id.official_activity_button, officialActivity);
		remoteViews.setInt(R.id.official_activity_button, "setTextColor", Color.WHITE);
		remoteViews.setInt(R.id.user_activity_button, "setTextColor", 0xBDBDBDBD);
		loadingRecentActivity(false);
		updateAppWidget();
		
		handler.postDelayed(loadOfficialActivity, 0);
	}
	
	/**
	 * The flag is set before the build because the build reads it to choose the official list.
	 */
	private Runnable loadOfficialActivity = new Runnable(){

		@Override
		public void run() {
			MoroWidgetUpdateService.officialActivitySelected = true;
			buildRecentActivityContent(true);
		}
	};
	/**
	 * Same as the official tab in reverse, rebuilding from the loaded model.
	 */
	private void userActivityButton() {
		markUserActivityTab();
		handler.postDelayed(loadUserActivity, 0);
	}
	
	/**
	 * Bolds the user tab and shows the loading row; the caller builds the rows.
	 */
	private void markUserActivityTab() {
		SpannableString officialActivity = new SpannableString(getString(R.string.official) + " " + getString(R.string.recent_activity));
		officialActivity.setSpan(new StyleSpan(Typeface.NORMAL), 0, officialActivity.length(), 0);
		SpannableString userActivity = new SpannableString(getString(R.string.user) + " " + getString(R.string.recent_activity));
		userActivity.setSpan(new StyleSpan(Typeface.BOLD), 0, userActivity.length(), 0);
		
		remoteViews.setTextViewText(R.id.user_activity_button, userActivity);
		remoteViews.setTextViewText(R.id.official_activity_button, officialActivity);
		remoteViews.setInt(R.id.official_activity_button, "setTextColor", 0xBDBDBDBD);
		remoteViews.setInt(R.id.user_activity_button, "setTextColor", Color.WHITE);
		loadingRecentActivity(false);
		updateAppWidget();
	}
	
	private Runnable loadUserActivity = new Runnable(){

		@Override
		public void run() {
			// Cleared before the build so the user list is read.
			MoroWidgetUpdateService.officialActivitySelected = false;
			buildRecentActivityContent(true);
		}
	};
	
	@Override
	public void onDataReady(Object data) {
		activityDataModel = (RecentActivityModel)data;
		if (activityDataModel != null)
			FileSystemAccessor.getInstance().putObjectToFile(context, "recent_activity", activityDataModel);
		
		if (officialActivitySelected) {
			officialActivitySelected = false;
			// Only the tab's marking is needed; the rows are built below.
			markUserActivityTab();
		}
		
		// This will be called once data has loaded. 
		if (!noMusic) {
			// When the player exists but is not playing, the controls are forced to paused and the
			// progress check runs; handleStateChanged does nothing if currState is already PAUSED.
			if (updateMediaStreamer()) {
				if (!mediaPlayerService.isPlaying()) {
					handleStateChanged(MediaPlayerStates.PAUSED);
					handleProgressChanged(mediaPlayerService.getProgress(), mediaPlayerService.getElapsedTime());
				}
			}
		}
		// Runs on every delivery, including a null model, which yields the single error row.
		buildRecentActivityContent(true);
	}
	
	@Override
	public void onDataError(Exception ex, String error) {
		Logger.loge(TAG, ex.toString());
	}
	
	@Override
	public void onDataError(Exception ex) {
		Logger.loge(TAG, ex.toString());
		// The loading row gives way to the rows already loaded, or to the error text.
		buildRecentActivityContent(true);
	}
	
	/**
	 * Nothing happens without a player or a network; otherwise the tap toggles between pause and
	 * play.
	 */
	private void playButton() {
		if (updateMediaStreamer() && Utils.isNetworkUp()){
			if (mediaPlayerService.isPlaying())
				pause();
			else
				play();
		}
	}
	
	private void prevButton() {
		if (updateMediaStreamer() && Utils.isNetworkUp()){
			// Track fields show loading text before the player moves; new track info arrives
			// through handleStateChanged.
			makeControlsForLoadingState(true);
			mediaPlayerService.playPrevItem();
		}
	}
	
	private void nextButton() {
		if (updateMediaStreamer() && Utils.isNetworkUp()){
			makeControlsForLoadingState(true);
			mediaPlayerService.playNextItem();
		}
	}
	
	/**
	 * The controls flip to the play button with progress visible and are pushed before the posted
	 * pause runs.
	 */
	private void pause() {
		makeControlsForPausedState(false);
		makeLoadingControls(true);
		handler.postDelayed(pauseMediaRunnable, 0);
	}
	
	/**
	 * Mirrors pause: the pause button and progress show and are pushed, then the posted runnable
	 * starts or resumes playback.
	 */
	private void play(){
		makeControlsForPlayingState(false);
		makeLoadingControls(true);
		handler.postDelayed(playMediaRunnable, 0);
	}
	
	/**
	 * With resetToEmpty the three track fields are blanked; otherwise they are read from the
	 * player's current item. Any exception is logged and the widget keeps its previous text.
	 */
	private void updateTrackInfo(boolean resetToEmpty, boolean refreshView) {
		try {
			if (resetToEmpty){
				remoteViews.setTextViewText(R.id.artist_name, "");
				remoteViews.setTextViewText(R.id.track_title, "");
				remoteViews.setTextViewText(R.id.album_name, "");
				if (refreshView)
					AppWidgetManager.getInstance(getApplicationContext()).updateAppWidget(thisWidget, remoteViews);
			} else {
				if (updateMediaStreamer()){
					DataRow row = mediaPlayerService.getCurrentPlayingItem();
					remoteViews.setTextViewText(R.id.artist_name, row.getValue("artist"));
					remoteViews.setTextViewText(R.id.track_title, row.getValue("title"));
					remoteViews.setTextViewText(R.id.album_name, row.getValue("album"));
					if (refreshView)
						updateAppWidget();
				}
			}
		} catch (Exception e) {
			Logger.loge(TAG, e.toString());
		}
	}
	
	@Override
	public void handleProgressChanged(int progress) {}
	
	@Override 
	public void handleProgressChanged(){};
	
	/**
	 * When progress arrives while the player is playing and currState is not PLAYING, the controls
	 * switch to playing.
	 */
	@Override
	public void handleProgressChanged(int progressState, String elapsedTime){
		if (mediaPlayerService.isPlaying() && (currState != MediaPlayerStates.PLAYING))
			handleStateChanged(MediaPlayerStates.PLAYING);
	};

	@Override
	public void handleStateChanged() {}
	
	@Override
	public void handleStateChanged(MediaPlayerStates state) {
		Logger.logd(TAG, "handleStateChanged: " + state);
		// Repeated reports of the same state are ignored. IDLE sets track info without a push and
		// lets the paused controls push; PLAYING and PAUSED push through updateTrackInfo; LOADING
		// and DESTROYED change nothing; COMPLETED only stops loading and refreshes track info.
		if (currState != state) {
			currState = state;
			switch (state) {
			case IDLE:
				updateTrackInfo(false, false);
				makeControlsForPausedState(true);
				break;
			case PLAYING:
				makeControlsForPlayingState(false);
				updateTrackInfo(false, true);
				break;
			case PAUSED:
				makeControlsForPausedState(false);
				updateTrackInfo(false, true);
				break;
			case LOADING:
			case DESTROYED:
				break;
			case COMPLETED:
				stopLoading();
				updateTrackInfo(false, true);
				break;
			default:
				makeControlsForPlayingState(true);
				break;
		}
		}
	}
	
	/**
	 * Shows the progress container only; the play and pause buttons keep their visibility.
	 */
	private void makeLoadingControls(boolean refreshView) {
		Logger.logd(TAG, "makeLoadingControls()");
		remoteViews.setViewVisibility(R.id.progress_container, View.VISIBLE);
		if (refreshView) 
			updateAppWidget();
	}
	
	/**
	 * Hides progress and swaps the play button for pause; it also counts one stop in the loading
	 * counter.
	 */
	private void makeControlsForPlayingState(boolean refreshView) {
		Logger.logd(TAG, "makeControlsForPlayingState()");
		stopLoading();
		remoteViews.setViewVisibility(R.id.progress_container, View.GONE);
		remoteViews.setViewVisibility(R.id.play_button, View.GONE);
		remoteViews.setViewVisibility(R.id.pause_button, View.VISIBLE);
		if (refreshView) 
			updateAppWidget();
	}
	
	/**
	 * The reverse of the playing controls: play shows, pause and progress hide.
	 */
	private void makeControlsForPausedState(boolean refreshView) {
		Logger.logd(TAG, "makeControlsForPausedState()");
		stopLoading();
		remoteViews.setViewVisibility(R.id.progress_container, View.GONE);
		remoteViews.setViewVisibility(R.id.play_button, View.VISIBLE);
		remoteViews.setViewVisibility(R.id.pause_button, View.GONE);
		if (refreshView) 
			updateAppWidget();
	}
	
	/**
	 * Blanks artist and album, puts the loading text in the title and shows progress, while
	 * leaving the button visibility unchanged.
	 */
	private void makeControlsForLoadingState(boolean refreshView) {
		Logger.logd(TAG, "makeControlsForLoadingState()");
		remoteViews.setTextViewText(R.id.artist_name, "");
		remoteViews.setTextViewText(R.id.album_name, "");
		remoteViews.setTextViewText(R.id.track_title, getString(R.string.loading));
		makeLoadingControls(false);
		if (refreshView) 
			updateAppWidget();
	}

	@Override
	public void handleNetworkModeChange(boolean networkIsUp) {
		if (updateMediaStreamer()){
			if (currState == MediaPlayerStates.PLAYING)
				pause();
		}
	}
	
	private Intent launchActivity(String string){
		Intent intent = new Intent(context, RecentActivity.class);

		Hashtable<String,String> controllerMap = confMan.getControllerToSectionMap();
		String[] splitElements;
		String activityName ="";
		String objectID = null;
		try {
			if (string.contains("moro://")) {
				string = string.substring(7);
				string = StringHelper.removeSpaces(string);
				splitElements = StringHelper.explode(string, "\\?" );
				string = splitElements[0];
				if (ConfigurationManager.detailControllersToActivities.containsKey(string)) {
					activityName = ConfigurationManager.detailControllersToActivities.get(string); 
					if (splitElements.length > 1 && !Utils.isEmpty(splitElements[1])) {
						String[] params = StringHelper.explode(splitElements[1], "=");
						if (params.length > 1)
							objectID = params[1];
					}
				} else {
					// Controllers outside the detail map are looked up in the section map; a null
					// result throws inside the outer try, which keeps the default intent.
					activityName = controllerMap.get(string);
					// Any section name containing Categories is treated as Categories
					if (activityName.contains(AppSections.CATEGORIES))
						activityName = AppSections.CATEGORIES;
				}
				if (!Utils.isEmpty(activityName)) {
					try {
						// The target class name is the package name, a dot and the activity name;
						// if the class can't be loaded, the error is logged and the default intent
						// stays.
						intent = new Intent(context, Class.forName(StringHelper.build(context.getPackageName(), ".",activityName)));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						if (!Utils.isEmpty(objectID))
							intent.putExtra(IntentExtras.get("guid"), objectID);
					} catch (Exception e) {
						Logger.loge(TAG, "Error starting activity " + e.toString() + " " + e.toString());
					}
				}
			}
		} catch (Exception e) {
			Logger.loge(TAG, "Error starting activity " + e.toString());
		}

		return intent;
	}
}
