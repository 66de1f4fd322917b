/*
 * Handles Firebase Messaging callbacks. A new token is stored in ToolBox settings, and a message
 * from the update_location topic only posts a location refresh to the event hub. Every other
 * message goes to SocketManager after any notification is shown. The static helpers delete the
 * token or leave the topic.
 */
package com.solmelix.androidtoolbox.beta.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;

import actions.LocationAction;
import checkin.SocketManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.solmelix.AndroidToolbox.R;
import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.model.SocketData;
import com.solmelix.androidtoolbox.beta.receiver.NotificationReceiver;
import com.solmelix.androidtoolbox.beta.view.Splash;

import java.util.Map;

/**
 * Push messages: the update_location topic asks for a fresh location; any other message carries
 * the same data as the socket's notify_device, and one with a title or message is also shown as a
 * notification that opens Splash with the message's data as extras. A chat message ("action":
 * "chat", with room_id) can be answered from the notification; an end-tracking action is offered
 * on the others.
 */
public class ToolboxFirebaseMessagingService extends FirebaseMessagingService {
    public static final String TOPIC_UPDATE_LOCATION = "update_location";
    public static final String CHANNEL_ID = "fb_notification_channel_id";
    public static final int NOTIFICATION_ID = 99;

    public static void deleteToken() {
        FirebaseMessaging.getInstance().deleteToken();
    }

    /** Stops the location requests that NavigationDrawer subscribed to. */
    public static void sendLocationUpdateRequest() {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(TOPIC_UPDATE_LOCATION);
    }

    @Override
    public void onNewToken(String token) {
        ToolBox.settings.saveFcmToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // The return skips both the notification and SocketManager, so a topic message never
        // reaches the socket handling.
        if (("/topics/" + TOPIC_UPDATE_LOCATION).equals(message.getFrom())) {
            ToolBox.getEventHub().post(LocationAction.RefreshCurrentLocation);
            return;
        }
        Map<String, String> data = message.getData();
        if (data.containsKey("title") || data.containsKey("message")) {
            notify(this, data);
        }
        Gson gson = new Gson();
        // The string map becomes a JSON tree and then SocketData, so fields match the data's keys.
        // A message that was shown as a notification is still passed on here.
        SocketManager.handle(gson.fromJson(gson.toJsonTree(data), SocketData.class));
    }

    private static void notify(Context context, Map<String, String> data) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // This runs on every message, but creating a channel whose id already exists does not
        // duplicate it.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.default_notification_channel_name), NotificationManager.IMPORTANCE_HIGH));
        Intent open = new Intent(context, Splash.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        for (Map.Entry<String, String> entry : data.entrySet()) {
            // Every data entry becomes a string extra, and notificationId is put after them, so a
            // data key of that name is overwritten with 99.
            open.putExtra(entry.getKey(), entry.getValue());
        }
        open.putExtra("notificationId", NOTIFICATION_ID);
        // Every message uses NOTIFICATION_ID, so a newer notification replaces the one still
        // showing. Request code 88 with FLAG_UPDATE_CURRENT likewise reuses one pending intent and
        // swaps in the latest extras.
        Notification.Builder builder = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_build)
                .setContentTitle(data.get("title"))
                .setContentText(data.get("message"))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 88, open,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        Intent action = new Intent(context, NotificationReceiver.class).putExtra("notificationId", NOTIFICATION_ID);
        // Only the exact value chat selects the reply action; a missing action or any other value
        // gets end_tracking.
        if ("chat".equals(data.get("action"))) {
            action.setAction("chat").putExtra("room_id", data.get("room_id"));
            // The reply needs FLAG_MUTABLE so the system can add the typed text, under key_reply,
            // to the broadcast intent; the end-tracking action stays immutable.
            builder.addAction(new Notification.Action.Builder(null, "Reply",
                    PendingIntent.getBroadcast(context, 89, action, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT))
                    .addRemoteInput(new RemoteInput.Builder("key_reply").setLabel("Reply").build()).build());
        } else {
            action.setAction("end_tracking");
            builder.addAction(new Notification.Action.Builder(null, context.getString(R.string.end_tracking_dialog_title),
                    PendingIntent.getBroadcast(context, 90, action, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT)).build());
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
