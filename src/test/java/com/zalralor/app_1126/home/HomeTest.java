package com.zalralor.app_1126.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.zalralor.Start;
import com.zalralor.TestServer;
import com.zalralor.TestSettings;
import com.zalralor.app_1126.R;
import com.zalralor.app_1126.RecentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
	public void theQrIconStartsABarcodeScan() throws Exception {
		TestServer.start();
		TestSettings.put("values", "kHomeActionType", "qr");
		Activity home = Start.openHome();
		home.findViewById(R.id.right_icon).performClick();
		assertEquals("com.google.zxing.client.android.SCAN", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
	}
}
