/*
 * Shows a user's avatar, nickname and location. The nickname from the extras appears at once, then
 * a background thread fetches the profile record and posts its values to the UI thread through the
 * handler.
 */
package com.zalralor.app_1126;

import android.os.Bundle;
import android.widget.TextView;

import com.zalralor.cache.DataAccess;
import com.zalralor.constants.IntentExtras;
import com.zalralor.factory.ThreadFactory;
import com.zalralor.framework.AbstractFragmentActivity;
import com.zalralor.helpers.Logger;
import com.zalralor.helpers.ViewBuilder;
import com.zalralor.models.DataRow;
import com.zalralor.views.ThreadedImageView;



/**
 * A user's profile from the server ("userId" extra): avatar, nickname and location. The
 * "nickname" extra, if any, shows until it is in.
 */
public class UserProfile extends AbstractFragmentActivity {
	public static final String TAG = UserProfile.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_avatar_row);
		final ThreadedImageView avatar = (ThreadedImageView) findViewById(R.id.avatar);
		avatar.init(null, null, 100, 100);
		final TextView nickname = ViewBuilder.titleText((TextView) findViewById(R.id.title), extras.getString(IntentExtras.get("nickname")));
		// Built on the UI thread before the worker starts, so the extras must be present.
		final String url = confMan.getUserProfileUrl(extras.getString(IntentExtras.get("userId")));
		ThreadFactory.newThread(new Runnable() {
			public void run() {
				try {
					// Only the first record is used, and an empty answer throws and ends up in the
					// catch.
					final DataRow user = DataAccess.getRows(url).get(0);
					handler.post(new Runnable() {
						public void run() {
							avatar.setImageUrl(user.getValue("profile_image"));
							nickname.setText(user.getValue("nickname"));
							ViewBuilder.bodyText((TextView) findViewById(R.id.body), user.getValue("location"));
						}
					});
				} catch (Exception e) {
					// Any failure is only logged, so the screen keeps the nickname from the extra.
					Logger.loge(TAG, e.toString());
				}
			}
		}, TAG).start();
	}
}
