// Stand-in for the legacy AdMob SDK's AdView: there is no ad network here, so every load ends in
// no-fill.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

/**
 * Banner view that loads ads and reports each load to its listener.
 */
public class AdView extends RelativeLayout implements Ad {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener listener;

	/**
	 * The ad unit id is not used; there is no ad server to ask.
	 */
	public AdView(Activity activity, String adUnitId) {
		super(activity);
	}

	/**
	 * Replaces the listener; null stops the callbacks.
	 */
	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Reports NO_FILL later on the main thread, to the listener set at that time, if any.
	 */
	public void loadAd(AdRequest request) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				AdListener current = listener;
				if(current != null) {
					current.onFailedToReceiveAd(AdView.this, AdRequest.ErrorCode.NO_FILL);
				}
			}
		});
	}

	/**
	 * Tells the listener, if any, that an ad arrived. Only a test's own call delivers an ad.
	 */
	public void deliverAd() {
		if(listener != null) {
			listener.onReceiveAd(this);
		}
	}
}
