// Stand-in for the legacy AdMob SDK's AdListener: the result of an ad load.
package com.google.ads;

/**
 * Told whether an ad load brought an ad.
 */
public interface AdListener {

	/**
	 * An ad arrived and is showing.
	 */
	void onReceiveAd(Ad ad);

	/**
	 * The load brought no ad.
	 */
	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);
}
