/*
 * Stores notification payloads in private shared preferences and turns them into launch intents
 * and system notifications. The stored JSON lives under its notification id in one preferences
 * file. A second file marks those ids and keeps a "count" of them, which generateNotification
 * later reads as the badge number. The handle methods read a payload back by id and choose the
 * screen to open. Callers are expected to store a payload before handling it, because a missing id
 * reads back as an empty string.
 */
package com.norbetix.xmw.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;

import com.norbetix.selranix.polycabsfa.activities.SplashActivity;
import com.norbetix.xmw.app.AppController;
import com.norbetix.xmw.clientStruct.DotNotificationSend;
import com.norbetix.xmw.viewDraw.NotificationMessageScreen;
import com.selranix.mypolycab.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class NotificationHandlingUtils {

	static String TAG = "N_HandlingUtils";

	/**
	 * Writes the payload, marks the id, then recounts every stored payload id that also has a
	 * mark. For example, with three payloads stored and marked, count becomes 3. Storing under an
	 * existing id replaces that payload and leaves the count unchanged.
	 */
	public static void storeNotification(Context context,
			String notificationJSON, String notificationId) {
		SharedPreferences pref = context.getSharedPreferences(
				"XmwNotificationsPref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(notificationId, notificationJSON);

		editor.commit();
		SharedPreferences countPref = context.getSharedPreferences(
				"XmwNotificationsCountPref", Context.MODE_PRIVATE);
		SharedPreferences.Editor countEditor = countPref.edit();
		countEditor.putBoolean(notificationId, true);
		countEditor.commit();
		// Counting runs after both commits, so the id just written is included in the total.
		int count = 0;
		Map<String, ?> keys = pref.getAll();
		for (String notifyId : keys.keySet()) {
			if (countPref.contains(notifyId)) {
				count++;
			}
		}

		countEditor.putInt("count", count);
		countEditor.commit();
		System.out.println("Notification Count:" + count);
	}

	public static void storeWelcomeMessgae(Context context) {
		DotNotificationSend msgObj = new DotNotificationSend();

		msgObj.setNotifyContentTitle("SELRANIX");

		msgObj.setNotifyContentMsg("Welcome to SELRANIX");


		msgObj.setNotifyContentUrl("");

		msgObj.setNotifyContentType("");
		msgObj.setNotifyId(0);
		String msgObjJson = msgObj.toJSON().toString();
		// The current time in milliseconds is the storage key, so a second store in the same
		// millisecond replaces the first.
		long time = System.currentTimeMillis();
		String timeStr = "" + time;
		storeNotification(context, msgObjJson, timeStr);

	}
	/**
	 * Builds the payload the same way as the welcome message, from the caller's fields, and stores
	 * it under a time-based key.
	 */
	public static void storeAppreciationInNotificationList(Context context,String contentTitle,String contentMsg,
														   String contentUrl,String  contentType,int notifyId){
		DotNotificationSend msgObj = new DotNotificationSend();
		msgObj.setNotifyContentTitle(contentTitle);
		msgObj.setNotifyContentMsg(contentMsg);
		msgObj.setNotifyContentUrl(contentUrl);
		msgObj.setNotifyContentType(contentType);
		msgObj.setNotifyId(notifyId);
		String msgObjJson = msgObj.toJSON().toString();
		long time = System.currentTimeMillis();
		String timeStr = "" + time;
		storeNotification(context, msgObjJson, timeStr);

	}

	public static Intent handleNotification(Context context, String notificationId) {

		Log.e(TAG,"handleNotification111111......");
		Intent intent = null;
		SharedPreferences pref = context.getSharedPreferences(
				"XmwNotificationsPref", Context.MODE_PRIVATE);
		// An unknown id yields an empty string, which fails to parse below and takes the fallback
		// branch.
		String notificationJSON = pref.getString(notificationId, "");

		JSONObject json;
		try {
			json = new JSONObject(notificationJSON);
			// A payload without OPERATION also throws JSONException and falls back to the message
			// screen.
			String operationId = json.getString("OPERATION");
			// Only operation "8" produces an intent here; any other parsed operation returns null.
			if (operationId.equals("8")) {
				intent = new Intent(AppController.getContext(), SplashActivity.class);
				intent.putExtra("OPEN_FROM", "NotificationHandlingUtils");
				intent.putExtra("OPEN","Chat Screen");
				Log.e(TAG,"handleNotification222222......");
			}

		} catch (JSONException e) {
			// Unparseable or incomplete payloads open the generic message screen and carry the raw
			// JSON along. Only this branch adds the task flags.
			intent = new Intent(context, NotificationMessageScreen.class);
			intent.putExtra("json", notificationJSON);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		}  catch (Exception e) {
			e.printStackTrace();
		}
		return intent;
	}

	public static Intent handleNotificationForChat(Context context, String notificationId, JSONObject response) {
		Intent intent = null;
		SharedPreferences pref = context.getSharedPreferences(
				"XmwNotificationsPref", Context.MODE_PRIVATE);
		String notificationJSON = pref.getString(notificationId, "");

		JSONObject json;
		try {
			json = new JSONObject(notificationJSON);
			String operationId = json.getString("OPERATION");
			if (operationId.equals("8")) {
				intent = new Intent(AppController.getContext(), SplashActivity.class);
				intent.putExtra("OPEN_FROM", "NotificationHandlingUtils");
				intent.putExtra("OPEN","Chat Screen");
				// The thread id sits at a different path for each NOTIFY_CALLNAME. NEW_MESSAGE
				// uses chatThread, a status update uses chatThreadId, and any other name uses
				// message.chatThread.
				if(json.getString("NOTIFY_CALLNAME").equals("NEW_MESSAGE")){
					Log.e(TAG,"Id.11.........................."+json.getJSONObject("NOTIFY_MESSAGE_KEY").getInt("chatThread"));
					intent.putExtra("CHAT_THREAD_ID", json.getJSONObject("NOTIFY_MESSAGE_KEY").getInt("chatThread"));
				}else if(json.getString("NOTIFY_CALLNAME").equals("CHAT_THREAD_STATUS_UPDATE")){
					Log.e(TAG,"Id22..........................."+json.getJSONObject("NOTIFY_MESSAGE_KEY").getInt("chatThreadId"));
					intent.putExtra("CHAT_THREAD_ID", json.getJSONObject("NOTIFY_MESSAGE_KEY").getInt("chatThreadId"));
				}else {
					intent.putExtra("CHAT_THREAD_ID", json.getJSONObject("NOTIFY_MESSAGE_KEY").getJSONObject("message").getInt("chatThread"));
				}
			}

		} catch (JSONException e) {
			// Any missing key, including one in the branches above, discards the partly built
			// intent and opens the chat screen with thread id -100.
			intent = new Intent(AppController.getContext(), SplashActivity.class);
			intent.putExtra("OPEN_FROM", "NotificationHandlingUtils");
			intent.putExtra("OPEN", "Chat Screen");
			intent.putExtra("CHAT_THREAD_ID", -100);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		}  catch (Exception e) {
			e.printStackTrace();
		}
		return intent;
	}

	public static void generateNotification(Context context, Intent  intent,
			String notificationTitle, String notificationMsg, int id) {

		Log.e(TAG,"generateNotification1111111111111............");
		Vibrator v = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrate for 300 milliseconds
		v.vibrate(300);

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// The notification id doubles as the request code, so each id gets its own PendingIntent
		// instead of sharing one.
		PendingIntent pending = PendingIntent.getActivity(context,id,intent, 0);

		Notification.Builder builder = new Notification.Builder(context);
		builder.setAutoCancel(false);
		builder.setContentTitle(notificationTitle);
		builder.setContentText(notificationMsg);
		builder.setSmallIcon(R.drawable.ic_stat_mini_logo);
		builder.setLargeIcon(Icon.createWithResource(context,R.drawable.app_icon));
		builder.setContentIntent(pending);
		builder.setOngoing(false);
		// The badge number is the count most recently saved by storeNotification, or 0 if nothing
		// was stored.
		builder.setNumber(context.getSharedPreferences(
				"XmwNotificationsCountPref", Context.MODE_PRIVATE).getInt("count", 0));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			// Every notification uses the one channel id from resources. Creating it again with
			// each call renames it and redescribes it with the latest title and message.
			String id1 = context.getString(R.string.default_notification_channel_id);

			CharSequence name = notificationTitle;
			String description = notificationMsg;
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel mChannel = new NotificationChannel(id1, name, importance);
			mChannel.setDescription(description);
			nm.createNotificationChannel(mChannel);
			builder.setChannelId(id1);
		}


		Notification notification = builder.build();
		// The flag is set after build, so tapping still dismisses the notification even though
		// setAutoCancel(false) was called on the builder.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// Posting again with the same id replaces the earlier notification rather than adding
		// another.
		nm.notify(id, notification);

		Log.e(TAG,"generateNotification2222222............");
	}
}
