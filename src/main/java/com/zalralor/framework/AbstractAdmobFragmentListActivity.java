/*
 * Shows a banner ad, shared through AbstractHome, inside list activities that extend this class.
 * initAdmob must run first: it fetches the shared AdView and finds its container. onResume then
 * attaches that view and sets this class's listener. onPause detaches the view and gives the
 * listener back to AbstractHome. Subclasses start a load by running requestAd; each failure asks
 * again until the attempt limit is reached, and then the container is hidden.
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

public abstract class AbstractAdmobFragmentListActivity extends AbstractFragmentListActivity {

	public static final String TAG_ADMOB = AbstractAdmobFragmentListActivity.class.getName();
	private static final int MAX_ATTEMPTS = 3;
	/**
	 * Starts at 1, is raised by each request and is never reset here, so the limit counts across
	 * the whole life of the activity.
	 */
	private int attempts = 1;
	private AdView adView = null;
	private RelativeLayout adMobContainer, progressContainer;

	protected void initAdmob() {
		// With no AdView from AbstractHome, both containers stay null and every later lifecycle
		// step skips ad handling.
		adView = AbstractHome.getAdView();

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

		// adMobContainer is assigned only when adView is non-null, so adView can be used safely
		// inside this check.
		if(adMobContainer != null) {
			adMobContainer.removeAllViews();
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

			// Setting the listener on each resume routes ad callbacks to this activity only while
			// it is in front.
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

		progressContainer.setVisibility(View.GONE);
		adMobContainer.setVisibility(View.VISIBLE);
	}

	private void adFailed() {
		Logger.logi(TAG_ADMOB, StringHelper.build("Ad Failed for concrete class ", getConcreteClass()));

		// Trace: the first request raises attempts to 2, failures at 2 and 3 each ask again, and
		// the failure at 4 hides the container, so three loads are made in all.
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
