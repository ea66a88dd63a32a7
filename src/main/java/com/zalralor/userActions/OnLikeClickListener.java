/*
 * Sends the like on a new thread with the device and band ids from the configuration and the item
 * id and controller given to the constructor. A non-null answer is posted back through a handler
 * shared by all instances.
 */
package com.zalralor.userActions;

import android.os.Handler;
import android.os.Looper;

import com.zalralor.factory.ThreadFactory;
import com.zalralor.helpers.AppContext;
import com.zalralor.helpers.ConfigurationManager;
import com.zalralor.helpers.HttpClient;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Posts a like of an item (its id and the controller showing it) to the server off the UI
 * thread; when the server answers, the OnUserActionLiked is told.
 */
public class OnLikeClickListener extends MoroActionListener {
	public static final String TAG = OnLikeClickListener.class.getName();
	/**
	 * Bound to the main looper, so onLikedSuccess runs on the UI thread whichever thread created
	 * or ran this listener.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());

	private final String id, controller;
	private final OnUserActionLiked liked;

	public OnLikeClickListener(String id, String controller, OnUserActionLiked liked) {
		this.id = id;
		this.controller = controller;
		this.liked = liked;
	}

	@Override
	public void execute() {
		// Fetched on the calling thread; only building and posting the request happen on the new
		// thread.
		final ConfigurationManager confMan = ConfigurationManager.getConfig(AppContext.get());
		ThreadFactory.newThread(new Runnable() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("device_id", confMan.getDeviceId()));
				params.add(new BasicNameValuePair("band_id", confMan.getBandId()));
				params.add(new BasicNameValuePair("item_id", id));
				params.add(new BasicNameValuePair("controller", controller));
				final String answer = HttpClient.getInstance(AppContext.get()).postRequest(confMan.getLikeUrl(), params);
				// A null answer leaves liked uncalled, so the callback hears only of answers the
				// server gave.
				if (answer != null) handler.post(new Runnable() {
					public void run() {
						liked.onLikedSuccess(answer);
					}
				});
			}
		}, TAG).start();
	}
}
