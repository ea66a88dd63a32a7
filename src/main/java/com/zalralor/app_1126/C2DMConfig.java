/*
 * Holds the C2DM sender account passed at registration, the intent extra keys read from incoming
 * push messages, and the Google account type.
 */
package com.zalralor.app_1126;

public class C2DMConfig {
	public static final String C2DM_SENDER = "push.sender@mail.example";

	public static final String C2DM_MESSAGE_EXTRA = "message";
	public static final String C2DM_TITLE_EXTRA = "title";
	public static final String C2DM_ACCOUNT_EXTRA = "account_name";
	public static final String C2DM_ACTION_EXTRA = "action";
	public static final String C2DM_QUEUE_ID = "queue_id";
	
	public static final String GOOGLE_ACCOUNT_TYPE = "com.google";
}
