/*
 * Shows an alert dialog with the title and message extras, and finishes the activity when the
 * dialog is either confirmed or cancelled.
 */
package com.zalralor.app_1126;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.zalralor.constants.IntentExtras;

/**
 * Opened from a push notification: shows the message's title and text until it is dismissed.
 */
public class NotificationServicePopup extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras returns null when the intent carries no extras.
		Bundle extras = getIntent().getExtras();
		new AlertDialog.Builder(this)
				.setTitle(extras.getString(IntentExtras.get("title")))
				.setMessage(extras.getString(IntentExtras.get("message")))
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				})
				.show();
	}
}
