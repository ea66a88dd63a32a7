package com.zalralor.app_1126;

import android.widget.TabHost;
import android.widget.TabWidget;

/**
 * Keeps the indicators of a tab bar in step with the current tab: the current one is selected,
 * the others are not.
 */
public class OnTabChangedListener implements TabHost.OnTabChangeListener {
	private final TabHost tabHost;

	public OnTabChangedListener(TabHost tabHost) {
		this.tabHost = tabHost;
	}

	@Override
	public void onTabChanged(String tabId) {
		TabWidget tabs = tabHost.getTabWidget();
		// Every indicator is reset on each change, so the previously current tab loses its
		// selected state.
		for (int i = 0; i < tabs.getTabCount(); i++) {
			tabs.getChildTabViewAt(i).setSelected(i == tabHost.getCurrentTab());
		}
	}
}
