package com.zalralor.helpers;

/**
 * Data-key names kept as string resources (K_IMG, K_CAPTION...).
 */
public class Keys {
	public static String get(int resId) {
		// resId must name a string resource, or getString throws Resources.NotFoundException.
		return AppContext.get().getString(resId);
	}
}
