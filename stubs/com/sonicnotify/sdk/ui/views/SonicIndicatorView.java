// Stand-in for the SonicNotify SDK's SonicIndicatorView: the listening indicator; it draws
// nothing here.
package com.sonicnotify.sdk.ui.views;

import android.content.Context;
import android.view.View;

/**
 * Indicator the app adds to its own layout.
 */
public class SonicIndicatorView extends View {

	public SonicIndicatorView(Context context) {
		super(context);
	}
}
