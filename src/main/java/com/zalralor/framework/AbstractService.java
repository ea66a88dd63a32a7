package com.zalralor.framework;

import android.app.Service;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalralor.events.OnDataReadyListener;
import com.zalralor.helpers.ConfigurationManager;

/**
 * Base of the app's services: the service as context and a UI handler; confMan is left for the
 * subclass to load. Data callbacks do nothing unless a service overrides them.
 */
public abstract class AbstractService extends Service implements OnDataReadyListener {

	protected Context context;
	protected ConfigurationManager confMan;
	/**
	 * Bound to the main looper; data callbacks arrive on the loading thread.
	 */
	protected Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public void onCreate() {
		super.onCreate();
		// Null until onCreate has run.
		context = this;
	}

	/**
	 * Only three of the six callbacks have bodies here. A subclass must write the one-argument
	 * onDataReady and the one- and two-argument onDataError.
	 */
	@Override
	public void onDataReady(Object data, String type) {}

	@Override
	public void onDataReady(Object data, String type, Object extra) {}

	@Override
	public void onDataError(Exception e, String type, Object extra) {}
}
