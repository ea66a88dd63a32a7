package com.zalralor.app_1126;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.zalralor.app_1126.home.Home;
import com.zalralor.app_1126.home.HomePro;
import com.zalralor.cache.ImageAccess;
import com.zalralor.helpers.AppContext;
import com.zalralor.helpers.ConfigurationManager;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * The launcher activity: reads the settings, runs the init steps, then opens the home screen and
 * finishes.
 */
public class Main extends Activity {
	/**
	 * The steps that must complete before the home screen opens.
	 */
	public enum InitProcesses { SETTINGS, IMAGES }

	/**
	 * Collects completed init steps and runs its action, once, when all are complete.
	 */
	public static class InitBucket {
		/**
		 * Starts with every step pending; each step is removed when it is marked complete.
		 */
		private final EnumSet<InitProcesses> pending = EnumSet.allOf(InitProcesses.class);
		private final Runnable allComplete;

		public InitBucket(Runnable allComplete) {
			this.allComplete = allComplete;
		}

		public void markComplete(InitProcesses process) {
			synchronized (pending) {
				// A repeated mark, or any mark before the last, returns here. The action runs only
				// for the call that empties the set, and outside the lock.
				if (!pending.remove(process) || !pending.isEmpty()) return;
			}
			allComplete.run();
		}
	}

	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContext.set(getApplicationContext());
		ConfigurationManager confMan = ConfigurationManager.getConfig(this);

		InitBucket bucket = new InitBucket(new Runnable() {
			public void run() {
				// The last step can be marked on any thread, so the home screen is opened through
				// the main-thread handler.
				handler.post(openHome);
			}
		});
		// The settings were read by getConfig above, so this step is already done.
		bucket.markComplete(InitProcesses.SETTINGS);

		// Asks the push service for a registration id; C2DMReceiver takes its answer.
		Intent register = new Intent("com.google.android.c2dm.intent.REGISTER").setPackage("com.google.android.gsf");
		// The pending intent identifies this app to the registration service.
		register.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		register.putExtra("sender", C2DMConfig.C2DM_SENDER);
		startService(register);

		// The header images are on disk before the home screen asks for them.
		List<String> images = new ArrayList<String>();
		for (String url : new String[] { confMan.getHeaderLogoUrl(), confMan.getHeaderBackgroundUrl() }) {
			// A missing header url is skipped rather than requested.
			if (url != null) images.add(url);
		}
		// With nothing to fetch, IMAGES must be marked here, or the home screen would never open.
		if (images.isEmpty()) {
			bucket.markComplete(InitProcesses.IMAGES);
		} else {
			ImageAccess.getInstance().put(images, this, true, bucket, InitProcesses.IMAGES);
		}
	}

	private final Runnable openHome = new Runnable() {
		public void run() {
			// Only "launcher" selects HomePro; any other value, including none, opens Home.
			boolean launcher = "launcher".equals(ConfigurationManager.getConfig(Main.this).getValue("kHomeType"));
			startActivity(new Intent(Main.this, launcher ? HomePro.class : Home.class));
			// Finished so that Back from the home screen does not return here.
			finish();
		}
	};
}
