// Stand-in for the legacy AdMob SDK's AdRequest: an ad load with no targeting.
package com.google.ads;

/**
 * One request for an ad, passed to AdView.loadAd.
 */
public class AdRequest {

	/**
	 * Why a load brought no ad.
	 */
	public enum ErrorCode {
		/** The ad server had no ad to give. */
		NO_FILL
	}

	public AdRequest() {
	}
}
