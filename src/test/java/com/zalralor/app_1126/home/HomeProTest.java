/*
 * Tests the launcher home under Robolectric. Setup starts the test server and sets the launcher
 * home type, and startApp runs Main, takes the intent it started and builds HomePro from it. Each
 * test sets a view style or launcher layout, checks what the home shows, then checks the intent an
 * item click starts. The local await helper alternates sleeping with draining the main looper, for
 * image loads and posted layout work.
 */
package com.zalralor.app_1126.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalralor.Start;
import com.zalralor.TestServer;
import com.zalralor.TestSettings;
import com.zalralor.app_1126.Categories;
import com.zalralor.app_1126.Main;
import com.zalralor.app_1126.PhotosGalleryAdapter;
import com.zalralor.app_1126.R;
import com.zalralor.constants.IntentExtras;
import com.zalralor.launcher.LauncherHorizontalView;
import com.zalralor.streaming.MediaPlayerService;
import com.zalralor.streaming.TestPlayer;
import com.zalralor.views.MoroGallery;
import com.zalralor.views.TouchImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The launcher home Main opens when the settings ask for it, and the home items' display styles.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeProTest {
	@Before
	public void setUp() throws Exception {
		TestServer.start();
		TestSettings.put("values", "kHomeType", "launcher");
	}

	/**
	 * Runs Main and builds the screen it opens.
	 */
	private HomePro startApp() throws Exception {
		// Main only queues an intent to the next screen; Start.awaitStarted returns it, and the
		// assert checks that it names HomePro before the screen is built from it.
		Robolectric.buildActivity(Main.class).setup();
		Intent intent = Start.awaitStarted();
		assertEquals(HomePro.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(HomePro.class, intent).setup().get();
	}

	/**
	 * Makes up to 100 tries, each sleeping 100 ms and then running the main looper's due tasks,
	 * for about ten seconds in all. Background work gets real time, and results it posts to the
	 * main thread get run. A condition still false after that fails the test.
	 */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		if (!condition.getAsBoolean()) throw new AssertionError("Timed out");
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static void assertOpensMusic(HomePro home) {
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(Categories.class.getName(), next.getComponent().getClassName());
		assertEquals("Categories_Music", next.getStringExtra(IntentExtras.get("tabType")));
	}

	@Test
	public void theLauncherShowsPagesOfSectionButtonsAndThePlayer() throws Exception {
		TestPlayer.tracks();
		TestSettings.put("values", "kHomeType", "launcher");
		TestSettings.put("launcher", "rows", "1");
		HomePro home = startApp();
		// Waits until the recorded player service plays, then checks that the home shows the
		// track's title; the service is destroyed before the launcher checks.
		ServiceController<MediaPlayerService> controller = TestPlayer.startRecorded();
		TestPlayer.await(controller.get()::isPlaying);
		assertEquals("Tidewater", text(home.findViewById(R.id.song_title)));
		controller.destroy();

		// 7 tabs, 3 to a row, 1 row to a page
		LauncherHorizontalView launcher = (LauncherHorizontalView) home.findViewById(R.id.launcher);
		assertEquals(3, ((ViewGroup) launcher.getChildAt(0)).getChildCount());
		assertEquals(View.VISIBLE, home.findViewById(R.id.media_player).getVisibility());

		ArrayList<View> buttons = new ArrayList<View>();
		// Buttons are found by their caption, so the test does not depend on which page or
		// position holds Music.
		launcher.findViewsWithText(buttons, "Music", View.FIND_VIEWS_WITH_TEXT);
		buttons.get(0).performClick();
		assertOpensMusic(home);
	}

	@Test
	public void theCoverFlowShowsTheItemsWithTheSelectedCaption() throws Exception {
		TestSettings.put("values", "kHomeViewStyle", "coverflow");
		HomePro home = startApp();
		final AdapterView<?> coverFlow = (AdapterView<?>) home.findViewById(R.id.coverflow);
		TextView title = (TextView) home.findViewById(R.id.title);

		assertEquals(View.VISIBLE, coverFlow.getVisibility());
		assertEquals(3, coverFlow.getCount());
		// Waits until the selected cover has its image before the caption is checked.
		await(() -> coverFlow.getSelectedView() != null && ((ImageView) coverFlow.getSelectedView()).getDrawable() != null);
		assertEquals("The band on tour", text(title));

		coverFlow.setSelection(2);
		await(() -> "New album out now".equals(text(title)));

		// Clicking position 1 starts a plain view intent of that item's link.
		coverFlow.performItemClick(coverFlow.getSelectedView(), 1, 1);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals("http://www.example.com/", next.getDataString());
	}

	@Test
	public void theGalleryShowsTheItemsWithTheirCaptions() throws Exception {
		TestSettings.put("values", "kHomeViewStyle", "gallery");
		HomePro home = startApp();
		final AdapterView<?> gallery = (AdapterView<?>) home.findViewById(R.id.gallery);

		assertEquals(View.VISIBLE, gallery.getVisibility());
		assertEquals(3, gallery.getCount());
		await(() -> gallery.getSelectedView() != null
				&& ((PhotosGalleryAdapter.Page) gallery.getSelectedView()).getTouchImageView().getDrawable() != null);
		PhotosGalleryAdapter.Page page = (PhotosGalleryAdapter.Page) gallery.getSelectedView();
		assertNotNull(page.getTouchImageView().getDrawable());
		assertEquals("The band on tour", text(page.getChildAt(1)));

		// a double-tap zoom holds through the layout pass it asks for, until another image shows
		TouchImageView image = page.getTouchImageView();
		// mapRadius(1f) gives the scale the image matrix applies, so fit is the scale before
		// zooming, and a double tap must double it.
		float fit = image.getImageMatrix().mapRadius(1f);
		long now = SystemClock.uptimeMillis();
		// The gallery gets a down event before onDoubleTap is called directly, so the double tap
		// follows a touch it has seen.
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, 200, 0);
		gallery.dispatchTouchEvent(down);
		((MoroGallery) gallery).onDoubleTap(down);
		// Runs one second of main-looper time, so the zoom and the layout pass it requests are
		// done before the matrix is read.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(ImageView.ScaleType.MATRIX, image.getScaleType());
		assertEquals(2 * fit, image.getImageMatrix().mapRadius(1f), 0.001f);
		gallery.setSelection(1);
		// Showing another item must take the zoomed image off the matrix scale type.
		await(() -> image.getScaleType() != ImageView.ScaleType.MATRIX);

		// Clicking item 0 must open the Music categories, as assertOpensMusic checks.
		gallery.performItemClick(page, 0, 0);
		assertOpensMusic(home);
	}
}
