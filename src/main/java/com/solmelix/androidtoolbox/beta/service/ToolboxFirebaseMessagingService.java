package com.solmelix.androidtoolbox.beta.service;

import actions.LocationAction;
import checkin.SocketManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.model.SocketData;

/**
 * Push messages: the update_location topic asks for a fresh location, and any other message
 * carries the same data as the socket's notify_device.
 */
public class ToolboxFirebaseMessagingService extends FirebaseMessagingService {
    public static final String TOPIC_UPDATE_LOCATION = "update_location";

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
        if (("/topics/" + TOPIC_UPDATE_LOCATION).equals(message.getFrom())) {
            ToolBox.getSessionManager().post(LocationAction.RefreshCurrentLocation);
        } else {
            Gson gson = new Gson();
            SocketManager.handle(gson.fromJson(gson.toJsonTree(message.getData()), SocketData.class));
        }
    }
}
