package com.zalralor.userActions;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.zalralor.app_1126.DialogOptionsListAdapter;
import com.zalralor.factory.ThreadFactory;
import com.zalralor.helpers.AppContext;
import com.zalralor.helpers.ConfigurationManager;
import com.zalralor.helpers.HttpClient;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Check-in from the home header: a click offers the configured check-in services; the chosen
 * service's sign-in answers the current activity (request code 208), which then calls
 * {@link #checkin(String)} with the signed-in account type.
 */
public class OnCheckinClickListener implements View.OnClickListener {
	public static final String TAG = OnCheckinClickListener.class.getName();
	/**
	 * onActivityResult must match this code to call checkin.
	 */
	public static final int REQUEST_CODE = 208;

	@Override
	public void onClick(View v) {
		final Context context = v.getContext();
		final DialogOptionsListAdapter adapter = new DialogOptionsListAdapter(context,
				ConfigurationManager.getConfig(context).getCheckinServices());
		// The click listener gets the same adapter, to find the service picked.
		new AlertDialog.Builder(context).setAdapter(adapter, new OnSocialClickListener(adapter, REQUEST_CODE)).show();
	}

	/**
	 * Posts the check-in with the signed-in account type to the server, off the UI thread.
	 */
	public void checkin(final String accountType) {
		// Fetched on the calling thread; the worker only reads from it.
		final ConfigurationManager confMan = ConfigurationManager.getConfig(AppContext.get());
		ThreadFactory.newThread(new Runnable() {
			public void run() {
				final List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The device, band and account type are all the check-in sends.
				params.add(new BasicNameValuePair("device_id", confMan.getDeviceId()));
				params.add(new BasicNameValuePair("band_id", confMan.getBandId()));
				params.add(new BasicNameValuePair("account_type", accountType));
				// The answer is not read, so nothing about the check-in reaches the UI.
				HttpClient.getInstance(AppContext.get()).postRequest(confMan.getCheckinUrl(), params);
			}
		}, TAG + "->checkin()").start();
	}
}
