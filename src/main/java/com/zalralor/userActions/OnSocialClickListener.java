/*
 * Handles a tap on one entry of a dialog list of social accounts. The tapped entry's caption
 * chooses one of four login screens, and any other caption opens the general accounts screen. The
 * lowercased caption is passed along as an extra, the screen is started for a result under the
 * stored request code, and the dialog is closed.
 */
package com.zalralor.userActions;

import android.content.DialogInterface;
import android.content.Intent;

import com.zalralor.app_1126.DialogOptionsListAdapter;
import com.zalralor.app_1126.FacebookLogin;
import com.zalralor.app_1126.FoursquareLogin;
import com.zalralor.app_1126.RenrenLogin;
import com.zalralor.app_1126.SocialAccounts;
import com.zalralor.app_1126.WeiboLogin;
import com.zalralor.constants.IntentExtras;
import com.zalralor.helpers.AppContext;

public class OnSocialClickListener implements DialogInterface.OnClickListener {
	private DialogOptionsListAdapter optionsListAdapter;
	/**
	 * The 207 default is always replaced, because the constructor sets this field.
	 */
	private int requestCode = 207;
	
	public OnSocialClickListener(DialogOptionsListAdapter optionsListAdapter, int requestCode) {
		this.optionsListAdapter = optionsListAdapter;
		this.requestCode = requestCode;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		// The button index is used as the adapter position, so the dialog's list order must match
		// the adapter's items.
		DialogOptionsListAdapter.OptionItem option = optionsListAdapter.getItem(whichButton);
		String caption = option.caption.toLowerCase();
		Intent intent;
		if ("facebook".equalsIgnoreCase(caption)) {
			 intent = new Intent(AppContext.get(), FacebookLogin.class);
		} else if ("foursquare".equalsIgnoreCase(caption)) {
			 intent = new Intent(AppContext.get(), FoursquareLogin.class);
		} else if ("weibo".equalsIgnoreCase(caption)) {
			 intent = new Intent(AppContext.get(), WeiboLogin.class);
		} else if ("renren".equalsIgnoreCase(caption)) {
			 intent = new Intent(AppContext.get(), RenrenLogin.class);
		} else {
			intent = new Intent(AppContext.get(), SocialAccounts.class);
		}
		// The fallback screen also receives the caption, so it can tell which account type was
		// chosen.
		intent.putExtra(IntentExtras.get("accountType"), caption);
		AppContext.currentActivity().startActivityForResult(intent, requestCode);
		dialog.dismiss();		
	}

}
