package com.zalralor.framework;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zalralor.constants.IntentExtras;
import com.zalralor.events.OnDataReadyListener;
import com.zalralor.helpers.AppContext;
import com.zalralor.helpers.ConfigurationManager;
import com.zalralor.helpers.Utils;
import com.zalralor.helpers.ViewBuilder;

/**
 * Base of the list screens, most of them shown inside a tab: settings, extras and a UI handler
 * ready after onCreate. Data and scroll callbacks do nothing unless a screen overrides them.
 */
public abstract class AbstractListActivity extends ListActivity implements OnDataReadyListener, AbsListView.OnScrollListener {

	protected Context context;
	protected ConfigurationManager confMan;
	/**
	 * Bound to the main looper; data callbacks arrive on the loading thread and post view changes
	 * here.
	 */
	protected Handler handler = new Handler(Looper.getMainLooper());
	protected Bundle extras;
	protected String serviceUrl;
	/**
	 * The "categoryId" extra, "0" without one.
	 */
	protected String categoryId;
	/**
	 * Set by a screen once its first data has been shown.
	 */
	protected boolean initialized;
	/**
	 * The list that onContentChanged last took up.
	 */
	private ListView contentList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContext.set(getApplicationContext());
		context = this;
		confMan = ConfigurationManager.getConfig(context);
		ViewBuilder.setWindowFlags(this);

		extras = getIntent().getExtras();
		// "0" also applies when there are extras but no categoryId among them.
		if (extras != null) categoryId = extras.getString(IntentExtras.get("categoryId"));
		if (categoryId == null) categoryId = "0";
	}

	/**
	 * Only a new list is taken up: for a view added later (addContentView), ListActivity would put
	 * back its own adapter (none, as ViewBuilder sets it on the list) and its own row clicks.
	 */
	@Override
	public void onContentChanged() {
		ListView list = (ListView) findViewById(android.R.id.list);
		// When the layout has no list at all, list and contentList are both null, so super is
		// never called.
		if (list != contentList) super.onContentChanged();
		contentList = list;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set on every resume; pausing does not clear it.
		AppContext.setCurrentActivity(this);
	}

	public boolean hasBackgroundImage() {
		return !Utils.isEmpty(getBackgroundImageUrl());
	}

	/**
	 * Empty unless a screen has a background image.
	 */
	protected String getBackgroundImageUrl() {
		return "";
	}

	/**
	 * Called on every scroll step, so an override should stay cheap.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}

	/**
	 * These run on the loading thread; an override must post to handler before touching views.
	 */
	@Override
	public void onDataReady(Object data) {}

	@Override
	public void onDataReady(Object data, String filter) {}

	@Override
	public void onDataReady(Object data, String filter, Object query) {}

	@Override
	public void onDataError(Exception e) {}

	@Override
	public void onDataError(Exception e, String filter) {}

	@Override
	public void onDataError(Exception e, String errMsg, Object filter) {}
}
