/*
 * Handles C2DM push callbacks. Errors become a long toast posted to a handler. Registration and
 * unregistration POST the device id and band id, plus the token on registration, to configured
 * URLs from a new thread. Incoming messages become a status-bar notification that opens
 * NotificationServicePopup with the message fields as extras. The error, registration and
 * unregistration callbacks set AppContext to the application context before anything reads it.
 */
package com.zalralor.app_1126;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.google.android.c2dm.C2DMBaseReceiver;
import com.zalralor.constants.IntentExtras;
import com.zalralor.factory.ThreadFactory;
import com.zalralor.helpers.AppContext;
import com.zalralor.helpers.ConfigurationManager;
import com.zalralor.helpers.HttpClient;
import com.zalralor.helpers.Logger;
import com.zalralor.helpers.StringHelper;
import com.zalralor.views.MoroToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class C2DMReceiver extends C2DMBaseReceiver {
    public static final String TAG = C2DMReceiver.class.getName();
    
    private Handler handler;

    /**
     * The sender is passed to the base receiver. The Handler is bound to the thread that
     * constructs this receiver, so toasts posted by onError run there.
     */
    public C2DMReceiver() {
        super(C2DMConfig.C2DM_SENDER);
        handler = new Handler();
    }

    @Override
    public void onError(Context context, final String error){
    	// The toast needs the application context, and no activity may be alive to have set it.
    	AppContext.set(getApplicationContext());
    	handler.post(new Runnable(){
    		public void run(){
	    		MoroToast.makeText(StringHelper.build(getString(R.string.push_error), "\n\n", error), Toast.LENGTH_LONG);
    		}
    	});
    }

    @Override
    public void onRegistered(Context context, String registrationId) throws IOException {
    	// Any exception while reading configuration or building the request is logged, not thrown.
    	// Failures inside the started thread are not caught by this block.
    	try{
	    	AppContext.set(getApplicationContext());
	    	
	    	ConfigurationManager confMan = ConfigurationManager.getConfig(AppContext.get());
	    	
	    	final String dataSource = confMan.getPushServiceSaveUrl();
	    	
	    	final List<NameValuePair> params = new ArrayList<NameValuePair>();
	    	
	    	params.add(new BasicNameValuePair("device_id", confMan.getDeviceId()));
			params.add(new BasicNameValuePair("band_id", confMan.getBandId()));
			params.add(new BasicNameValuePair("token", registrationId));
			
			final HttpClient httpClient = HttpClient.getInstance(context);
			
			// The POST runs off the callback's thread. The thread name, built from TAG and the
			// callback, identifies it in logs.
			Thread thread = ThreadFactory.newThread(new Runnable(){
				public void run(){
					// The server response is not examined.
					httpClient.postRequest(dataSource, params);
				}
			}, StringHelper.build(TAG, "->onRegistered().pushServiceSave"));
			thread.start();
		}catch(Exception e){
			Logger.loge(TAG, "An error occured while sending push registrationId to server for onRegistered()");
		}
	}
		
    @Override
    public void onUnregistered(Context context) {
    	// Same flow as onRegistered, against the delete URL and without a token parameter.
    	try{
	    	AppContext.set(getApplicationContext());
	    	
	    	ConfigurationManager confMan = ConfigurationManager.getConfig(AppContext.get());
	    	
	    	final String dataSource = confMan.getPushServiceDeleteUrl();
	    	
	    	final List<NameValuePair> params = new ArrayList<NameValuePair>();
	    	
	    	params.add(new BasicNameValuePair("device_id", confMan.getDeviceId()));
			params.add(new BasicNameValuePair("band_id", confMan.getBandId()));
			
			final HttpClient httpClient = HttpClient.getInstance(context);
			
			Thread thread = ThreadFactory.newThread(new Runnable(){
				public void run(){
					httpClient.postRequest(dataSource, params);
				}
			}, StringHelper.build(TAG, "->onUnregistered().pushServiceDelete"));
			thread.start();
		}catch(Exception e){
			Logger.loge(TAG, "An error occured while sending push registrationId to server for unregistered()");
		}
	}
    
    @Override
    protected void onMessage(Context context, Intent intent) {
    	try{
	    	// If the intent carries no extras this throws, and the outer catch only logs it, so no
	    	// notification is shown.
	    	String message = intent.getExtras().getString(C2DMConfig.C2DM_MESSAGE_EXTRA);
	    	String title = intent.getExtras().getString(C2DMConfig.C2DM_TITLE_EXTRA);
	    	String action = intent.getExtras().getString(C2DMConfig.C2DM_ACTION_EXTRA);
	    	String queueId = intent.getExtras().getString(C2DMConfig.C2DM_QUEUE_ID);
	    	
	    	String titleMsg = getString(R.string.app_name);
	    	// The ticker text comes from the push_notification_from format string filled with the
	    	// app name.
	    	String toast = String.format(getString(R.string.push_notification_from), titleMsg);
	    	
	    	long when = System.currentTimeMillis();
	
	    	Intent noteIntent = new Intent(this, NotificationServicePopup.class);
	
	    	noteIntent.putExtra(IntentExtras.get("message"), message);
	    	noteIntent.putExtra(IntentExtras.get("title"), title);
	    	noteIntent.putExtra(IntentExtras.get("action"), action);
	    	noteIntent.putExtra(IntentExtras.get("queueId"), queueId);
	    	// The same TAG.hashCode() value is used as the notification id below, so each new
	    	// message replaces the previous notification instead of adding another.
	    	noteIntent.putExtra(IntentExtras.get("id"), TAG.hashCode());
	    	
	    	// The pending intent that matches is reused, with this message's extras.
	    	PendingIntent contentIntent = PendingIntent.getActivity(this, 0, noteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	    	
	    	Notification notification = new Notification(R.drawable.icon, toast, when);
	    	// The expanded notification uses the message body as its title and the ticker text as
	    	// its content.
	    	notification.setLatestEventInfo(this, message, toast, contentIntent);
	    	
	    	NotificationManager noteMan = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	    	noteMan.notify(TAG.hashCode(), notification);
    	}catch(Exception e){
    		Logger.loge(TAG, e.getMessage());
    	}
    }
}
