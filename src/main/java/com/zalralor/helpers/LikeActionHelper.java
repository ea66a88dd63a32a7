package com.zalralor.helpers;

import android.view.View;
import android.widget.ImageButton;

import com.zalralor.app_1126.R;
import com.zalralor.userActions.OnLikeClickListener;

/**
 * The Like item's action-bar view: the like icon, which posts the like when tapped.
 */
public class LikeActionHelper {
	private final ImageButton view;

	/**
	 * id and controller name the item, as in listener.
	 */
	public LikeActionHelper(String id, String controller, final OnLikeClickListener listener) {
		view = new ImageButton(AppContext.get());
		// Tinted in the navigation text colour so it reads on the action bar background.
		view.setImageDrawable(ThemeManager.getActionBarIcon(R.drawable.ab_like_icon));
		view.setBackgroundDrawable(ThemeManager.getTransparentDrawable());
		view.setContentDescription(AppContext.get().getString(R.string.like));
		view.setOnClickListener(new View.OnClickListener() {
			// Every tap calls listener.execute(); this view keeps no state of its own.
			public void onClick(View v) {
				listener.execute();
			}
		});
	}

	public View getView() {
		return view;
	}
}
