/*
 * Registers itself in GROUP, sets up the action bar, background and tab host, then asks DataAccess
 * for the server's filter list with this screen as listener. onDataReady adds one tab per filter
 * row on the UI thread. Each tab passes the row's "filter" value to a TopUsersList and uses its
 * "name" as both caption and tab id. The BitmapManager is exposed through getBitmapManager and
 * destroyed with the screen, when GROUP is also cleared.
 */
package com.zalralor.app_1126;

import android.content.Intent;
import android.os.Bundle;

import com.zalralor.cache.BitmapManager;
import com.zalralor.cache.DataAccess;
import com.zalralor.constants.AppSections;
import com.zalralor.constants.IntentExtras;
import com.zalralor.framework.AbstractFragmentTabActivity;
import com.zalralor.helpers.MoroActivityGroup;
import com.zalralor.helpers.ViewBuilder;
import com.zalralor.models.DataRow;
import com.zalralor.models.TopUsersModel;
import com.zalralor.views.MediaPlayerLayout;
import com.zalralor.views.TabView;

import java.util.List;

/**
 * Top users section: one TopUsersList tab per filter the server knows.
 */
public class TopUsers extends AbstractFragmentTabActivity {
	public static final String TAG = TopUsers.class.getName();
	/**
	 * This screen under TAG, and its lists under their filters.
	 */
	public static MoroActivityGroup GROUP = new MoroActivityGroup();

	private final BitmapManager bitmapMgr = new BitmapManager();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before any tab exists, so GROUP holds this screen under TAG from onCreate on.
		GROUP.add(TAG, this);
		setContentView(R.layout.tab_layout_full);
		configActionBar();
		ViewBuilder.windowBackground(findViewById(R.id.window_container));
		initBackground();
		initTabHost();
		// The filters answer has the same shape as a page of users.
		DataAccess.getInstance().getData(confMan.getTopUserFiltersUrl(), false, AppSections.TOP_USERS, this);
	}

	public BitmapManager getBitmapManager() {
		return bitmapMgr;
	}

	@Override
	public void onDataReady(Object data) {
		final List<DataRow> filters = ((TopUsersModel) data).getData();
		handler.post(new Runnable() {
			public void run() {
				// The loop index becomes the TabView's index; two filters with the same name get
				// the same tab spec tag.
				for (int i = 0; i < filters.size(); i++) {
					Intent list = new Intent(context, TopUsersList.class);
					list.putExtra(IntentExtras.get("filter"), filters.get(i).getValue("filter"));
					TabView tab = new TabView(TopUsers.this);
					String caption = filters.get(i).getValue("name");
					tab.init(caption, i);
					mTabHost.addTab(mTabHost.newTabSpec(caption).setIndicator(tab).setContent(list));
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		((MediaPlayerLayout) findViewById(R.id.media_player)).reattach();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((MediaPlayerLayout) findViewById(R.id.media_player)).cleanup();
		bitmapMgr.destroy();
		GROUP.clear();
	}
}
