/*
 * Stand-in for the legacy GCM client helper (package com.google.android.gcm; not served by any
 * registry). Own code written from the app's callers: the device's push registration state. No
 * Google service is contacted: the registration id is the one stored on this device (none until
 * the push deliverer delivers a registration to the app's GCMBaseIntentService).
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

/** Registration state of this device, kept in the stand-in's own preferences. */
public final class GCMRegistrar {

    private static final String PREFERENCES = "com.google.android.gcm.stand_in";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String KEY_ON_SERVER = "registered_on_server";

    private GCMRegistrar() {
    }

    /** Every device can receive pushes from the stand-in, so the check passes. */
    public static void checkDevice(Context context) {
    }

    /** The stand-in needs no manifest permissions or receivers, so the check passes. */
    public static void checkManifest(Context context) {
    }

    public static boolean isRegisteredOnServer(Context context) {
        return preferences(context).getBoolean(KEY_ON_SERVER, false);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        preferences(context).edit().putBoolean(KEY_ON_SERVER, flag).commit();
    }

    /**
     * Forgets the stored registration id. When there was one, the app's GCMBaseIntentService
     * (the first one its manifest declares) is started to report it unregistered.
     */
    public static void unregister(Context context) {
        String registrationId = getStoredRegistrationId(context);
        storeRegistrationId(context, "");
        if (registrationId.length() == 0) {
            return;
        }
        String service = findIntentService(context);
        if (service != null) {
            Intent intent = new Intent(GCMBaseIntentService.ACTION_UNREGISTERED);
            intent.setClassName(context, service);
            intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, registrationId);
            context.startService(intent);
        }
    }

    static String getStoredRegistrationId(Context context) {
        return preferences(context).getString(KEY_REGISTRATION_ID, "");
    }

    static void storeRegistrationId(Context context, String registrationId) {
        preferences(context).edit()
                .putString(KEY_REGISTRATION_ID, registrationId == null ? "" : registrationId)
                .commit();
    }

    private static String findIntentService(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            if (info.services != null) {
                for (ServiceInfo service : info.services) {
                    Class<?> type = Class.forName(service.name, false, context.getClassLoader());
                    if (GCMBaseIntentService.class.isAssignableFrom(type)) {
                        return service.name;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            // No service to tell.
        }
        return null;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
