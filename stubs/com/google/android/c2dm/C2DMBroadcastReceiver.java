// Stand-in for Google's C2DM sample C2DMBroadcastReceiver: passes the push service's broadcasts
// on to the app's C2DMReceiver service.
package com.google.android.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered in the manifest for the RECEIVE and REGISTRATION broadcasts.
 */
public class C2DMBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Starts &lt;package&gt;.C2DMReceiver with a copy of the broadcast.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String packageName = context.getPackageName();
		Intent service = new Intent(intent);
		service.setClassName(packageName, packageName + ".C2DMReceiver");
		// The sample takes a wake lock first.
		context.startService(service);
	}
}
