package com.zalralor.app_1126;

import android.content.Intent;
import android.view.View;

import com.zalralor.constants.IntentExtras;

/**
 * Opens the UserProfile of the user whose avatar was tapped.
 */
public class OnAvatarClickListener implements View.OnClickListener {
	private final String userId;
	private String nickname;

	/**
	 * The nickname stays null, so UserProfile receives a null nickname extra.
	 */
	public OnAvatarClickListener(String userId) {
		this.userId = userId;
	}

	/**
	 * For records that name the user by device id; the nickname is shown until the profile is in.
	 */
	public OnAvatarClickListener(String deviceId, String nickname) {
		// The device id is sent as the userId extra.
		this(deviceId);
		this.nickname = nickname;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(v.getContext(), UserProfile.class);
		intent.putExtra(IntentExtras.get("userId"), userId);
		intent.putExtra(IntentExtras.get("nickname"), nickname);
		v.getContext().startActivity(intent);
	}
}
