/*
 * Asks DataAccess for the recent activity url in the RECENT_ACTIVITY section, with this screen as
 * listener. onDataReady takes a RecentActivityModel, appends its "official" and then "users"
 * entries to entries, and shows them as two-line rows of summary and titleText. The adapter is
 * built on the same list, so a tapped position indexes entries directly. A tap reads the link from
 * the entry's associatedContent map and opens it according to its scheme.
 */
package com.zalralor.app_1126;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zalralor.cache.DataAccess;
import com.zalralor.constants.AppSections;
import com.zalralor.events.OnDataReadyListener;
import com.zalralor.helpers.AppContext;
import com.zalralor.helpers.ConfigurationManager;
import com.zalralor.helpers.LaunchActionHelper;
import com.zalralor.helpers.Logger;
import com.zalralor.helpers.Utils;
import com.zalralor.models.RecentActivityModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's recent activity, the band's first, then the users'. A tap on an entry opens its
 * link: an app link ("moro://...") in the app, any other in the browser.
 */
public class RecentActivity extends ListActivity implements OnDataReadyListener {
	public static final String TAG = RecentActivity.class.getName();

	private final List<HashMap<String, Object>> entries = new ArrayList<HashMap<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url = ConfigurationManager.getConfig(this).getRecentActivityUrl();
		DataAccess.getInstance().getData(url, false, AppSections.RECENT_ACTIVITY, this);
	}

	/**
	 * App links open from the activity in front.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		AppContext.setCurrentActivity(this);
	}

	@Override
	public void onDataReady(Object data) {
		final RecentActivityModel model = (RecentActivityModel) data;
		// Changes to entries and the adapter are made on the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				// Entries are appended rather than replaced, so a second delivery would add them
				// again.
				entries.addAll(model.getRecentActivity("official"));
				entries.addAll(model.getRecentActivity("users"));
				setListAdapter(new SimpleAdapter(RecentActivity.this, entries, android.R.layout.simple_list_item_2,
						new String[] { "summary", "titleText" }, new int[] { android.R.id.text1, android.R.id.text2 }));
			}
		});
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Map<String, Object> entry = entries.get(position);
		Object content = entry.get("associatedContent");
		// If associatedContent is missing or is not a map, or the map has no link, there is
		// nothing to open.
		String link = content instanceof Map ? (String) ((Map<?, ?>) content).get("link") : null;
		if (Utils.isEmpty(link)) return;

		if (link.startsWith("moro://")) {
			// The link, the HOME section and the entry's summary are handed to LaunchActionHelper.
			new LaunchActionHelper(this, link, AppSections.HOME, (String) entry.get("summary"));
		} else {
			// Any other link goes to whatever app handles ACTION_VIEW for that uri.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		}
	}

	@Override
	public void onDataError(Exception e) {
		Logger.loge(TAG, e.toString());
	}

	/**
	 * The typed and extra variants of the callbacks do nothing on this screen.
	 */
	@Override
	public void onDataReady(Object data, String type) { }

	@Override
	public void onDataReady(Object data, String type, Object extra) { }

	@Override
	public void onDataError(Exception e, String type) { }

	@Override
	public void onDataError(Exception e, String type, Object extra) { }
}
