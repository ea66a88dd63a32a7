/*
 * Hosts the fan wall as one tab with a hidden indicator running FanWallActivity, under an action
 * bar that offers posting and refreshing. The static GROUP lets these screens find each other by
 * TAG. Refresh looks up FanWallActivity there and asks its current sub-tab, when it is a
 * FanWallListAbstract, to reload its comments. Posting sends a form on a background thread and
 * then refreshes on the UI handler. Meanwhile updateActionBarProgress swaps the refresh option for
 * a spinner.
 */
package com.zalralor.app_1126;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.Menu;
import android.support.v4.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.zalralor.factory.ThreadFactory;
import com.zalralor.framework.AbstractFragmentTabActivity;
import com.zalralor.helpers.HttpClient;
import com.zalralor.helpers.MoroActivityGroup;
import com.zalralor.helpers.Utils;
import com.zalralor.models.MoroMenuItem;
import com.zalralor.userActions.MoroActionListener;
import com.zalralor.views.TabView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * The fan wall section: an action bar (post, refresh) over one tab holding FanWallActivity.
 */
public class FanWall extends AbstractFragmentTabActivity {
	public static final String TAG = FanWall.class.getName();
	/**
	 * This screen, FanWallActivity and the lists, each under its TAG.
	 */
	public static MoroActivityGroup GROUP = new MoroActivityGroup();

	private MenuItem refreshItem;

	/**
	 * Registration happens in the constructor, so GROUP holds this screen before onCreate runs.
	 */
	public FanWall() {
		GROUP.add(TAG, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fanwall);
		configActionBar();
		initTabHost();
		TabView tab = new TabView(this);
		// The indicator is hidden because the wall has only this one tab.
		tab.setVisibility(View.GONE);
		mTabHost.addTab(mTabHost.newTabSpec(TAG).setIndicator(tab).setContent(new Intent(this, FanWallActivity.class)));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menuHelper.addMenuOption(menu, new MoroMenuItem(getString(R.string.post_comment), R.drawable.ab_activity_icon, getOnCommentClickListener()));
		MoroMenuItem refresh = new MoroMenuItem(getString(R.string.refresh), R.drawable.ab_refresh_icon, new MoroActionListener() {
			@Override
			public void execute() {
				refresh();
			}
		});
		menuHelper.addMenuOption(menu, refresh);
		// Kept for updateActionBarProgress; it stays null until the menu is built, which is why
		// that method checks for null.
		refreshItem = refresh.getMenuItem();
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Shows a spinner in place of the refresh option while a list loads.
	 */
	public void updateActionBarProgress(boolean progressOn) {
		if (refreshItem == null) return;
		refreshItem.setActionView(progressOn ? getLayoutInflater().inflate(R.layout.progress_action_bar, null) : null);
		refreshItem.setEnabled(!progressOn);
	}

	/**
	 * Asks for a comment and posts it to the wall; the shown list is then loaded again.
	 */
	public MoroActionListener getOnCommentClickListener() {
		return new MoroActionListener() {
			@Override
			public void execute() {
				final EditText input = new EditText(FanWall.this);
				new AlertDialog.Builder(FanWall.this).setTitle(R.string.post_comment).setView(input)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The text is trimmed here, and post drops it if it is blank.
								post(input.getText().toString().trim());
							}
						})
						.setNegativeButton(android.R.string.cancel, null).show();
			}
		};
	}

	private void post(final String body) {
		// Empty or blank-only text is not sent, and the spinner is not shown.
		if (Utils.isEmpty(body)) return;
		updateActionBarProgress(true);
		final List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("type", "fanwall"));
		form.add(new BasicNameValuePair("band_id", confMan.getBandId()));
		form.add(new BasicNameValuePair("item_id", "0"));
		form.add(new BasicNameValuePair("device_id", confMan.getDeviceId()));
		form.add(new BasicNameValuePair("body", body));
		ThreadFactory.newThread(new Runnable() {
			@Override
			public void run() {
				// The response is not examined; the reload follows as soon as postRequest returns.
				HttpClient.getInstance(context).postRequest(confMan.getCommentPostUrl(), form);
				// The reload touches views, so it is posted to the UI thread's handler.
				handler.post(new Runnable() {
					@Override
					public void run() {
						refresh();
					}
				});
			}
		}, TAG).start();
	}

	private void refresh() {
		// This is null when FanWallActivity has not been created or GROUP has been cleared.
		FanWallActivity wall = (FanWallActivity) GROUP.get(FanWallActivity.TAG);
		Activity list = wall == null ? null : wall.getCurrentActivity();
		if (list instanceof FanWallListAbstract) {
			((FanWallListAbstract) list).getComments(true);
		} else {
			// With no list to reload, the spinner started by post is turned off here.
			updateActionBarProgress(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static GROUP drops its references to this screen and its children, which
		// would otherwise outlive them.
		GROUP.clear();
	}
}
