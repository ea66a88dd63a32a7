// Stand-in for Google's C2DM sample C2DMBaseReceiver: an IntentService that turns the push
// service's REGISTRATION and RECEIVE intents into callbacks.
package com.google.android.c2dm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;

/**
 * Base of the app's push service; C2DMBroadcastReceiver hands it the push intents.
 */
public abstract class C2DMBaseReceiver extends IntentService {

	private static final String REGISTRATION_ACTION = "com.google.android.c2dm.intent.REGISTRATION";
	private static final String RECEIVE_ACTION = "com.google.android.c2dm.intent.RECEIVE";
	private static final String EXTRA_ERROR = "error";
	private static final String EXTRA_UNREGISTERED = "unregistered";
	private static final String EXTRA_REGISTRATION_ID = "registration_id";

	/**
	 * The sender id only names the worker thread.
	 */
	public C2DMBaseReceiver(String senderId) {
		super("C2DMBaseReceiver-" + senderId);
	}

	/**
	 * Registration failed, or onRegistered threw; error is the push service's code or the
	 * exception's message.
	 */
	public abstract void onError(Context context, String error);

	/**
	 * The push service gave this device a registration id.
	 */
	public void onRegistered(Context context, String registrationId) throws IOException {
	}

	/**
	 * The device is no longer registered.
	 */
	public void onUnregistered(Context context) {
	}

	/**
	 * A push message arrived; its data are the intent's extras.
	 */
	protected abstract void onMessage(Context context, Intent intent);

	/**
	 * Runs on the worker thread. An error extra wins over unregistered, which wins over a
	 * registration id.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if(intent == null) {
			return;
		}
		Context context = getApplicationContext();
		String action = intent.getAction();
		if(REGISTRATION_ACTION.equals(action)) {
			String error = intent.getStringExtra(EXTRA_ERROR);
			String registrationId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
			if(error != null) {
				// The C2DM sample schedules a retry on SERVICE_NOT_AVAILABLE; this stub passes
				// every error straight to onError.
				onError(context, error);
			} else if(intent.getStringExtra(EXTRA_UNREGISTERED) != null) {
				onUnregistered(context);
			} else if(registrationId != null) {
				try {
					onRegistered(context, registrationId);
				} catch(IOException e) {
					onError(context, e.getMessage());
				}
			}
		} else if(RECEIVE_ACTION.equals(action)) {
			onMessage(context, intent);
		}
	}
}
