/*
 * Robolectric tests of C2DMReceiver, each intent handled synchronously through handle(). A
 * registration id is saved on the server and dropped on unregistration, and an error shows a
 * toast. Main asks for registration, and incoming messages raise a notification that opens
 * NotificationServicePopup.
 */
package com.zalralor.app_1126;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;



import com.zalralor.TestServer;
import com.zalralor.constants.IntentExtras;
import com.zalralor.helpers.ConfigurationManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class C2DMReceiverTest {
	private Context app;
	private String tokensUrl;

	/**
	 * Runs before each test. It resets the server to its sample data, and tokensUrl lists the
	 * tokens kept for this device and band.
	 */
	@Before
	public void setUp() throws Exception {
		TestServer.start();
		app = RuntimeEnvironment.getApplication();
		ConfigurationManager confMan = ConfigurationManager.getConfig(app);
		tokensUrl = confMan.getPushServiceSaveUrl() + "?device_id=" + confMan.getDeviceId() + "&band_id=" + confMan.getBandId();
	}

	private void handle(Intent intent) {
		// Builds and creates the IntentService, then handles the one intent on the test thread.
		Robolectric.buildIntentService(C2DMReceiver.class, intent).create().handleIntent();
	}

	private static Intent registration(String extra, String value) {
		// The REGISTRATION action carries one extra: the registration id, an unregistration flag
		// or an error code.
		return new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra(extra, value);
	}

	@Test
	public void registrationSavesTheTokenAndUnregistrationDropsIt() throws Exception {
		handle(registration("registration_id", "token-42"));
		// Waits until exactly one token is stored for this device and band, then checks it is the
		// one handed over.
		JSONObject saved = TestServer.awaitTotal(tokensUrl, 1);
		assertEquals("token-42", saved.getJSONArray("items").getJSONObject(0).getString("token"));

		handle(registration("unregistered", "true"));
		// Unregistration must bring the count back to zero within awaitTotal's ten seconds.
		TestServer.awaitTotal(tokensUrl, 0);
	}

	@Test
	public void errorShowsThePushErrorToast() {
		handle(registration("error", "SERVICE_NOT_AVAILABLE"));
		// The toast is shown through the main looper, so the looper is idled before the latest
		// toast is read.
		shadowOf(Looper.getMainLooper()).idle();
		String toast = ShadowToast.getTextOfLatestToast();
		// The toast is the push_error text with the error code at its end.
		assertTrue(toast, toast.startsWith(app.getString(R.string.push_error)));
		assertTrue(toast, toast.endsWith("SERVICE_NOT_AVAILABLE"));
	}

	@Test
	public void mainAsksForRegistration() {
		Robolectric.buildActivity(Main.class).setup();
		// Looks through every service Main started for a REGISTER request, which must name the
		// sender and carry a PendingIntent created by this package. Finding none fails the test.
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
			if ("com.google.android.c2dm.intent.REGISTER".equals(intent.getAction())) {
				assertEquals(C2DMConfig.C2DM_SENDER, intent.getStringExtra("sender"));
				assertEquals(app.getPackageName(), ((PendingIntent) intent.getParcelableExtra("app")).getCreatorPackage());
				return;
			}
		}
		throw new AssertionError("No registration was asked for");
	}

	@Test
	public void eachMessageShowsANotificationThatOpensItsPopup() {
		handle(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Soundcheck at 6")
				.putExtra("title", "Today").putExtra("action", "none").putExtra("queue_id", "q0"));
		handle(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Doors open at 8")
				.putExtra("title", "Tonight").putExtra("action", "none").putExtra("queue_id", "q1"));

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Two messages leave a single notification, and its intent names the later message's queue
		// id, q1.
		assertEquals(1, shadowOf(manager).getAllNotifications().size());
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(NotificationServicePopup.class.getName(), opened.getComponent().getClassName());
		assertEquals("q1", opened.getStringExtra(IntentExtras.get("queueId")));

		// Opening the popup with that intent shows an AlertDialog with the later message's title
		// and text.
		Robolectric.buildActivity(NotificationServicePopup.class, opened).setup();
		AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Tonight", shadowOf(popup).getTitle());
		assertEquals("Doors open at 8", ((TextView) popup.findViewById(android.R.id.message)).getText().toString());
	}
}
