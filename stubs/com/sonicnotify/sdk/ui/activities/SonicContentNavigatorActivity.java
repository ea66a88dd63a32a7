// Stand-in for the SonicNotify SDK's SonicContentNavigatorActivity: the SDK's content list screen.
package com.sonicnotify.sdk.ui.activities;

import android.app.Activity;

/**
 * Lists heard content; SonicUIClient may style it.
 */
public class SonicContentNavigatorActivity extends Activity {
}
