/*
 * Handles notification broadcasts in two ways. Any intent whose action is not "chat" finishes the
 * current activity and opens NavigationDrawer with navTo "endTracking", then sends a broadcast. A
 * "chat" intent with RemoteInput results posts the typed reply to its room through the REST
 * client. Each of the three ResponseCallback methods clears replyPending, so the flag drops
 * however the call ends.
 */
package com.solmelix.androidtoolbox.beta.receiver;

import android.app.NotificationManager;
import android.app.RemoteInput;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.activities.NavigationDrawer;

import retrofit2.Call;
import retrofit2.Response;

import app.api.ApiError;
import app.api.ApiRequest;
import app.api.ResponseCallback;

public class NotificationReceiver extends BroadcastReceiver implements ResponseCallback {

    /**
     * Set while a reply request from this receiver instance is in flight. A reply that arrives
     * before a callback clears it is dropped, not queued.
     */
    public boolean replyPending = false;

    @Override
    public final void onReceive(Context context, Intent intent) {
        Bundle remoteInput;
        // A null or empty action also fails the equals test, so only an action of exactly "chat"
        // reaches the reply branch.
        if (intent.getAction() == null ||
            intent.getAction().isEmpty() || !intent.getAction().equals("chat")) {
            Intent intentNavigationDrawer = new Intent(context, NavigationDrawer.class);
            intentNavigationDrawer.putExtra("navTo", "endTracking");

            // NEW_TASK is required when starting an activity from a receiver's context. CLEAR_TOP
            // closes the activities above an existing NavigationDrawer instead of stacking a new
            // one.
            intentNavigationDrawer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // If finishing the current activity throws, the trace is printed and the drawer is
            // still started.
            try {
                if (!ToolBox.currentActivity.isFinishing()) {
                    ToolBox.currentActivity.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            context.startActivity(intentNavigationDrawer);
            Intent closeNotificationShade;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                closeNotificationShade = new Intent();
                context.sendBroadcast(closeNotificationShade);
            } else {
                closeNotificationShade = new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS");
                context.sendBroadcast(closeNotificationShade);
            }
        } else if ((remoteInput = RemoteInput.getResultsFromIntent(intent)) != null) {
            CharSequence reply = remoteInput.getCharSequence("key_reply");
            int notificationId = intent.getIntExtra("notificationId", 11);
            String roomId = intent.getStringExtra("room_id");
            // A null or empty reply cancels nothing and sends nothing.
            if (reply != null && !reply.toString().isEmpty()) {
                NotificationManager manager = (NotificationManager) ToolBox.instance.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notificationId);
                // cancelAll also removes every other notification this app posted, not only the
                // one replied to.
                manager.cancelAll();

                String text = reply.toString();
                if (!replyPending) {
                    replyPending = true;
                    new ApiRequest(this, ToolBox.getRestClient().sendChatMessage(ToolBox.settings.getAuthHeader(), ToolBox.settings.getFcmRegistrationToken(), roomId, text), 333333);
                }
            }
        }
    }

    @Override
    public final void onSuccess(Response response, int i) {
        this.replyPending = false;
    }

    @Override
    public final void onApiError(Call apiCall, ApiError apiError, int i) {
        this.replyPending = false;
    }

    @Override
    public final void onFailure(Call apiCall, Throwable th, int i) {
        this.replyPending = false;
    }
}
