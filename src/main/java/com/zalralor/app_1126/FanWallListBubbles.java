/*
 * Fan wall list that uses the bubble adapter. The constructor registers the activity in
 * FanWall.GROUP, and createList sets a transparent divider and hides the footer until the first
 * data arrives.
 */
package com.zalralor.app_1126;

import android.view.View;
import android.widget.ListView;

import com.zalralor.helpers.ThemeManager;
import com.zalralor.helpers.ViewBuilder;

public class FanWallListBubbles extends FanWallListAbstract {

	public static final String TAG = FanWallListBubbles.class.getName();

	public FanWallListBubbles() {
		FanWall.GROUP.add(TAG, this);
	}

	@Override
	protected void createList() {
		listAdapter = new FanWallListAdapterBubbles(this);
		ListView lv = ViewBuilder.listViewWithFooter(
				getListView(), listAdapter, footerView, true);
		// Scroll events go to this activity.
		lv.setOnScrollListener(this);
		lv.setDivider(ThemeManager.getTransparentDrawable());
		footerView.setVisibility(View.GONE);
	}
}
