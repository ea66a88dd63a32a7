package com.zalralor.views;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

import com.zalralor.helpers.ThemeManager;
import com.zalralor.helpers.Utils;

/**
 * A tab's indicator: its caption on the navigation background, highlighted while the tab is
 * selected or pressed.
 */
public class TabView extends TextView {

	public TabView(Context context) {
		super(context);
	}

	/**
	 * Shows caption; index is the tab's position, which does not change its look.
	 */
	public void init(String caption, int index) {
		setText(caption);
		setGravity(Gravity.CENTER);
		setTypeface(Typeface.DEFAULT_BOLD);
		// setPadding takes pixels, so the 10 dp are converted for this screen.
		int pad = Utils.dpsToPixels(getContext(), 10);
		setPadding(pad, pad, pad, pad);
		setTextColor(ThemeManager.getNavigationTextColor());
		// The highlight for selected and pressed comes from this background's states, not from the
		// text.
		setBackgroundDrawable(ThemeManager.getNavigationColorStates(255, false));
	}
}
