package com.zalralor.userActions;

/**
 * Told on the UI thread when the server has taken a like.
 */
public interface OnUserActionLiked {
	/**
	 * serverResponse is the server's answer text, never null.
	 */
	void onLikedSuccess(String serverResponse);
}
