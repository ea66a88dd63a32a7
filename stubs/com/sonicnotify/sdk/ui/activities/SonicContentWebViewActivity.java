// Stand-in for the SonicNotify SDK's SonicContentWebViewActivity: the SDK's content page screen.
package com.sonicnotify.sdk.ui.activities;

import android.app.Activity;

/**
 * Shows one content page; SonicUIClient may style it.
 */
public class SonicContentWebViewActivity extends Activity {
}
