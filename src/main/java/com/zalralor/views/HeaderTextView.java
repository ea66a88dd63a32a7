/*
 * Sets up a fixed heading entirely in the constructor: text, bold type, navigation text colour and
 * background, and padding.
 */
package com.zalralor.views;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.zalralor.helpers.ThemeManager;
import com.zalralor.helpers.Utils;

/**
 * A section heading over a list: bold text on the navigation background.
 */
public class HeaderTextView extends TextView {

	public HeaderTextView(Context context, String text) {
		super(context);
		setText(text);
		setTypeface(Typeface.DEFAULT_BOLD);
		setTextColor(ThemeManager.getNavigationTextColor());
		setBackgroundDrawable(ThemeManager.getNavigationBackground(false, 255, false));
		// Six dp, doubled sideways: 12 dp left and right, 6 dp top and bottom.
		int pad = Utils.dpsToPixels(context, 6);
		setPadding(pad * 2, pad, pad * 2, pad);
	}
}
