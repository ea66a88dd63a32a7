/*
 * Registers itself in FanWall.GROUP and builds two sub-tabs of comment lists, sorted by date and
 * by location. The list class comes from the kFanWallStyle setting. Its BitmapManager is offered
 * through getBitmapManager and destroyed along with this activity.
 */
package com.zalralor.app_1126;

import android.content.Intent;
import android.os.Bundle;

import com.zalralor.cache.BitmapManager;
import com.zalralor.constants.IntentExtras;
import com.zalralor.framework.AbstractTabActivity;
import com.zalralor.views.TabView;

/**
 * The wall inside FanWall: the comment lists in sub-tabs, newest first and by location, as
 * bubbles when the settings' kFanWallStyle is "bubbles", as plain rows otherwise.
 */
public class FanWallActivity extends AbstractTabActivity {
	public static final String TAG = FanWallActivity.class.getName();

	private final BitmapManager bitmapMgr = new BitmapManager();

	public FanWallActivity() {
		FanWall.GROUP.add(TAG, this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fanwall);
		initSubTabHost();
		addList(R.string.by_date, FanWallListAbstract.SORTING_BY_DATE, 1);
		addList(R.string.by_location, FanWallListAbstract.SORTING_BY_LOCATION, 2);
		// Tabs sit in the order they were added, so position 1 is the by-location list, and that
		// list opens first.
		mTabHost.setCurrentTab(1);
	}

	private void addList(int caption, int sortingType, int index) {
		// Any value other than "bubbles", including a missing one, gives the simple rows.
		Class<?> list = "bubbles".equals(confMan.getValue("kFanWallStyle")) ? FanWallListBubbles.class : FanWallListSimple.class;
		TabView tab = new TabView(this);
		tab.init(getString(caption), index);
		// Each list learns its sort order only from this intent extra.
		mTabHost.addTab(mTabHost.newTabSpec(getString(caption)).setIndicator(tab)
				.setContent(new Intent(this, list).putExtra(IntentExtras.get("sortingType"), sortingType)));
	}

	public BitmapManager getBitmapManager() {
		return bitmapMgr;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		bitmapMgr.destroy();
	}
}
