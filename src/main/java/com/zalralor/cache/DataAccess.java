package com.zalralor.cache;

import com.zalralor.constants.AppSections;
import com.zalralor.events.OnDataReadyListener;
import com.zalralor.factory.ThreadFactory;
import com.zalralor.helpers.AppContext;
import com.zalralor.helpers.HttpClient;
import com.zalralor.helpers.StringHelper;
import com.zalralor.models.CategoriesModel;
import com.zalralor.models.CommentsModel;
import com.zalralor.models.DataRow;
import com.zalralor.models.PlaylistModel;
import com.zalralor.models.RecentActivityModel;
import com.zalralor.models.TopUsersModel;
import com.zalralor.models.TourModel;
import com.zalralor.models.UpdatesModel;
import com.zalralor.models.VideosModel;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads a section's data from the server on a worker thread, turns the answer into the
 * section's model and keeps it for the time the caller gives. The listener is called on the
 * worker thread.
 */
public class DataAccess {
	public static final String TAG = DataAccess.class.getName();
	/**
	 * How long a model is kept when the caller gives no time: five minutes.
	 */
	public static final long DEFAULT_CACHE_TIME = 300000L;

	private static DataAccess instance;

	/**
	 * Keyed by url alone, so a url must always be asked for with the same section or the first
	 * section's model is returned.
	 */
	private final Map<String, CachedModel> cache = new HashMap<String, CachedModel>();

	private static class CachedModel {
		final Object model;
		final long expires;

		CachedModel(Object model, long expires) {
			this.model = model;
			this.expires = expires;
		}
	}

	public static synchronized DataAccess getInstance() {
		if (instance == null) {
			instance = new DataAccess();
		}
		return instance;
	}

	private DataAccess() { }

	public void getData(String url, boolean force, String section, OnDataReadyListener listener) {
		getData(url, force, section, listener, DEFAULT_CACHE_TIME);
	}

	/**
	 * @param force loads from the server even when a kept model is still fresh
	 * @param cacheTime how long, in ms, the loaded model may be served again
	 */
	public void getData(final String url, final boolean force, final String section,
			final OnDataReadyListener listener, final long cacheTime) {
		ThreadFactory.newThread(new Runnable() {
			public void run() {
				Object model;
				try {
					model = load(url, force, section, cacheTime);
				} catch (Exception e) {
					// Load and server errors, an unknown section among them, reach the listener on
					// the worker thread, and onDataReady is not called.
					listener.onDataError(e);
					return;
				}
				// Outside the try, so an exception thrown by the listener is not reported as a
				// data error.
				listener.onDataReady(model);
			}
		}, StringHelper.build(TAG, "->getData() ", section)).start();
	}

	private Object load(String url, boolean force, String section, long cacheTime) throws Exception {
		// The lock is not held during the download, so two loads of the same url can both reach
		// the server; the last one stored wins.
		synchronized (cache) {
			CachedModel cached = cache.get(url);
			// force skips only the freshness check; the new answer is still kept.
			if (!force && cached != null && cached.expires > System.currentTimeMillis()) {
				return cached.model;
			}
		}
		Object model = toModel(section, answer(url));
		synchronized (cache) {
			// The expiry is counted from when the answer was turned into a model.
			cache.put(url, new CachedModel(model, System.currentTimeMillis() + cacheTime));
		}
		return model;
	}

	/**
	 * The records of the server's answer to url. Blocks: call off the UI thread.
	 */
	public static List<DataRow> getRows(String url) throws Exception {
		// The records are the answer's "items" array.
		return DataRow.list(answer(url).optJSONArray("items"));
	}

	private static JSONObject answer(String url) throws Exception {
		// The answer's bytes are decoded as UTF-8 before parsing.
		return new JSONObject(new String(HttpClient.getInstance(AppContext.get()).getBytes(url), "UTF-8"));
	}

	private static Object toModel(String section, JSONObject answer) {
		if (AppSections.FAN_WALL.equals(section)) return new CommentsModel(answer);
		if (AppSections.TOP_USERS.equals(section)) return new TopUsersModel(answer);
		if (AppSections.TOUR.equals(section)) return new TourModel(answer);
		if (AppSections.VIDEOS.equals(section)) return new VideosModel(answer);
		if (AppSections.PLAYLIST.equals(section)) return new PlaylistModel(answer);
		if (AppSections.CATEGORIES.equals(section)) return new CategoriesModel(answer);
		if (AppSections.UPDATES.equals(section)) return new UpdatesModel(answer);
		if (AppSections.RECENT_ACTIVITY.equals(section)) return new RecentActivityModel(answer);
		// Nothing is kept for an unknown section.
		throw new IllegalArgumentException("No model for section " + section);
	}
}
