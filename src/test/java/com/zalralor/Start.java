package com.zalralor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalralor.app_1126.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: runs Main against the replacement server with its sample data,
 * follows it to the home screen and prints what that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	/**
	 * Idles the main looper until an activity was started, ten seconds at most.
	 */
	public static Intent awaitStarted() throws InterruptedException {
		// 100 rounds of 100 ms make the ten seconds.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) return next;
			Thread.sleep(100);
		}
		throw new AssertionError("No activity was started");
	}

	public static Activity startApp() throws Exception {
		TestServer.start();
		return openHome();
	}

	/**
	 * Main, followed to the screen it opens, with the main looper idled for the screen's loads.
	 */
	public static Activity openHome() throws Exception {
		Activity main = Robolectric.buildActivity(Main.class).setup().get();
		Intent home = awaitStarted();
		// Main must hand over to another screen and close itself.
		if (!main.isFinishing()) throw new AssertionError("Main did not finish");
		@SuppressWarnings("unchecked")
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(home.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(screen, home).setup().get();
		// Sleeping between idles gives worker-thread loads two seconds to post their results.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	@Test
	public void start() throws Exception {
		Activity home = startApp();
		System.out.println("Screen: " + home.getClass().getName());
		print(home.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		// A hidden view's whole subtree is skipped as well.
		if (view.getVisibility() != View.VISIBLE) return;
		// Only ids in the app's package (top byte 0x7f) are named; framework and generated ids get
		// no name.
		String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		// Views with neither id nor text print nothing, and their children keep the same indent.
		if (!id.isEmpty() || !text.isEmpty()) {
			System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
			indent += "  ";
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
		}
	}
}
