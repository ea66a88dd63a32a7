package com.zalralor.userActions;

import android.content.Intent;

import com.zalralor.helpers.AppContext;

/**
 * Opens the system's share chooser from the current activity, titled with the item title and
 * sharing the message body as plain text.
 */
public class OnShareClickListener {
	private String title, body;

	/**
	 * The band is not needed to share.
	 */
	public OnShareClickListener(String bandId) {
	}

	public void setItemTitle(String title) {
		this.title = title;
	}

	public void setMessageBody(String body) {
		this.body = body;
	}

	/**
	 * action names what led to the share (e.g. "like"); the chooser is the same for all.
	 */
	public void execute(String action) {
		// Set the title and body before execute; any left unset go as null extras.
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, body);
		// Needs a current activity to start the chooser from.
		AppContext.currentActivity().startActivity(Intent.createChooser(send, title));
	}
}
