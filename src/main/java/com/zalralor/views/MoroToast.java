package com.zalralor.views;

import android.util.SparseArray;
import android.widget.Toast;

import com.zalralor.helpers.AppContext;

/**
 * Shows toasts on the application context. Must be called on the UI thread.
 */
public class MoroToast {

	/**
	 * The last toast shown for each id.
	 */
	private static final SparseArray<Toast> toasts = new SparseArray<Toast>();

	public static void makeText(int resId, int duration) {
		// The string is looked up on the application context.
		makeText(AppContext.get().getString(resId), duration);
	}

	public static void makeText(String text, int duration) {
		// Toasts shown this way are not kept, so they cannot be cancelled by id.
		Toast.makeText(AppContext.get(), text, duration).show();
	}

	/**
	 * Shows the text under id. A toast still showing for the same id is cancelled first, so
	 * repeated calls never queue up copies of one message.
	 */
	public static void makeText(int resId, int duration, int id) {
		Toast previous = toasts.get(id);
		if (previous != null) previous.cancel();

		Toast toast = Toast.makeText(AppContext.get(), AppContext.get().getString(resId), duration);
		// Replaces the toast kept for id, so the map holds at most one per id.
		toasts.put(id, toast);
		toast.show();
	}
}
