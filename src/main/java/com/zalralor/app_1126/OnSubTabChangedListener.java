package com.zalralor.app_1126;

import android.widget.TabHost;

/**
 * The tab change listener of a TabHost inside another tab; behaves as the top one's.
 */
public class OnSubTabChangedListener extends OnTabChangedListener {

	/**
	 * Adds nothing to OnTabChangedListener.
	 */
	public OnSubTabChangedListener(TabHost tabHost) {
		super(tabHost);
	}
}
