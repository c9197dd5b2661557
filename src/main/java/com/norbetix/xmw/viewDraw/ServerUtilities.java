/*
 * Sends this device's push registration id to the notification service. register builds the URL
 * from the base and notify contexts and calls post up to five times. Between failures it sleeps on
 * the calling thread, with a randomised wait that doubles each time, and the first success marks
 * the device registered through GCMRegistrar. unregister posts once to a URL built from
 * SERVICE_URL and marks the device unregistered only if that post succeeds. post fills a
 * NotificationDeviceRegister with the package name, the device id and the logged-in user name, and
 * hands it to NetworkUtilites.
 */
package com.norbetix.xmw.viewDraw;

import android.content.Context;
import android.util.Log;

import com.norbetix.xmw.clientStruct.NotificationDeviceRegister;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.handler.NetworkUtilites;
import com.norbetix.xmw.util.XmwUtils;
import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.util.Random;

public final class ServerUtilities {
	
	private static final int MAX_ATTEMPTS = 5;
    private static final int BACKOFF_MILLI_SECONDS = 2000;
    private static final Random random = new Random();

    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    public static boolean register(final Context context, final String regId)
    {
    	    	
    	String serverUrl = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + XmwcsConstant.SERVICE_URL_NOTIFY_CONTEXT;
    	
    	Log.v("Debug", "serverUrl:  "+serverUrl);
    	
    	// The first wait is 2000 to 2999 ms. If it is 2400, the sleeps are 2400, 4800, 9600 and
    	// 19200 ms; there are at most four, because nothing sleeps after the fifth attempt, so a
    	// full failure blocks the thread for 15 times the first wait.
    	long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);

        for (int i = 1; i <= MAX_ATTEMPTS; i++)
        {
            try {
    			post(serverUrl, regId, context);
    			GCMRegistrar.setRegisteredOnServer(context, true);
    			Log.v("XMW", "Registered");
    			// An attempt counts as successful when post returns without throwing.
    			return true;
    		} catch (IOException e) {
    			// retries on any error, doubling the wait each time
    			
    			if(i == MAX_ATTEMPTS)
    				break;
    			
    			try {
    				Thread.sleep(backoff);
    			} catch (InterruptedException e1) {
    				// The interrupt flag is restored and registration gives up at once, leaving
    				// the device not marked registered.
    				Thread.currentThread().interrupt();
    				return false;
    			}
    			backoff *= 2;
    		}
        }
        Log.v("XMW", "Maximum attempts exceeded");
        return false;
    }
    
    static void unregister(final Context context, final String regId)
    {
        String serverUrl = XmwcsConstant.SERVICE_URL + XmwcsConstant.SERVICE_URL_NOTIFY_CONTEXT;
    	
        try {
			post(serverUrl, regId, context);
			// Reached only when post did not throw; on failure the catch just logs and leaves the
			// registered flag unchanged.
			GCMRegistrar.setRegisteredOnServer(context, false);
			Log.v("XMW", "Unregistered");
		} catch (IOException e) {
			Log.v("XMW", "Unregisteration error");
		}
    }
    
    /**
     * Builds the device registration payload, with a fixed port "123" and module "xmwpcdealer".
     * Any exception while building or sending is rethrown as an IOException, so the caller sees
     * the failure.
     */
    private static void post(String endpoint, String regId, Context ctx) throws IOException
    {
    	try {
    		
    		NotificationDeviceRegister notificationDeviceRegister = new NotificationDeviceRegister();
			
    		notificationDeviceRegister.setAppId(ctx.getPackageName());
			notificationDeviceRegister.setDevicePort("123");
			notificationDeviceRegister.setDeviceRegisterId(regId);
			notificationDeviceRegister.setImei(XmwUtils.getSomeDeviceId(ctx));
			notificationDeviceRegister.setModuleId("xmwpcdealer");
			notificationDeviceRegister.setSessionDetail("");
			notificationDeviceRegister.setUserId(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getUserName());
			notificationDeviceRegister.setOs("Android");
			
			onlineRequest("FOR_NOTIFY_DEVICE_REGISTER", notificationDeviceRegister, ctx, endpoint);
			
		} catch (Exception e) {
			e.printStackTrace();
			throw new IOException(e);
		}
    	
    }
    
    static Thread thread;
    
    /**
     * Only exceptions thrown synchronously by this request reach post's catch and count as failed
     * attempts.
     */
    private static void onlineRequest(final String REQUEST_NAME,final Object client_struct_name,final Context activity, final String serviceUrl) 
	{
		NetworkUtilites httppostRequest = new NetworkUtilites();
			
		httppostRequest.onlineRequestWithoutProgressBarRegisterDevice(REQUEST_NAME, client_struct_name, activity, serviceUrl);
	}
    
}
