/*
 * Walks a check-in from tap to server. The click shows a service chooser, picking the first entry
 * starts FacebookLogin for a result, the login's result intent supplies the account type, and
 * checkin posts it. The server is then expected to hold one check-in with the device and band ids
 * from ConfigurationManager.
 */
package com.zalralor.userActions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.zalralor.TestServer;
import com.zalralor.app_1126.FacebookLogin;
import com.zalralor.constants.IntentExtras;
import com.zalralor.helpers.AppContext;
import com.zalralor.helpers.ConfigurationManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OnCheckinClickListenerTest {

	@Test
	public void checkinWithAChosenServiceReachesTheServer() throws Exception {
		TestServer.start();
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		AppContext.set(home.getApplicationContext());
		// The listener uses the current activity to show its dialog and start the sign-in, so the
		// test sets it before the click.
		AppContext.setCurrentActivity(home);
		OnCheckinClickListener listener = new OnCheckinClickListener();

		listener.onClick(new View(home));
		// Picks the first service in the chooser. The test expects the Facebook sign-in to be
		// started for a result with request code 208.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult signIn = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(FacebookLogin.class.getName(), signIn.intent.getComponent().getClassName());
		assertEquals(208, signIn.requestCode);

		Activity login = Robolectric.buildActivity(FacebookLogin.class, signIn.intent).setup().get();
		// The test expects the login screen to set RESULT_OK during setup, with no user input.
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// Hands the account type to checkin by hand, doing the part the activity's result callback
		// would do.
		listener.checkin(shadowOf(login).getResultIntent().getStringExtra(IntentExtras.get("accountType")));

		ConfigurationManager confMan = ConfigurationManager.getConfig(home);
		// Waits until the server has received exactly one item at the check-in URL, then reads
		// that item.
		JSONObject checkin = TestServer.awaitTotal(confMan.getCheckinUrl(), 1).getJSONArray("items").getJSONObject(0);
		assertEquals("facebook", checkin.getString("account_type"));
		assertEquals(confMan.getDeviceId(), checkin.getString("device_id"));
		assertEquals(confMan.getBandId(), checkin.getString("band_id"));
	}
}
