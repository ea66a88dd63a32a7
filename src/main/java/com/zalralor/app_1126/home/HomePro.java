/*
 * Builds the launcher-style home screen: a paged button grid with an optional background image, a
 * header image sized to the space left above the grid, a media player, and an optional Sonic SDK
 * indicator. Layout values come from launcherData, which is read once in onCreate and used again
 * by onResume. Each resume re-checks the Sonic settings and the network, and flags keep the SDK
 * initialization and the player attach to at most one time each. As on the basic home screen, a
 * phone state listener pauses streaming during calls, and the class also serves as the Sonic UI
 * client.
 */
package com.zalralor.app_1126.home;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalralor.app_1126.R;
import com.zalralor.cache.ImageAccess;
import com.zalralor.constants.MediaPlayerStates;
import com.zalralor.helpers.Utils;
import com.zalralor.launcher.LauncherHorizontalView;
import com.zalralor.models.DataRow;
import com.zalralor.streaming.MediaPlayerService;
import com.zalralor.views.MediaPlayerLayoutPro;
import com.zalralor.views.PageControl;
import com.sonicnotify.sdk.core.objects.SonicContent;
import com.sonicnotify.sdk.ui.SonicUI;
import com.sonicnotify.sdk.ui.SonicUIClient;
import com.sonicnotify.sdk.ui.activities.SonicContentNavigatorActivity;
import com.sonicnotify.sdk.ui.activities.SonicContentWebViewActivity;
import com.sonicnotify.sdk.ui.views.SonicIndicatorView;

public class HomePro extends AbstractHome implements SonicUIClient
{
	public static final String TAG = HomePro.class.getName();
	
