/*
 * Stand-in for Firebase Cloud Messaging (package com.google.firebase.messaging; not served by any
 * registry in a version with the API the app calls). Own code written from the app's callers: one
 * push message, made by whoever delivers it (a test or the platform side).
 */
package com.google.firebase.messaging;

import android.content.Intent;
import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** A push message: its sender, its data map and an optional notification (title and body). */
public class RemoteMessage {

    private static final String EXTRA_FROM = "com.google.firebase.messaging.stand_in.FROM";
    private static final String EXTRA_DATA = "com.google.firebase.messaging.stand_in.DATA";
    private static final String EXTRA_TITLE = "com.google.firebase.messaging.stand_in.TITLE";
    private static final String EXTRA_BODY = "com.google.firebase.messaging.stand_in.BODY";

    /** The notification part of a message. */
    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }

    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    /**
     * A message from the given sender with the given data (null for none) and, when title or
     * body is not null, a notification.
     */
    public RemoteMessage(String from, Map<String, String> data, String title, String body) {
        this.from = from;
        this.data = Collections.unmodifiableMap(
                data == null ? new HashMap<String, String>() : new HashMap<String, String>(data));
        this.notification = title == null && body == null ? null : new Notification(title, body);
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    /** The notification, or null for a data-only message. */
    public Notification getNotification() {
        return notification;
    }

    /** Puts the message into the extras of an Intent that starts a FirebaseMessagingService. */
    void writeTo(Intent intent) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        intent.putExtra(EXTRA_FROM, from);
        intent.putExtra(EXTRA_DATA, bundle);
        if (notification != null) {
            intent.putExtra(EXTRA_TITLE, notification.getTitle());
            intent.putExtra(EXTRA_BODY, notification.getBody());
        }
    }

    /** The message written into the Intent by writeTo. */
    static RemoteMessage readFrom(Intent intent) {
        Map<String, String> data = new HashMap<String, String>();
        Bundle bundle = intent.getBundleExtra(EXTRA_DATA);
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                data.put(key, bundle.getString(key));
            }
        }
        return new RemoteMessage(intent.getStringExtra(EXTRA_FROM), data,
                intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_BODY));
    }
}
