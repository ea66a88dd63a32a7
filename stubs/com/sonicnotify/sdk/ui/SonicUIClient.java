// Stand-in for the SonicNotify SDK's SonicUIClient: the app's hooks into the SDK's screens.
package com.sonicnotify.sdk.ui;

import android.view.View;
import android.view.ViewGroup;

import com.sonicnotify.sdk.core.objects.SonicContent;
import com.sonicnotify.sdk.ui.activities.SonicContentNavigatorActivity;
import com.sonicnotify.sdk.ui.activities.SonicContentWebViewActivity;

/**
 * Given to SonicUI.initialize; the SDK calls it to style its screens and report signals.
 */
public interface SonicUIClient {

	/**
	 * Styles the content list screen.
	 */
	void decorateContentNavigatorActivity(SonicContentNavigatorActivity contentNavigatorActivity);

	/**
	 * Styles the content web view screen.
	 */
	void decorateContentWebViewActivity(SonicContentWebViewActivity contentWebViewActivity);

	/**
	 * A row view for the content, or null for the SDK's own row.
	 */
	View getContentNavigatorRowView(View convertView, ViewGroup viewGroup, SonicContent content);

	/**
	 * Notification icon, or 0 for the SDK's own.
	 */
	int getNotificationIconResourceId();

	/**
	 * An audio signal was heard.
	 */
	void heardSignal();
}
