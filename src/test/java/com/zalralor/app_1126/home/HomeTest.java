/*
 * Tests the plain Home screen under Robolectric. It covers what Main opens and the home's header,
 * how the music service starts, how it follows phone call states while a home is open, and the QR
 * action icon. Calls are simulated by setting the shadow TelephonyManager's call state, and each
 * change is checked right after it is made.
 */
package com.zalralor.app_1126.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalralor.Start;
import com.zalralor.TestServer;
import com.zalralor.TestSettings;
import com.zalralor.app_1126.R;
import com.zalralor.app_1126.RecentActivity;
import com.zalralor.constants.MediaPlayerStates;
import com.zalralor.streaming.MediaPlayerService;
import com.zalralor.streaming.TestPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@Test
	public void mainOpensTheHomeWithItsHeaderAndActivityIcon() throws Exception {
		Activity home = Start.startApp();
		assertTrue(home instanceof Home);
		ImageView logo = (ImageView) home.findViewById(R.id.header_logo);
		assertEquals(View.VISIBLE, logo.getVisibility());
		assertNotNull(logo.getDrawable());

		home.findViewById(R.id.left_icon).performClick();
		assertEquals(RecentActivity.class.getName(), Start.awaitStarted().getComponent().getClassName());
	}

	@Test
	public void theMusicStartsAtLaunchAndACallPausesItUntilItsEnd() throws Exception {
		// music off at startup: the service waits for the play button
		TestPlayer.tracks();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("is_music_at_startup", false).commit();
		Activity home = Start.openHome();
		ServiceController<MediaPlayerService> controller = TestPlayer.startRecorded();
		MediaPlayerService idle = controller.get();
		// Advances the main looper six seconds, after which the service must still be idle.
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		assertEquals(MediaPlayerStates.IDLE, idle.getPlayerState());
		home.findViewById(R.id.button_play).performClick();
		TestPlayer.await(idle::isPlaying);
		assertEquals("Tidewater", ((TextView) home.findViewById(R.id.song_title)).getText().toString());
		// The service and the home are both torn down here, so the second run starts with a new
		// home and a new service.
		controller.destroy();
		((Home) home).onDestroy();

		// This time the service starts playing without the play button being pressed.
		TestPlayer.tracks();
		home = Start.openHome();
		controller = TestPlayer.startRecorded();
		MediaPlayerService service = controller.get();
		TestPlayer.await(service::isPlaying);
		assertEquals("Tidewater", ((TextView) home.findViewById(R.id.song_title)).getText().toString());

		ShadowTelephonyManager phone = shadowOf((TelephonyManager) home.getSystemService(Context.TELEPHONY_SERVICE));
		// Ringing pauses the music at once, with no looper idling in between.
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertEquals(MediaPlayerStates.PAUSED, service.getPlayerState());
		// Going off hook and then back to idle resumes the music the call paused.
		phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(service.isPlaying());

		// music the user paused stays paused through an outgoing call
		service.pause();
		phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(MediaPlayerStates.PAUSED, service.getPlayerState());

		// a closed home no longer answers calls
		service.resume();
		((Home) home).onDestroy();
		// The home was destroyed just above, so ringing must leave the service playing.
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertTrue(service.isPlaying());
		controller.destroy();
	}

	@Test
	public void theQrIconStartsABarcodeScan() throws Exception {
		TestServer.start();
		// With the qr home action type, the right icon starts a barcode scan intent.
		TestSettings.put("values", "kHomeActionType", "qr");
		Activity home = Start.openHome();
		home.findViewById(R.id.right_icon).performClick();
		assertEquals("com.google.zxing.client.android.SCAN", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
	}
}
