/*
 * Fan wall list that uses the plain row adapter. It registers itself in FanWall.GROUP and hides
 * the footer until data arrives.
 */
package com.zalralor.app_1126;

import android.view.View;

import com.zalralor.helpers.ViewBuilder;

public class FanWallListSimple extends FanWallListAbstract {

	public static final String TAG = FanWallListSimple.class.getName();

	public FanWallListSimple() {
		FanWall.GROUP.add(TAG, this);
	}

	@Override
	protected void createList() {
		listAdapter = new FanWallListAdapterSimple(this);

		ViewBuilder.listViewWithFooter(getListView(), listAdapter, footerView, true);
		footerView.setVisibility(View.GONE);
	}
}
