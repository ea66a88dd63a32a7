/*
 * Builds the basic home screen: a header bar with an image or text title and optional action
 * icons, a navigation bar, a media player, and a delayed batch-download check. Header images are
 * fetched on background threads and applied to views by posting back through the shared handler.
 * Unless the app id matches a fixed value, a phone state listener pauses streaming during calls
 * and resumes it afterwards, and onDestroy unregisters it. Check-in results that come back from
 * another activity are passed to the same listener instance that launched them.
 */
package com.zalralor.app_1126.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalralor.app_1126.R;
import com.zalralor.cache.ImageAccess;
import com.zalralor.constants.AppSections;
import com.zalralor.constants.IntentExtras;
import com.zalralor.constants.MediaPlayerStates;
import com.zalralor.factory.ThreadFactory;
import com.zalralor.helpers.AppContext;
import com.zalralor.helpers.StringHelper;
import com.zalralor.helpers.ThemeManager;
import com.zalralor.helpers.Utils;
import com.zalralor.helpers.ViewBuilder;
import com.zalralor.streaming.MediaPlayerService;
import com.zalralor.userActions.OnCheckinClickListener;
import com.zalralor.userActions.OnQRClickListener;
import com.zalralor.userActions.OnRecentActivityClickListener;
import com.zalralor.views.MediaPlayerLayout;
import com.zalralor.views.NavigationBar;

public class Home extends AbstractHome
{
	public static final String TAG = Home.class.getName();
	
	private ImageView headerLogo;
	private MediaPlayerLayout mediaPlayer;
	private OnCheckinClickListener checkinClickListener;
	
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The layout must be set before any findViewById below, including the header and
		// navigation lookups.
		setContentView(R.layout.home);
		
		mediaPlayer = (MediaPlayerLayout)findViewById(R.id.media_player);
		super.initBackground();
		super.initWindowContainer();
		super.initSearchControls();
		
		// When this is skipped, phoneListener stays null, which onDestroy checks before
		// unregistering.
		if (!"1219".equals(getString(R.string.app_id)))
		{
			initTelephonyMgr();
		}
		
		createHomeHeader();

		// create and set up our tab bar
		new NavigationBar(this, AppSections.HOME, (LinearLayout)findViewById(R.id.navigation_container));

		// initiate a batch download after 2 seconds on home screen load
		handler.postDelayed(checkForBatchDownload, 2000);
		
