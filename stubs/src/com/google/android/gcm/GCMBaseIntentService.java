/*
 * Stand-in for the legacy GCM client helper (package com.google.android.gcm; not served by any
 * registry). Own code written from the app's callers: the service that receives push events.
 * Nothing of Google's protocol: the push deliverer (a test or the platform side) starts the app's
 * subclass with an Intent whose action is one of the ACTION_* constants below.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Receives push events on a worker thread, one Intent at a time, and hands them to the
 * subclass:
 * <ul>
 * <li>ACTION_REGISTERED with EXTRA_REGISTRATION_ID: the id is stored on the device, then
 * onRegistered;</li>
 * <li>ACTION_UNREGISTERED with EXTRA_REGISTRATION_ID: onUnregistered;</li>
 * <li>ACTION_MESSAGE: onMessage with the Intent, whose extras are the message's data;</li>
 * <li>ACTION_DELETED_MESSAGES with EXTRA_TOTAL_DELETED: onDeletedMessages;</li>
 * <li>ACTION_ERROR with EXTRA_ERROR: onError;</li>
 * <li>ACTION_RECOVERABLE_ERROR with EXTRA_ERROR: onRecoverableError, and onError when that
 * returns false.</li>
 * </ul>
 */
public abstract class GCMBaseIntentService extends IntentService {

    public static final String ACTION_REGISTERED = "com.google.android.gcm.stand_in.REGISTERED";
    public static final String ACTION_UNREGISTERED = "com.google.android.gcm.stand_in.UNREGISTERED";
    public static final String ACTION_MESSAGE = "com.google.android.gcm.stand_in.MESSAGE";
    public static final String ACTION_DELETED_MESSAGES =
            "com.google.android.gcm.stand_in.DELETED_MESSAGES";
    public static final String ACTION_ERROR = "com.google.android.gcm.stand_in.ERROR";
    public static final String ACTION_RECOVERABLE_ERROR =
            "com.google.android.gcm.stand_in.RECOVERABLE_ERROR";

    public static final String EXTRA_REGISTRATION_ID = "registration_id";
    public static final String EXTRA_TOTAL_DELETED = "total_deleted";
    public static final String EXTRA_ERROR = "error";

    /**
     * The sender ids name the accounts allowed to push to the app; the stand-in has no server of
     * Google's to give them to.
     */
    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        Context context = getApplicationContext();
        String action = intent.getAction();
        if (ACTION_REGISTERED.equals(action)) {
            String registrationId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
            GCMRegistrar.storeRegistrationId(context, registrationId);
            onRegistered(context, registrationId);
        } else if (ACTION_UNREGISTERED.equals(action)) {
            onUnregistered(context, intent.getStringExtra(EXTRA_REGISTRATION_ID));
        } else if (ACTION_MESSAGE.equals(action)) {
            onMessage(context, intent);
        } else if (ACTION_DELETED_MESSAGES.equals(action)) {
            onDeletedMessages(context, intent.getIntExtra(EXTRA_TOTAL_DELETED, 0));
        } else if (ACTION_ERROR.equals(action)) {
            onError(context, intent.getStringExtra(EXTRA_ERROR));
        } else if (ACTION_RECOVERABLE_ERROR.equals(action)) {
            String errorId = intent.getStringExtra(EXTRA_ERROR);
            if (!onRecoverableError(context, errorId)) {
                onError(context, errorId);
            }
        }
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    /** Some messages were dropped before they could be delivered. */
    protected void onDeletedMessages(Context context, int total) {
    }

    protected abstract void onError(Context context, String errorId);

    /**
     * A passing error; true keeps the registration as it is (the deliverer may try again), false
     * turns it into onError.
     */
    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }
}
