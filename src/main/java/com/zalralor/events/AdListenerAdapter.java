package com.zalralor.events;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;

/**
 * An AdListener that does nothing, so subclasses override only the calls they need.
 */
public abstract class AdListenerAdapter implements AdListener {
	/**
	 * Ads received or failed are ignored unless a subclass overrides these.
	 */
	@Override
	public void onReceiveAd(Ad ad) { }

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) { }
}
