/*
 * Fills the full_avatar_row layout with a single location. The location url is built from the
 * "guid" extra, and the rows are fetched on a background thread. The first row's icon, name,
 * address and description are then set on the UI thread through handler.
 */
package com.zalralor.app_1126;

import android.os.Bundle;
import android.widget.TextView;

import com.zalralor.cache.DataAccess;
import com.zalralor.constants.IntentExtras;
import com.zalralor.factory.ThreadFactory;
import com.zalralor.framework.AbstractFragmentActivity;
import com.zalralor.helpers.Logger;
import com.zalralor.helpers.ViewBuilder;
import com.zalralor.models.DataRow;
import com.zalralor.views.ThreadedImageView;

/**
 * A location's details from the server ("guid" extra: its id): icon, name, address and
 * description.
 */
public class LocationsPreview extends AbstractFragmentActivity {
	public static final String TAG = LocationsPreview.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_avatar_row);
		final ThreadedImageView icon = (ThreadedImageView) findViewById(R.id.avatar);
		icon.init(null, null, 50, 50);
		final String url = confMan.getLocationUrl(extras.getString(IntentExtras.get("guid")));
		ThreadFactory.newThread(new Runnable() {
			public void run() {
				try {
					// Only the first row is used; an empty answer throws here, and the catch below
					// only logs it, so the views stay blank.
					final DataRow location = DataAccess.getRows(url).get(0);
					handler.post(new Runnable() {
						public void run() {
							icon.setImageUrl(location.getValue("icon_imgurl"));
							ViewBuilder.titleText((TextView) findViewById(R.id.title), location.getValue("name"));
							ViewBuilder.bodyText((TextView) findViewById(R.id.body), location.getValue("address"));
							// The layout's timeago view is reused to show the description.
							ViewBuilder.bodyText((TextView) findViewById(R.id.timeago), location.getValue("description"));
						}
					});
				} catch (Exception e) {
					Logger.loge(TAG, e.toString());
				}
			}
		}, TAG).start();
	}
}
