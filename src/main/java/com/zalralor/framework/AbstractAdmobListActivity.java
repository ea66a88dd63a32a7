/*
 * Gives activities that extend this class a banner ad shared through AbstractHome, attached to the
 * layout while the activity is resumed. Call initAdmob before the first resume so the view and its
 * containers are known. onResume attaches the view and a local listener; onPause strips the
 * container and restores AbstractHome's listener. Running the requestAd runnable starts a load,
 * which is retried on failure up to a fixed count.
 */
package com.zalralor.framework;

import android.view.View;
import android.widget.RelativeLayout;

import com.actionbarsherlock.R;
import com.google.ads.Ad;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.zalralor.app_1126.home.AbstractHome;
import com.zalralor.events.AdListenerAdapter;
import com.zalralor.helpers.Logger;
import com.zalralor.helpers.StringHelper;

public abstract class AbstractAdmobListActivity extends AbstractListActivity {

	public static final String TAG_ADMOB = AbstractAdmobListActivity.class.getName();
	private static final int MAX_ATTEMPTS = 3;
	/**
	 * Counts requests made by requestAd; it is not reset when a load succeeds or on a new resume.
	 */
	private int attempts = 1;
	private AdView adView = null;
	private RelativeLayout adMobContainer, progressContainer;

	protected void initAdmob() {
		adView = AbstractHome.getAdView();

		// The layout must hold both admob_container and progress_component_small, since later
		// steps use them without null checks.
		if(adView != null) {
			// Find the Ad Container
			adMobContainer = (RelativeLayout) findViewById(R.id.admob_container);

			// Find Loading Progress Component
			progressContainer = (RelativeLayout) findViewById(R.id.progress_component_small);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if(adMobContainer != null) {
			adMobContainer.removeAllViews();
			// Passing the shared view's listener back to AbstractHome stops callbacks from
			// reaching this paused activity.
			adView.setAdListener(AbstractHome.getAdListener());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(adView != null) {
			RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT); 

			// Add the adView to it
			adMobContainer.addView(adView, adParams);

			adView.setAdListener(listener);
		}

	}

	private class MoroAdListener extends AdListenerAdapter {
		@Override
		public void onReceiveAd(Ad ad) {
			adReceived();
		}

		@Override
		public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
			adFailed();
		}
	}

	private MoroAdListener listener = new MoroAdListener();

	protected Runnable requestAd = new Runnable() {
		@Override
		public void run() {
			requestAd();
		}
	};

	private void requestAd() {
		if(adView != null) {
			Logger.logi(TAG_ADMOB, StringHelper.build("requestFreshAd() being executed from concrete class", "->", getConcreteClass()));

			//	Fetch a new ad
			attempts++;
			adView.loadAd(new AdRequest());
		}
	}

	private void adReceived() {
		Logger.logi(TAG_ADMOB, StringHelper.build("Ad Received for concrete class ", getConcreteClass()));

		// A received ad replaces the small loading indicator with the ad container.
		progressContainer.setVisibility(View.GONE);
		adMobContainer.setVisibility(View.VISIBLE);
	}

	private void adFailed() {
		Logger.logi(TAG_ADMOB, StringHelper.build("Ad Failed for concrete class ", getConcreteClass()));

		// With MAX_ATTEMPTS at 3 and the first request taking attempts to 2, two retries follow
		// before the container is hidden.
		if(attempts <= MAX_ATTEMPTS) {
			requestAd();
		} else {
			// Hide the Ad Container
			adMobContainer.setVisibility(View.GONE); 
		}
	}

	private String getConcreteClass() {
		return getClass().getSimpleName();
	}

}