		mediaPlayer.reattach(true);
	}
	
	private void createHomeHeader()
	{
		hideActionBar();
		setHeaderBarBackground();
		// A non-empty logo URL leads to the logo image; otherwise, or if the image later comes
		// back null, the app name is shown as text instead.
		final String logoUrl = confMan.getHeaderLogoUrl();
		
		if (!Utils.isEmpty(logoUrl))
		{
			headerLogo = (ImageView)findViewById(R.id.header_logo);
			headerLogo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			
			final Thread thread = ThreadFactory.newThread
			(
					new Runnable()
					{
						public void run()
						{
							// The result is ignored here; headerLogoReady fetches the same URL
							// again on the UI thread and chooses between the bitmap and the text
							// title.
							ImageAccess.getInstance().getImage(logoUrl, context);
							handler.post(headerLogoReady);
						}
					},	
					StringHelper.build(
							TAG, 
							"->createHomeHeader() retrieve header bar image"));

			thread.setPriority(Thread.MAX_PRIORITY);
			thread.start();
		}
		else
		{
			createTextTitle();
		}
		
		final String homeActionType = confMan.getValue("kHomeActionType");

		final ImageView leftIcon = (ImageView)findViewById(R.id.left_icon);
		leftIcon.setImageDrawable(ThemeManager.getActionBarIcon(R.drawable.ab_activity_icon));
		leftIcon.setOnClickListener(new OnRecentActivityClickListener());
		
		final ImageView rightIcon = (ImageView)findViewById(R.id.right_icon);
		// Only one right action is shown: "qr" is checked first, "checkin" also needs at least one
		// configured check-in service, and any other value hides the right divider.
		if ("qr".equals(homeActionType))
		{
			rightIcon.setImageDrawable(ThemeManager.getActionBarIcon(R.drawable.ab_qr_icon));
			rightIcon.setOnClickListener(new OnQRClickListener());
		}
		else if ("checkin".equals(homeActionType) 
				&& !Utils.isEmpty(confMan.getCheckinServices()))
		{
			rightIcon.setImageDrawable(ThemeManager.getActionBarIcon(R.drawable.ab_checkin_icon));
			// Kept in a field so that onActivityResult can finish the check-in on the listener
			// that started it.
			checkinClickListener = new OnCheckinClickListener();
			rightIcon.setOnClickListener(checkinClickListener);
		}
		else
		{
			final ImageView rightDivider = (ImageView)findViewById(R.id.right_divider);
			rightDivider.setVisibility(View.GONE);
		}
	}
	
	private void setHeaderBarBackground()
	{
		final RelativeLayout view = (RelativeLayout)findViewById(R.id.header_bar_wrapper);
		final String headerUrl = confMan.getHeaderBackgroundUrl();
		// With no URL, or when the download returns null, the header falls back to the theme's
		// action bar background.
		if (!Utils.isEmpty(headerUrl))
		{
			final Thread thread = ThreadFactory.newThread
			(
					new Runnable()
					{
						public void run()
						{
							final Bitmap bitmap = ImageAccess.getInstance().getImage(headerUrl, context);
							// Views may only be changed on the UI thread, so the downloaded result
							// is posted to the handler.
							handler.post(new Runnable()
							{
								public void run()
								{
									if (null != bitmap)
									{
										@SuppressWarnings("deprecation")
										final BitmapDrawable bd = new BitmapDrawable(bitmap);
										view.setBackgroundDrawable(bd);
									}
									else
									{
										view.setBackgroundDrawable(ThemeManager.getActionBarBackground(false));
									}
								}
							});
						}
					},	
					StringHelper.build(
							TAG, 
							"->"
							)
					);
			
			thread.setPriority(Thread.MAX_PRIORITY);
			thread.start();
		}
		else
		{
			view.setBackgroundDrawable(ThemeManager.getActionBarBackground(false));
		}
	}
	
	/**
	 * Runs on the UI thread after the background fetch; it is posted only from the logo-URL path,
	 * which is also the only path that sets headerLogo.
	 */
	private Runnable headerLogoReady = new Runnable()
	{
		public void run()
		{
			final Bitmap bm = ImageAccess.getInstance().getImage(confMan.getHeaderLogoUrl(), context);
			if (null != bm)
			{
				headerLogo.setImageBitmap(bm);
				headerLogo.setVisibility(View.VISIBLE);
			}
			else
			{
				createTextTitle();
			}
		}
	};
	
	private void createTextTitle()
	{
		final TextView headerTitle = (TextView)findViewById(R.id.header_title);
		ViewBuilder.titleText(headerTitle, confMan.getAppName());
		headerTitle.setGravity(Gravity.CENTER);
		headerTitle.setTextColor(ThemeManager.getNavigationTextColor());
		headerTitle.setVisibility(View.VISIBLE);
	}
	
	private MyPhoneStateListener phoneListener;
	
	private void initTelephonyMgr()
	{
		phoneListener=new MyPhoneStateListener();
		// Only call state changes are requested, so onCallStateChanged is the one callback in use.
		final TelephonyManager telephonyManager =
				(TelephonyManager)getSystemService( Context.TELEPHONY_SERVICE );
		telephonyManager.listen( phoneListener, PhoneStateListener.LISTEN_CALL_STATE );
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mediaPlayer.cleanup();
		// LISTEN_NONE stops call state updates for this listener, so it no longer touches the
		// player once the activity is gone.
		if (null != phoneListener)
		{
			((TelephonyManager)getSystemService( Context.TELEPHONY_SERVICE )).listen( phoneListener, PhoneStateListener.LISTEN_NONE );
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		AppContext.setCurrentActivity(this);
		
		switch (requestCode)
		{
			// This request finishes a check-in only when the listener exists and the result carries
			// a non-empty account type.
			case OnCheckinClickListener.REQUEST_CODE :
			{
				if (null != checkinClickListener && null != data &&
						data.hasExtra(IntentExtras.get("accountType")))
				{
					final String type = data.getStringExtra(IntentExtras.get("accountType"));
					if (!Utils.isEmpty(type))
					{
						checkinClickListener.checkin(type);
					}
				}
			}
			break;
		}
	}
	
	private class MyPhoneStateListener extends PhoneStateListener
	{
		@Override
		public void onCallStateChanged( int state, String incomingNumber )
		{
			final MediaPlayerService mediaStreamer = getMediaStreamer();
			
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
					// The flag is cleared once the call ends, whether or not playback resumed, so
					// a later pause is not taken for one caused by a call.
					if (null != mediaStreamer) mediaPlayer.setWasPlaying(false);
				}
				break;
				case TelephonyManager.CALL_STATE_OFFHOOK: 
				case TelephonyManager.CALL_STATE_RINGING:
				{
					// Ringing and an active call both pause playback. wasPlaying records whether
					// the stream was playing, so idle resumes only what the call interrupted; for
					// example, a stream already paused before the call stays paused.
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
}
