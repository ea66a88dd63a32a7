/*
 * A RelativeLayout that combines a streaming music control bar with a rotating ticker of update
 * headlines, and switches between the two panels with a ViewFlipper. Construction inflates the
 * layout and wires each button to the MediaPlayerService it fetches from AbstractHome every time
 * it needs one. When the network is up it also requests updates from DataAccess, and onDataReady
 * starts the ticker by posting to the view's Handler. After attach registers this view as a player
 * observer, state and progress callbacks redraw the play, pause and loading controls, and cleanup
 * removes that registration. The ticker text is filled from the updates list by the animation
 * listener each time an item slides out.
 */
package com.zalralor.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.actionbarsherlock.R;
import com.zalralor.app_1126.MusicPreview;
import com.zalralor.app_1126.RecentActivity;
import com.zalralor.app_1126.home.AbstractHome;
import com.zalralor.cache.DataAccess;
import com.zalralor.constants.AppSections;
import com.zalralor.constants.IntentExtras;
import com.zalralor.constants.MediaPlayerStates;
import com.zalralor.events.AnimationAdapter;
import com.zalralor.events.OnDataReadyListener;
import com.zalralor.helpers.ConfigurationManager;
import com.zalralor.helpers.Logger;
import com.zalralor.helpers.PreferenceManager;
import com.zalralor.helpers.ThemeManager;
import com.zalralor.helpers.Utils;
import com.zalralor.models.DataRow;
import com.zalralor.models.UpdatesModel;
import com.zalralor.streaming.MediaPlayerObserver;
import com.zalralor.streaming.MediaPlayerService;

import java.util.ArrayList;
import java.util.List;

