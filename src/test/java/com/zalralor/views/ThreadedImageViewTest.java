package com.zalralor.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.zalralor.TestServer;
import com.zalralor.helpers.AppContext;
import com.zalralor.helpers.ConfigurationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThreadedImageViewTest {

	@Test
	public void showsTheSpinnerUntilTheImageIsIn() throws Exception {
		TestServer.start();
		AppContext.set(RuntimeEnvironment.getApplication());
		ThreadedImageView view = new ThreadedImageView(AppContext.get());
		view.init(null, null, 50, 50);
		View spinner = view.getChildAt(2);

		view.setImageUrl(ConfigurationManager.getConfig(AppContext.get()).getHeaderLogoUrl());
		assertEquals(View.VISIBLE, spinner.getVisibility());
		assertEquals(View.INVISIBLE, view.getImageView().getVisibility());

		for (int i = 0; i < 100 && spinner.getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.GONE, spinner.getVisibility());
		assertEquals(View.VISIBLE, view.getImageView().getVisibility());
		assertNotNull(view.getBitmap());
	}
}
