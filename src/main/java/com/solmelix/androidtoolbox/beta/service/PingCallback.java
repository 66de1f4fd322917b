/*
 * InactivityTimer listener that only logs. onReset logs a success line, plus a second "reset."
 * line under another tag when settings report the status is not reset. onExpired logs a failure
 * line.
 */
package com.solmelix.androidtoolbox.beta.service;

import com.solmelix.androidtoolbox.beta.ToolBox;

import app.api.InactivityTimer;

public final class PingCallback implements InactivityTimer.InactivityListener {

    @Override
    public final void onReset() {

        String TAG = "LocationTrackerPing";
        ToolBox.logger.logWithTag(TAG,"error ping succeeded network call");
        if(!ToolBox.settings.isStatusReset()){

            TAG = "StatusCallPing";
            ToolBox.logger.logWithTag(TAG,"reset.");

        }

    }

    @Override
    public final void onExpired() {

        String TAG = "StatusCallPing";
        ToolBox.logger.logWithTag(TAG,"error ping failed network calls 4 times");

    }

}
