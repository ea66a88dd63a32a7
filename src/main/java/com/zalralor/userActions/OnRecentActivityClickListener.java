/*
 * Starts the recent activity screen from the clicked view's context with an intent naming its
 * class and carrying no extras.
 */
package com.zalralor.userActions;

import android.content.Intent;
import android.view.View;

import com.zalralor.app_1126.RecentActivity;

/**
 * Opens the recent activity screen.
 */
public class OnRecentActivityClickListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		v.getContext().startActivity(new Intent(v.getContext(), RecentActivity.class));
	}
}