	private boolean playerAttached;
	private DataRow launcherData;
	private MediaPlayerLayoutPro mediaPlayer;
	private ImageView headerImageView;
	private boolean hasSonicNotify;
	private String sonicNotifyAppId;
	private boolean sonicNotifyInitialized;
	
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.home_pro);
		// Read before any init method, because the header and player setup below depend on its
		// values.
		launcherData = confMan.getLauncherData();
		// the coverflow style gets no background
		if(!confMan.getValue("kHomeViewStyle", "default").equalsIgnoreCase("coverflow")) {
			super.initBackground();
		}
		super.initWindowContainer();
		super.initSearchControls();
		initButtonGrid();
		initButtonGridBackground();
		
		if (!"1219".equals(getString(R.string.app_id)))
		{
			initTelephonyMgr();
		}
		
		initHeaderImage();
		initMediaPlayer();
		
		// initiate a batch download after 2 seconds on home screen load
		handler.postDelayed(checkForBatchDownload, 2000);
		
		hideActionBar();
	}
	
	protected void onResume() {
		// Initiate SonicNotify only if preference enabled and appid defined
		sonicNotifyAppId = confMan.getValue("kSonicNotifyAppID");
		final LinearLayout snIconWrapper = (LinearLayout)findViewById(R.id.sonic_logo);
		if (!Utils.isEmpty(sonicNotifyAppId)) {
			hasSonicNotify = true;
			// Only the exact preference value "1" enables the feature; a missing or different
			// value hides the indicator.
			String snEnabledVal = prefMan.getStringPreference("sonicNotifyEnabled");
			boolean snEnabled = false;
			if(!Utils.isEmpty(snEnabledVal) && snEnabledVal.equals("1")) snEnabled = true;
			if(snEnabled) {
				// The flag stops initialize and the indicator view from running or being added
				// twice across repeated resumes; after the first time, resumes only toggle
				// visibility.
				if(!sonicNotifyInitialized) {
					SonicUI.get().initialize(this, this, sonicNotifyAppId, R.class);
					
					final SonicIndicatorView snIcon = new SonicIndicatorView(context);
					snIconWrapper.addView(snIcon);
					snIconWrapper.bringToFront();
					
					sonicNotifyInitialized = true;
				}
				snIconWrapper.setVisibility(View.VISIBLE);
			}else{
				snIconWrapper.setVisibility(View.GONE);
			}
		} else {
			snIconWrapper.setVisibility(View.GONE);
			hasSonicNotify = false;
		}
		
		// The player is hidden whenever it is disabled or the network is down at resume time. It
		// is attached the first time it becomes visible, unless initMediaPlayer already attached
		// it.
		if ( Utils.isFalse(launcherData.getValue("player_enabled")) || !Utils.isNetworkUp()) {
			mediaPlayer.setVisibility(View.GONE);
		} else {
			mediaPlayer.setVisibility(View.VISIBLE);
			if (!playerAttached) {
				mediaPlayer.attach();
				playerAttached = true;
			}
		}
		
		super.onResume();
	}
	
	private void initButtonGrid()
	{
		final LauncherHorizontalView launcherView = (LauncherHorizontalView)findViewById(R.id.launcher);
		launcherView.setPageControl((PageControl)findViewById(R.id.page_control));
	}
	
	private void initButtonGridBackground()
	{
		final String gridBgUrl = confMan.getGridBackgroundUrl();
    	if (!Utils.isEmpty(gridBgUrl))
    	{
    		// retrieve image
    		final ImageView gridImage = (ImageView)findViewById(R.id.launcher_bg);
    		
    		// The grid background is fetched on the calling thread. If it comes back null nothing
    		// changes, and launcher_bg stays as the layout defines it.
    		final Bitmap bg = ImageAccess.getInstance().getImage(gridBgUrl, context);
    		
            if (null != bg)
            {
        		gridImage.setImageBitmap(bg);
    			gridImage.setScaleType(ImageView.ScaleType.FIT_XY);
        		gridImage.setVisibility(View.VISIBLE);
            }
    	}
	}
	
	private void initHeaderImage()
	{
    	// These launcher values must be integer strings; Integer.parseInt throws
    	// NumberFormatException on a missing or non-numeric value.
    	int buttonHeight = Integer.parseInt(launcherData.getValue("button_height"));
    	int buttonMarginY = Integer.parseInt(launcherData.getValue("button_margin_y"));
    	int rows = Integer.parseInt(launcherData.getValue("rows"));
    	int displayHeight = Utils.getDeviceHeight(context);

    	// Height left above the grid after 50 is also subtracted. For example, an 800px display
    	// with 100px buttons, 10px margins and 3 rows gives 800 - (110*3 + 50) = 420. A result of
    	// 0 or less skips the header.
    	int headerHeight = displayHeight - (((buttonHeight + buttonMarginY) * rows) + 50); 
    	
    	String headerUrl = launcherData.getValue("header_image_small");
    	if (!Utils.isEmpty(headerUrl) && headerHeight > 0)
    	{
    		Bitmap headerBitmap = ImageAccess.getInstance().getImage(headerUrl, context);
            if (null != headerBitmap)
            {	
	    		final RelativeLayout header = new RelativeLayout(context);
	    		header.setLayoutParams(new ViewGroup.LayoutParams(
	                    ViewGroup.LayoutParams.MATCH_PARENT,
	                    ViewGroup.LayoutParams.WRAP_CONTENT));
	    		
	    		headerImageView = new ImageView(context);
	    		headerImageView.setImageBitmap(headerBitmap);
	    		headerImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
	    		
	    		int displayWidth = Utils.getDeviceWidth(context);
	    		// Scales the bitmap height to the display width and keeps its aspect ratio. The
	    		// multiplication happens before the integer division, so a 320x100 image on a
	    		// 480-wide display gives 100 * 480 / 320 = 150.
	    		int headerBackgroundHeight = headerBitmap.getHeight() * displayWidth/headerBitmap.getWidth();
	    	    headerImageView.setLayoutParams(new ViewGroup.LayoutParams(displayWidth, headerBackgroundHeight));
	    	    header.addView(headerImageView);
	    	    
	    	    windowContainer.addView(header);
            }
    	    
    	    // This runs even when the bitmap is null, and it keeps the search button drawn above
    	    // its siblings.
    	    searchButton.bringToFront();
    	}	
	}
	
	private void initMediaPlayer()
	{
		mediaPlayer = (MediaPlayerLayoutPro)findViewById(R.id.media_player);
		String playerEnabled = launcherData.getValue("player_enabled");
		// When the player is disabled, playerAttached stays false, and onResume keeps the player
		// hidden because it reads the same launcherData.
		if (Utils.isFalse(playerEnabled))
		{
			mediaPlayer.setVisibility(View.GONE);
		}
		else
		{
			mediaPlayer.attach();
			playerAttached = true;
		}
	}
	
	private MyPhoneStateListener phoneListener;
	
	private void initTelephonyMgr()
	{
		phoneListener=new MyPhoneStateListener();
		final TelephonyManager telephonyManager =
				(TelephonyManager)getSystemService( Context.TELEPHONY_SERVICE );
		telephonyManager.listen( phoneListener, PhoneStateListener.LISTEN_CALL_STATE );
	}
	
	@Override
	protected void onDestroy()
	{
		// Shutdown runs whenever an app id was found at the last resume, and it comes before the
		// base class teardown.
		if(hasSonicNotify) SonicUI.get().shutdown();
		super.onDestroy();
		mediaPlayer.cleanup();
		// phoneListener is null when the app id check skipped initTelephonyMgr, so then there is
		// nothing to unregister.
		if (null != phoneListener)
		{
			((TelephonyManager)getSystemService( Context.TELEPHONY_SERVICE )).listen( phoneListener, PhoneStateListener.LISTEN_NONE );
		}
	}
	
	private class MyPhoneStateListener extends PhoneStateListener
	{
		@Override
		public void onCallStateChanged( int state, String incomingNumber )
		{
			MediaPlayerService mediaStreamer = getMediaStreamer();
			
			// Same handling as the basic home screen: on idle it resumes only if the call paused a
			// playing stream, then clears wasPlaying.
			switch (state)
			{
				case TelephonyManager.CALL_STATE_IDLE:
				{
					// If the player was paused manually by the user, need to compensate here!
					if (null != mediaStreamer && 
							mediaStreamer.getPlayerState() == MediaPlayerStates.PAUSED && 
							mediaPlayer.wasPlaying())
					{
						mediaStreamer.resume();
					}
					if (null != mediaStreamer) mediaPlayer.setWasPlaying(false);
				}
				break;
				case TelephonyManager.CALL_STATE_OFFHOOK: 
				case TelephonyManager.CALL_STATE_RINGING:
				{
					// Ringing and an active call both pause playback; wasPlaying is set only when
					// the stream was actually playing.
					if (null != mediaStreamer)
					{
						if (mediaStreamer.isPlaying())
						{
							mediaPlayer.setWasPlaying(true);
						}
						mediaStreamer.pause();
					}
				}
				break;
			}
		}
	}

	@Override
	public void decorateContentNavigatorActivity(SonicContentNavigatorActivity contentNavigatorActivity) {
		// Customize Sonic Content Navigator view
		View header = contentNavigatorActivity.findViewById(R.id.sonic_content_navigator_header);
		// Only the navigator header is restyled; the web view activity callback leaves its
		// activity unchanged.
		header.setBackgroundColor(Color.WHITE);
	}

	@Override
	public void decorateContentWebViewActivity(SonicContentWebViewActivity contentWebViewActivity) {
	}

	@Override
	public View getContentNavigatorRowView(View convertView, ViewGroup viewGroup, SonicContent content) {
		return null;
	}

	@Override
	public int getNotificationIconResourceId() {
		// Return 0 for default SonicNotify Icon
		return 0;
	}

	@Override
	public void heardSignal() {
		 Log.v(TAG, "Heard Signal");
	}


}
