package com.zalralor.userActions;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.zalralor.app_1126.R;
import com.zalralor.views.MoroToast;

/**
 * Starts a barcode scan in the scanner app (ZXing's Barcode Scanner); without one the link is not
 * available.
 */
public class OnQRClickListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		try {
			// startActivity, not startActivityForResult, so the scan's outcome never comes back
			// here.
			v.getContext().startActivity(new Intent("com.google.zxing.client.android.SCAN"));
		} catch (ActivityNotFoundException e) {
			// Shown when no app handles the scan action.
			MoroToast.makeText(R.string.link_dead, Toast.LENGTH_SHORT);
		}
	}
}