public class MediaPlayerLayoutPro extends RelativeLayout
implements MediaPlayerObserver,
	OnDataReadyListener {

	public static final String TAG =  MediaPlayerLayoutPro.class.getName();
	
	/**
	 * Milliseconds between ticker flips; also the delay before the loading placeholder is hidden
	 * once updates arrive.
	 */
	public static final int UPDATES_FLIPPER_SPEED = 5000;
	
	private Context context;
	private ConfigurationManager confMan;
	private PreferenceManager prefMan;
	
	//Media Player
	private MediaPlayerService mediaPlayerService;
	private ImageView recentActivityIcon;
	private ViewFlipper playerFlipper, recentFlipper;
	private Animation aLeftIn, aLeftOut, aRightIn, aRightOut, aPushUpIn, aPushUpOut;
	private TextView songTitle;
	private ImageButton playButton, nextButton; 
	private LinearLayout loadingContainer,
		eqWrapper,
		recentLoading;
	private ImageView equalizer;
	private AnimationDrawable eqAnimation;
	/**
	 * Only written and read through setWasPlaying and wasPlaying; nothing else in this class
	 * touches it.
	 */
	private boolean wasPlaying;
	private boolean isMusicAvailable = false;
	/**
	 * True when startup music is off or the configuration has no music section; once updates load,
	 * the view then flips to the ticker panel.
	 */
	private boolean noStartupMusic;
	/**
	 * Guards showRecent and showPlayer against flipping twice to the same panel; both flags start
	 * false, so the first call of either method always flips.
	 */
	private boolean showingRecent = false;
	private boolean showingPlayer = false;
	
	//Updates
	private List<String> updates = new ArrayList<String>();
	/**
	 * Index of the next headline in updates; getNextUpdateItem wraps it to 0 once it reaches
	 * updatesCount.
	 */
	private int counter;
	private int updatesCount;
	private Handler handler = new Handler();

	public MediaPlayerLayoutPro(Context context) {
        super(context);
        this.context = context;
        init();
    }
	
	public MediaPlayerLayoutPro(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }
	
	public MediaPlayerLayoutPro(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }
	
	/**
	 * Refreshes the media player service reference from the home screen.
	 * 
	 * @return {@code true} if a media player service is available, {@code false} otherwise
	 */
	private boolean updateMediaStreamer() {
		// Re-read on every call so the field holds the home screen's current service, which may be
		// null; callers use the field only after this returns true.
		mediaPlayerService = AbstractHome.getMediaStreamer();
		
		return mediaPlayerService != null;
	}
	
	/**
	 * Set wasPlaying boolean to track mediaPlayerService status
	 * 
	 * @param wasPlaying If mediaPlayerService is currently playing
	 */
	public void setWasPlaying(boolean wasPlaying) {
		this.wasPlaying = wasPlaying;
	}
	
	/**
	 * Returns wasPlaying boolean to check on mediaPlayerService status
	 */
	public boolean wasPlaying() {
		return wasPlaying;
	}
	
	/**
	 * Runs from every constructor: caches views and animations and attaches click handlers, then
	 * hides the player or the whole view based on the startup preference and the network state.
	 */
	private void init() {
		LayoutInflater.from(context).inflate(
			R.layout.media_player_pro, this);
		
		confMan = ConfigurationManager.getConfig(context);
		prefMan = new PreferenceManager();
		
		playerFlipper = (ViewFlipper) findViewById(R.id.flipper);
		// This flipper is never set flipping and only advances through showNext in showRecent and
		// showPlayer.
		playerFlipper.setFlipInterval(0);
		recentFlipper = (ViewFlipper) findViewById(R.id.flipper_recent);
		recentFlipper.setFlipInterval(UPDATES_FLIPPER_SPEED);
		
		// One listener is shared by all six animations, but only the ticker's push-up-out
		// animation does anything in it.
		AnimationImpl animListener = new AnimationImpl();
		
		// Tension 1.0 with extra tension 1.5 gives the horizontal panel slides a small pull-back
		// and overshoot; the push-up ticker animations keep the interpolators from their
		// resources.
		AnticipateOvershootInterpolator interpol = new AnticipateOvershootInterpolator(1.0f, 1.5f);
		
		aLeftIn = AnimationUtils.loadAnimation(context, R.anim.push_left_in);
		aLeftIn.setInterpolator(interpol);
		aLeftIn.setAnimationListener(animListener);

		aLeftOut = AnimationUtils.loadAnimation(context, R.anim.push_left_out);
		aLeftOut.setInterpolator(interpol);
		aLeftOut.setAnimationListener(animListener);

		aRightIn = AnimationUtils.loadAnimation(context, R.anim.push_right_in);
		aRightIn.setInterpolator(interpol);
		aRightIn.setAnimationListener(animListener);
		
		aRightOut = AnimationUtils.loadAnimation(context, R.anim.push_right_out);
		aRightOut.setInterpolator(interpol);
		aRightOut.setAnimationListener(animListener);
		
		aPushUpIn = AnimationUtils.loadAnimation(context, R.anim.push_up_in);
		aPushUpOut = AnimationUtils.loadAnimation(context, R.anim.push_up_out);
		
		aPushUpIn.setAnimationListener(animListener);
		aPushUpOut.setAnimationListener(animListener);
		
		// At the start of each outgoing slide, AnimationImpl writes the next headline into the
		// flipper's current view.
		recentFlipper.setInAnimation(aPushUpIn);
		recentFlipper.setOutAnimation(aPushUpOut);
		
		ImageButton recentPlayer = (ImageButton) findViewById(R.id.recent_player);
		recentPlayer.setBackgroundDrawable(ThemeManager.getProMediaPlayerButtonBackgroundPlain());
		
		recentPlayer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRecent();
			}
		});
		
		// For example, startup music on but no MUSIC section still gives true, so the ticker panel
		// is shown after updates arrive.
		noStartupMusic = !prefMan.getBooleanPreference("is_music_at_startup") 
			|| !confMan.hasSection(AppSections.MUSIC);
		isMusicAvailable = prefMan.getBooleanPreference("is_player_include");
		
		equalizer = (ImageView) findViewById(R.id.equalizer);
		// The background must be the animation resource for the cast to AnimationDrawable on the
		// next line to succeed.
		equalizer.setBackgroundResource(R.anim.equalizer2);
		eqAnimation = (AnimationDrawable) equalizer.getBackground();
		
		eqWrapper = (LinearLayout) findViewById(R.id.eq_wrapper);
		// Without a player, the equalizer toggle is hidden and has no click handler, so showPlayer
		// cannot be reached from it.
		if (!isMusicAvailable)
			eqWrapper.setVisibility(View.GONE);
		else {
			eqWrapper.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					showPlayer();
				}
			});

			eqWrapper.setBackgroundDrawable(ThemeManager.getProMediaPlayerButtonBackgroundPlain());
		}
		
		playButton = (ImageButton) findViewById(R.id.button_play);
		playButton.setBackgroundDrawable(ThemeManager.getProMediaPlayerButtonBackground());
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Works as a toggle: PAUSED resumes, IDLE starts streaming, and playing pauses.
				// Other states such as LOADING are ignored, and nothing happens when no service
				// exists.
				if (updateMediaStreamer()) {
					if (!mediaPlayerService.isPlaying() 
						&& mediaPlayerService.getPlayerState() == MediaPlayerStates.PAUSED)
					{
						mediaPlayerService.resume();
					} else if (!mediaPlayerService.isPlaying()
						&& mediaPlayerService.getPlayerState() == MediaPlayerStates.IDLE)
					{
						mediaPlayerService.startStreaming();
					} else if (mediaPlayerService.isPlaying()) {
						mediaPlayerService.pause();
					}
				}
			}
		});
			
		nextButton = (ImageButton) findViewById(R.id.button_next);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (updateMediaStreamer()) {
					// Shows the spinner straight away instead of waiting for the service to report
					// LOADING through handleStateChanged.
					makeControlsForLoadingState();
					mediaPlayerService.playNextItem();
				}
			}
		});

		loadingContainer = (LinearLayout) findViewById(R.id.loading_container);
		loadingContainer.setBackgroundDrawable(ThemeManager.getProMediaPlayerButtonBackground());
		
		LinearLayout controlsContainer = (LinearLayout) findViewById(R.id.controls_container);
		// footer_rgba is parsed as a decimal integer, so a missing or non-numeric value makes the
		// constructor throw NumberFormatException; the colour is then adjusted by -0.025 through
		// getHsvChange.
		controlsContainer.setBackgroundColor(ThemeManager.getHsvChange(
			Integer.parseInt(confMan.getLauncherData().getValue("footer_rgba")),
			-0.025f
		));
		
		RelativeLayout playerContainer = (RelativeLayout) findViewById(R.id.mediaplayer_container);
		playerContainer.setBackgroundDrawable(ThemeManager.getProMediaPlayerTexturedBackground());
	
		// Tapping the player opens MusicPreview for the current item's guid; it does nothing when
		// the service has no current item.
		if (isMusicAvailable) {
			playerContainer.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					if (updateMediaStreamer()) {
						DataRow currItem = mediaPlayerService.getCurrentPlayingItem();
						if (currItem != null) {
							Intent intent = new Intent(context, MusicPreview.class);
							intent.putExtra(IntentExtras.get("guid"), currItem.getValue("guid"));
							context.startActivity(intent);
						}
					}
				}
			});
		}
		
		RelativeLayout recentContainer = (RelativeLayout) findViewById(R.id.recent_activity_container);
		recentContainer.setBackgroundDrawable(ThemeManager.getProMediaPlayerTexturedBackground());
		
		recentContainer.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// When offline, shows a toast instead of opening RecentActivity.
				if (!Utils.isNetworkUp()) {
					MoroToast.makeText(R.string.not_available_offline, Toast.LENGTH_SHORT, 215132);
				} else {
					Intent intent = new Intent(context, RecentActivity.class);
					context.startActivity(intent);
				}
			}
		});
		
		recentActivityIcon = (ImageView) findViewById(R.id.recent_activity_icon);
		// Unlike the container's handler, the icon opens RecentActivity without checking the
		// network.
		recentActivityIcon.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, RecentActivity.class);
				context.startActivity(intent);
				
			}
		});
		
		songTitle = (TextView) findViewById(R.id.song_title);
		
		recentLoading = (LinearLayout) findViewById(R.id.recent_loading_container);
		// The placeholder starts hidden. It is shown only when music is off at startup, and the
		// delayed step in updatesReady hides it again.
		recentLoading.setVisibility(View.INVISIBLE);
		
		// With music off at startup, any stream is stopped when a player is included, and the
		// player container is hidden behind the textured background until updates arrive.
		if (!prefMan.getBooleanPreference("is_music_at_startup")) {
			if (isMusicAvailable) {
				stopStreaming();
			}
			playerContainer.setVisibility(View.GONE);
			setBackgroundDrawable(ThemeManager.getProMediaPlayerTexturedBackground());
			recentLoading.setVisibility(View.VISIBLE);
		}
		
		// When offline, no updates are requested, so the ticker never starts; the whole view is
		// hidden until attach makes it visible.
		if (Utils.isNetworkUp())
			getUpdates();
		else {
			if (isMusicAvailable) {
				stopStreaming();
			}
			this.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Slides left to the next flipper child and switches to the textured background.
	 */
	private void showRecent() {
		if (!showingRecent) {
			playerFlipper.setInAnimation(aLeftIn);
			playerFlipper.setOutAnimation(aLeftOut);
			playerFlipper.showNext();
			
			setBackgroundDrawable(ThemeManager.getProMediaPlayerTexturedBackground());		
			
			showingPlayer = false;
			showingRecent = true;
		}
	}
	
	/**
	 * Slides right to the next flipper child and switches to the button background used by the
	 * player panel.
	 */
	private void showPlayer() {
		if (!showingPlayer) {		
			playerFlipper.setInAnimation(aRightIn);
			playerFlipper.setOutAnimation(aRightOut);
			playerFlipper.showNext();
			
			setBackgroundDrawable(ThemeManager.getProMediaPlayerButtonBackground());
			
			showingPlayer = true;
			showingRecent = false;
		}		
	}
	
	/**
	 * Stop streaming and update service in use, if possible
	 */
	public void stopStreaming() {
		// Destroys the service rather than pausing it; does nothing when the home screen has no
		// service.
		if (updateMediaStreamer()) {
			mediaPlayerService.destroy(true);
		}
	}
	
	/**
	 * Take ownership of the controls and register as an observer of the player
	 */
	public void attach() {
		// Always makes the view visible. Only with a player included does it register as an
		// observer and then either sync the controls or, when offline, take the network-loss path,
		// which pauses playback and hides the view again.
		setVisibility(View.VISIBLE);
		
		if (isMusicAvailable) {
			MediaPlayerService.registerObserver(this);
			if (Utils.isNetworkUp())
				manageState();
			else
				handleNetworkModeChange(false);
		}
	}
	
	/**
	 * Attach like normal but show the controls in paused state without changing playback
	 */
	private void attachInPausedState() {
		// Unlike attach, it skips manageState, so it never starts streaming and shows paused
		// controls whatever the service is doing.
		if (isMusicAvailable) {
			setVisibility(View.VISIBLE);
	
			MediaPlayerService.registerObserver(this);
			updateSongTitle(false);
			makeControlsForPausedState();
		}
	}
	
	private void getUpdates() {
		String url = confMan.getUpdatesUrl();
		// The result comes back asynchronously through onDataReady(Object), with this view as the
		// listener.
		DataAccess.getInstance().getData(url, false, AppSections.UPDATES, this);
	}
	
	/**
	 * Start streaming service and update service in use, if possible
	 */
	private void startStreaming() {
		if (updateMediaStreamer()) {
			mediaPlayerService.startStreaming();
		}
	}
	
	/**
	 * Attempt to set the song title textbox to reflect current playing item
	 * 
	 * @param clear Whether to clear the song title instead of showing the current one
	 */
	private void updateSongTitle(boolean clear) {
		// With clear set or no service, the title is emptied. Any exception, such as a null
		// current item, is logged and leaves the previous text in place.
		try {
			songTitle.setTextSize(12.0f);
			if(!clear && updateMediaStreamer()) 
				songTitle.setText(
					mediaPlayerService.getCurrentPlayingItem().getValue("title"));
			else songTitle.setText("");
		} catch (Exception e) {
			Logger.loge(TAG, e.toString());
		}
	}
	
	/**
	 * Make layout reflect controls for LOADING state
	 */
	private void makeControlsForLoadingState() {
		// INVISIBLE keeps the button's layout space, so the spinner appears without the row
		// reflowing.
		playButton.setVisibility(View.INVISIBLE);
		loadingContainer.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Make layout reflect controls for PAUSED state
	 * 
	 * Note: This is how it looks when IDLE too
	 */
	private void makeControlsForPausedState() {
		loadingContainer.setVisibility(View.INVISIBLE);
		playButton.setVisibility(View.VISIBLE);
		playButton.setImageResource(R.drawable.mp_playicon2);
		// Replaces the animated equalizer background with a still frame.
		equalizer.setBackgroundResource(R.drawable.mp_eq1_2);
	}
	
	/**
	 * Make layout reflect controls for PLAYING state
	 */
	private void makeControlsForPlayingState() {
		loadingContainer.setVisibility(View.INVISIBLE);
		playButton.setVisibility(View.VISIBLE);
		playButton.setImageResource(R.drawable.mp_pauseicon2);
		// The background is set again and eqAnimation re-read because the paused state replaced
		// it; starting the old drawable would not animate what is shown.
		equalizer.setBackgroundResource(R.anim.equalizer2);
		eqAnimation = (AnimationDrawable) equalizer.getBackground();
		eqAnimation.start();
	}
	
	/**
	 * Attempt to change layout's controls to reflect the current state of media player service
	 */
	private void manageState() {
		// Playing shows the pause icon and paused shows the play icon, both with the title. Any
		// other state (for example IDLE or LOADING) shows the spinner and calls startStreaming.
		// Without a player included it only flips to the ticker.
		if (isMusicAvailable) {
			if (updateMediaStreamer()) {
				if (mediaPlayerService.isPlaying()) {
					updateSongTitle(false);
					makeControlsForPlayingState();
				} else if (mediaPlayerService.getPlayerState() == MediaPlayerStates.PAUSED) {
					updateSongTitle(false);
					makeControlsForPausedState();
				} else {
					makeControlsForLoadingState();
					if (mediaPlayerService.getPlayerState() != MediaPlayerStates.PAUSED)
						startStreaming();
					else {
						updateSongTitle(false);
						makeControlsForPausedState();
					}
				}
			}
		} else
			showRecent();
	}
	
	/**
	 * Update the display according to the new state
	 */
	@Override
	public void handleStateChanged(MediaPlayerStates state) {
		// DESTROYED and COMPLETED clear the title but leave the controls as they were; LOADING
		// clears the title and shows the spinner.
		switch(state) {
			case DESTROYED:
				updateSongTitle(true);
				break;
			case IDLE:
				updateSongTitle(false);
				makeControlsForPausedState();
				break;
			case LOADING:
				updateSongTitle(true);
				makeControlsForLoadingState();
				break;
			case PAUSED:
				updateSongTitle(false);
				makeControlsForPausedState();
				break;
			case PLAYING:
				updateSongTitle(false);
				makeControlsForPlayingState();
				break;			
			case COMPLETED:
				updateSongTitle(true);
				break;
		}
	}
	
	/**
	 * Not used
	 */
	@Override
	public void handleStateChanged() { }
	
	/**
	 * Round-robin over the headlines: with three items, calls return indices 0, 1, 2, 0, and so
	 * on. An empty list makes get(0) throw, and AnimationImpl catches and logs it.
	 */
	private String getNextUpdateItem() {
		if (counter >= updatesCount)
			counter = 0;
		String title = updates.get(counter);
		counter++;
		
		return title;
	}
	
	/**
	 * Clean up all observers on the media player service
	 */
	public void cleanup() {
		// Undoes the observer registration made in attach or attachInPausedState.
		MediaPlayerService.unRegisterObserver(this);
	}
	
	/**
	 * Updates Callback
	 */
	@Override
	public void onDataReady(Object data) {
		// The cast assumes the only data delivered here is the UPDATES request from getUpdates.
		// The list is replaced while counter is kept, so getNextUpdateItem resets it if the new
		// list is shorter.
		UpdatesModel updatesModel = (UpdatesModel) data;
		updates  = updatesModel.getUpdates();
		updatesCount = updates.size();
		
		// The view changes are posted to the handler rather than done in this callback.
		handler.post(updatesReady);
	}
	
	/**
	 * Starts the ticker. After one flip interval (5000 ms) it hides the loading placeholder and,
	 * when startup music is off, flips to the ticker panel.
	 */
	private Runnable updatesReady = new Runnable() {
		@Override
		public void run() {
			recentFlipper.startFlipping();
			
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					recentLoading.setVisibility(View.GONE);
					if (noStartupMusic)
						showRecent();
				}
			}, UPDATES_FLIPPER_SPEED);
		}		
	};
	
	@Override
	public void onDataReady(Object data, String type) { }
	
	/**
	 * Data error callback
	 */
	@Override
	public void onDataError(Exception e) {
		// Failures are only logged; updatesReady is never posted, so the ticker stays stopped and
		// the placeholder stays as init left it.
		Logger.loge(TAG, e.toString());
	}
	
	/**
	 * Event Handler Implementation
	 */
	@Override
	public void onDataError(Exception e, String type) {
		Logger.loge(TAG, e.toString());
	}
	
	/**
	 * Network Mode Change Callback
	 */
	@Override
	public void handleNetworkModeChange(boolean isNetworkUp) {
		// When the network returns, the view shows paused controls without resuming playback. When
		// it is lost, playback is paused and the whole view is hidden. The call is ignored when no
		// player is included.
		if (isMusicAvailable) {
			if (isNetworkUp) {
				setVisibility(View.VISIBLE);
				attachInPausedState();
			} else {
				if (updateMediaStreamer()) {
					mediaPlayerService.pause();
				}
				this.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Refresh the controls on progress updates
	 */
	@Override
	public void handleProgressChanged(int progress, String time) {
		// Every progress tick re-runs manageState, so the controls are resynced with the service
		// continuously.
		manageState();
	}
	
	/**
	 * Not used
	 */
	@Override
	public void handleProgressChanged(int progress) {	}
	
	@Override
	public void handleProgressChanged() { }

	/**
	 * Used to hook into animation for different flips
	 */
	private class AnimationImpl extends AnimationAdapter {
		/**
		 * Animation 'onStart' event
		 */
		@Override
		public void onAnimationStart(Animation animation) {
			try {
				// The identity check ignores the five other animations that share this listener. A
				// non-TextView child or an empty headline list throws, and the exception is only
				// logged at debug level.
				if (animation == aPushUpOut) {			
					TextView textView = (TextView) recentFlipper.getCurrentView();
					textView.setTextSize(12.0f);
					textView.setText(getNextUpdateItem());
				}
			} catch (Exception e) {
				Logger.logd(TAG, e.toString());
			}
		}
    }

	
	@Override
	public void onDataError(Exception e, String type, Object arg) { }

	@Override
	public void onDataReady(Object data, String type, Object arg) { }
}
