package com.zalralor.app_1126.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;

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
import org.robolectric.shadows.ShadowTelephonyManager;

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
	public void aCallPausesTheMusicAndItsEndResumesIt() throws Exception {
		ServiceController<MediaPlayerService> controller = TestPlayer.start();
		MediaPlayerService service = controller.get();
		Activity home = Start.openHome();
		service.startStreaming();
		TestPlayer.await(service::isPlaying);

		ShadowTelephonyManager phone = shadowOf((TelephonyManager) home.getSystemService(Context.TELEPHONY_SERVICE));
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertEquals(MediaPlayerStates.PAUSED, service.getPlayerState());
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(service.isPlaying());
		controller.destroy();
	}

	@Test
	public void theQrIconStartsABarcodeScan() throws Exception {
		TestServer.start();
		TestSettings.put("values", "kHomeActionType", "qr");
		Activity home = Start.openHome();
		home.findViewById(R.id.right_icon).performClick();
		assertEquals("com.google.zxing.client.android.SCAN", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
	}
}
